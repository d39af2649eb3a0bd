/*
 * Picks a converter from a plugin name, compared case-insensitively. Only "Essentials" is
 * recognised, and it must be enabled before EssentialsConverter runs.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

public final class ConverterLookup extends PluginComponent
{
    public ConverterLookup(@NotNull final AdvancedKits plugin)
    {
        super(plugin);
    }

    public final int convert(final String pluginName)
    {
        if (pluginName.equalsIgnoreCase("Essentials"))
        {
            // An installed but disabled Essentials is also reported as PLUGIN_NOT_INSTALLED.
            if (!plugin.getServer().getPluginManager().isPluginEnabled("Essentials"))
            {
                return ConversionStatus.PLUGIN_NOT_INSTALLED;
            }
            return new EssentialsConverter(plugin).convert();
        }
        return ConversionStatus.CONVERTER_NOT_FOUND;
    }
}
