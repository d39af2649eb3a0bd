/*
 * Base for placeholder processors. It uses the same id and enabled-flag handling as the item
 * providers. Subclasses rewrite text either for a given player or with no player at all.
 */
package me.ralrerix.advancedkits.proguard;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractPlaceholderProcessor implements PluginHook {

    protected String id;

    /**
     * Starts false, so a new processor reports not hooked until hook runs.
     */
    private boolean enabled;

    public AbstractPlaceholderProcessor(@NotNull String id) {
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

    @NotNull
    public abstract String applyPlaceholders(@NotNull Player player, @NotNull String text);

    @NotNull
    public abstract String applyPlaceholders(@NotNull String text);
}
