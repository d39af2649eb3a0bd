// Stand-in of PlaceholderAPI's expansion base class for tests and the host example; not the real plug-in.
package me.clip.placeholderapi.expansion;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

/**
 * An expansion answers %identifier_params% through onRequest once registered.
 */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean canRegister() {
        return true;
    }

    public boolean persist() {
        return false;
    }

    public List<String> getPlaceholders() {
        return List.of();
    }

    /** The value for the params after the identifier, or null when the expansion has none. */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    public boolean register() {
        return PlaceholderAPI.registerExpansion(this);
    }

    public boolean unregister() {
        return PlaceholderAPI.unregisterExpansion(this);
    }
}
