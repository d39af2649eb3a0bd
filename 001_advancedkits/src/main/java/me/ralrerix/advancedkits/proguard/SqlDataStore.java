/*
 * Creates the user table on whichever SQL connector it receives and hands out connections from
 * that connector. The constructor derives the data column type and the table name from the
 * connector's class and stores the connector. It then runs CREATE TABLE IF NOT EXISTS.
 * getConnection delegates to the connector, and closeResources releases what callers opened.
 */
package me.ralrerix.advancedkits.proguard;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;

import org.jetbrains.annotations.NotNull;

public final class SqlDataStore extends PluginComponent {

    public String tableName;
    private final String dataType;
    public DatabaseConnector provider;

    public SqlDataStore(@NotNull AdvancedKits plugin, @NotNull DatabaseConnector connectionProvider) {
        super(plugin);

        // PostgreSQL gets TEXT; every other connector gets LONGTEXT.
        if (connectionProvider instanceof PostgreSqlConnectionProvider) {
            dataType = "TEXT";
        } else {
            dataType = "LONGTEXT";
        }

        // Only the MySQL connector applies the configured table-prefix; all others, MariaDB
        // included, use "users".
        if (connectionProvider instanceof MySqlConnectionProvider) {
            tableName = new StringBuilder()
            .append(plugin.configManager.getFile(ConfigFile.CONFIG).getString("storage.settings.mysql.table-prefix"))
            .append("users").toString();

            // The name is pasted into SQL text, so it must consist of letters, digits and
            // underscores. Prefix "ak_" gives "ak_users", while prefix "ak-" gives "ak-users",
            // which fails and falls back to "users".
            if (!tableName.matches("^[_A-Za-z0-9]+$")) {
                plugin.getLogger().warning(new StringBuilder("The table-prefix ").append(tableName)
                    .append(" is not alphanumeric. Using the default one (users)").toString());
                tableName = "users";
            }
        } else {
            tableName = "users";
        }

        // This must be assigned before the table step, which reaches the connector through
        // getConnection.
        this.provider = connectionProvider;

        // Create table
        // Both are closed when the block ends, also when the statement fails.
        try (Connection c = this.getConnection(); Statement statement = c.createStatement()) {
            // varchar(36) fits a UUID in its 36-character dashed form, and IF NOT EXISTS leaves an
            // existing table untouched on later starts.
            statement.executeUpdate(new StringBuilder()
                .append("CREATE TABLE IF NOT EXISTS ").append(this.tableName)
                .append(" (uuid varchar(36) NOT NULL primary key, data ")
                .append(this.dataType).append(" NOT NULL);").toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public final Connection getConnection() {
        return provider.getConnection();
    }

    /**
     * Null arguments are skipped, and a failure on one close is printed without stopping the
     * others. The connection is closed before the statement and result set.
     */
    public static void closeResources(Connection connection, PreparedStatement statement, ResultSet resultSet) {
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
