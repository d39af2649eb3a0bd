/*
 * Base for item providers. It holds the provider id and an enabled flag that hook and unhook set
 * and isHooked reports. Subclasses supply getItem, which looks up an item by a string value for a
 * player.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractItemProvider implements PluginHook {

    protected String id;

    /**
     * A new provider reports not hooked until hook is called.
     */
    private boolean enabled;

    public AbstractItemProvider(@NotNull String id) {
        this.id = id;
    }

    @Override
    public final void hook() {
        this.enabled = true;
    }

    @Override
    public final void unhook() {
        this.enabled = false;
    }

    @Override
    public final boolean isHooked() {
        return this.enabled;
    }

    @Nullable
    public abstract ItemStack getItem(String value, UUID player);

    @NotNull
    public final String getLowercaseId() {
        return id.toLowerCase();
    }
}
