/*
 * Picks a kit converter by plugin name, compared ignoring case, and checks that the source plugin
 * is enabled before running it; any other name yields CONVERTER_NOT_FOUND.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

public final class ConverterDispatcher extends PluginComponent {

  public ConverterDispatcher(@NotNull AdvancedKits plugin) {
    super(plugin);
  }

  public ConverterResult convert(final String pluginName) {
    if (pluginName.equalsIgnoreCase("Essentials")) {
      if (!plugin.getServer().getPluginManager().isPluginEnabled("Essentials")) {
        return ConverterResult.PLUGIN_NOT_INSTALLED;
      }
      return new EssentialsKitConverter(plugin).convert();

    } else {
      return ConverterResult.CONVERTER_NOT_FOUND;
    }
  }
}
