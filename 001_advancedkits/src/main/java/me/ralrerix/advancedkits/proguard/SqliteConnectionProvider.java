package me.ralrerix.advancedkits.proguard;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

public final class SqliteConnectionProvider implements DatabaseConnector {
    private AdvancedKits plugin;
    private String url;

    public SqliteConnectionProvider(AdvancedKits plugin) {
        this.plugin = plugin;

        try {
            // Loads the driver class so DriverManager can find it. A failure is only printed, and
            // later getConnection calls then return null, so isAvailable reports false.
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Section section = plugin.configManager.getFile(ConfigFile.CONFIG).getSection("storage.settings.sqlite");
        String file = section.getString("file");
        // e.g. file "users" resolves to the data folder's users.db.
        url = new StringBuilder().append("jdbc:sqlite:")
            .append(plugin.getDataFolder()).append(File.separator).append(file).append(".db").toString();
    }

    @Override
    public final boolean isAvailable() {
        // Opens one connection as the probe and closes it; null means the file or driver failed.
        try (Connection connection = getConnection()) {
            return connection != null;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public final void disconnect() {
        
    }

    /**
     * Opens a new connection per call with no pool, so disconnect has nothing to release and the
     * caller closes each one.
     */
    @Override
    public final Connection getConnection() {
        try {
            return DriverManager.getConnection(url);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
