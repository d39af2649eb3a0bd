/*
 * Holds one named preview menu's kit data plus the slots, button section, sounds and particles for
 * opening, and the close slots, button, sounds and particles.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.List;
import java.util.Set;

import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

import org.jetbrains.annotations.NotNull;

public final class PreviewMenuSettings {
  @NotNull
  public final String name;
  public PreviewMenuData kitData;
  public Set<Integer> slots;
  public Section openButton;
  public List<String> openSounds;
  public List<String> openParticles;
  public Set<Integer> closeSlots;
  public Section closeButton;
  public List<String> closeSounds;
  public List<String> closeParticles;

  public PreviewMenuSettings(@NotNull String name) {
    this.name = name;
  }
}
