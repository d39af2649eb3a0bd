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
    public final ItemStack getItem2(String string, UUID player) {
        try {
            // The id must parse as a whole number. Anything else gives null instead of an
            // exception.
            return Skulls.getAPI().getSkullItem(Integer.parseInt(string)).clone();
        } catch (NumberFormatException exception) {
            return null;
        }
    }
}
