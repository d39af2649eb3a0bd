// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.StandInServer;

/** Base of a plug-in's main class; made by the stand-in server, which hands it its description and folder. */
public abstract class JavaPlugin implements Plugin {
    private final StandInServer.Loaded loaded;

    protected JavaPlugin() {
        loaded = StandInServer.Loaded.take(this);
    }

    @Override
    public final File getDataFolder() {
        return loaded.dataFolder;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return loaded.description;
    }

    /** A file packed with the plug-in, or null. */
    @Override
    public InputStream getResource(String filename) {
        URL url = loaded.resource(filename);
        if (url == null) return null;
        try {
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final Server getServer() {
        return loaded.server;
    }

    @Override
    public final boolean isEnabled() {
        return loaded.isEnabled();
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public Logger getLogger() {
        return loaded.logger;
    }

    @Override
    public final String getName() {
        return loaded.description.getName();
    }

    @Override
    public String toString() {
        return loaded.description.getFullName();
    }
}
