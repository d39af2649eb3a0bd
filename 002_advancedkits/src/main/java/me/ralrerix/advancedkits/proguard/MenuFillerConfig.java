/*
 * Holds one filler definition: its name, delay, random flag, target slots and item sections.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.List;
import java.util.Set;

import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

import org.jetbrains.annotations.NotNull;

public final class MenuFillerConfig {
  @NotNull
  final String name;
  public long delay;
  public boolean random;
  public Set<Integer> slots;
  public List<Section> items;

  public MenuFillerConfig(@NotNull String name) {
    this.name = name;
  }
}
