/*
 * Base for item providers: getItemStack looks up an ItemStack by key and player UUID, and hook and
 * unhook turn on and off the hooked flag that isHooked reports. Subclasses supply getItemStack and
 * getName.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ItemSource implements Hook {
  protected String name;
  private boolean enabled;

  public ItemSource(@NotNull String name) {
    this.name = name;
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
  public abstract ItemStack getItemStack(String identifier, UUID uuid);


  @NotNull
  public final String getLowercaseName() {
    return this.name.toLowerCase();
  }
}
