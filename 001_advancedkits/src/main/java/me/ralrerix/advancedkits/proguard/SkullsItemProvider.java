package me.ralrerix.advancedkits.proguard;

import ca.tweetzy.skulls.Skulls;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public final class SkullsItemProvider extends AbstractItemProvider {
    public SkullsItemProvider(@NotNull String id) {
        super(id);
    }

    @NotNull
    @Override
    public final String getName() {
        return id;
    }

    @Override
    public final ItemStack getItem(String value, UUID player) {
        try {
            // The id must parse as a whole number. Anything else, or an unknown id, gives null
            // instead of an exception.
            ItemStack skull = Skulls.getAPI().getSkullItem(Integer.parseInt(value));
            return skull != null ? skull.clone() : null;
        } catch (NumberFormatException exception) {
            return null;
        }
    }
}
