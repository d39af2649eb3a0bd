package me.ralrerix.advancedkits.proguard;

import java.util.Set;

/**
 * Plain holder with no constructor logic. Sets start null and numbers start at zero.
 */
public final class PreviewMenuData {
  String kitName;
  int levelNumber;
  public long lastUpdate;
  public Set<KitConfig> kitSet;
  public Set<MenuFillerConfig> fillerSet;
}
