/*
 * Groups a menu's title, row count, refresh delay, kits and fillers.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Set;

public final class PreviewMenuData {
  String title;
  int rows;
  public long refreshDelay;
  public Set<KitConfig> kitSet;
  public Set<MenuFillerConfig> fillerSet;
}
