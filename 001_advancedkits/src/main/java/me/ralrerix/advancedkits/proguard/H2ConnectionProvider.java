/*
 * Opens connections to an embedded H2 database file in the plugin's data folder, using H2's MySQL
 * compatibility mode.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.libs.h2.Driver;

public final class H2ConnectionProvider implements DatabaseConnector {
    private final Driver driver = new Driver();

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final void disconnect() {

    }

    @Override
    public final Connection getConnection() {
        // Each call opens a new, unpooled connection, so disconnect has nothing to close.
        String url = new StringBuilder("jdbc:h2:")
            .append(AdvancedKits.getInstance().getDataFolder().getAbsolutePath()).append(File.separator)
            .append("database;mode=MySQL").toString();

        try {
            return driver.connect(url, new Properties());
        } catch (SQLException e) {
            // Driver errors surface as an unchecked RuntimeException rather than a null return.
            throw new RuntimeException(e);
        }
    }
}
