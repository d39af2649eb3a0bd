package me.ralrerix.advancedkits.proguard;

import ca.tweetzy.skulls.Skulls;

import java.util.UUID;

import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public final class SkullItemSource extends ItemSource implements Listener {
  public SkullItemSource(@NotNull String name) {
    super(name);
  }


  @Override
  @NotNull
  public final String getName() {
    return this.name;
  }


  @Override
  public final ItemStack getItemStack(String key, UUID uniqueId) {
    try {
      // Keys are parsed as base-10 ints, e.g. "123". Values outside the int range also throw
      // NumberFormatException and give null, as does an unknown id.
      ItemStack skull = Skulls.getAPI().getSkullItem(Integer.parseInt(key));
      return skull != null ? skull.clone() : null;
    } catch (NumberFormatException numberFormatException) {
      // the key is not a numeric skull id
      return null;
    }
  }
}
