/*
 * Builds head items through the HeadManager Bukkit service, looked up once from the server's
 * services manager. getName returns the id given to the constructor, and getItem passes the value
 * straight to createItemStack without using the player UUID.
 */
package me.ralrerix.advancedkits.proguard;

import fr.maxlego08.head.api.HeadManager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.jetbrains.annotations.NotNull;

public final class ZHeadItemProvider extends AbstractItemProvider {

    private final HeadManager headManager;

    public ZHeadItemProvider(@NotNull String id) {
        super(id);

        // Resolved once, at construction. If no HeadManager service is registered then, the field
        // stays null for this instance.
        RegisteredServiceProvider<HeadManager> provider = Bukkit.getServer().getServicesManager().getRegistration(HeadManager.class);
        this.headManager = provider == null ? null : provider.getProvider();
    }

    @NotNull
    @Override
    public final String getName() {
        return id;
    }

    @Override
    public final ItemStack getItem(String value, UUID player) {
        // Precondition: a HeadManager service was registered when this provider was built,
        // otherwise the field is null here.
        return this.headManager.createItemStack(value);
    }
}
