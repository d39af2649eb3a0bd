/*
 * Wraps a Storage backend and, when built, creates the user table that holds one data text per
 * UUID. The table name and UUID setting come from the config only for the MySQL backend; other
 * backends use plain "users". Connections come from the backend, and closeResources releases them.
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

public final class DatabaseStorage extends PluginComponent {

  public String tableName;

  public Storage storage;
  public boolean uuidSupport = true; // Currently applies only for mysql storage

  public DatabaseStorage(@NotNull final AdvancedKits plugin, @NotNull final Storage storage) {
    super(plugin);

    if (storage instanceof HikariMysqlStorage) {
      // The configured prefix goes before "users", so a prefix of "ak_" gives the table
      // "ak_users".
      tableName = plugin.configFileStore.getFile(ConfigFile.CONFIG)
          .getString("storage.settings.mysql.table-prefix") + "users";
      uuidSupport = plugin.configFileStore.getFile(ConfigFile.CONFIG)
          .getBoolean("storage.mysql.support-uuid");
    } else {
      tableName = "users";
    }
    this.storage = storage;

    // When the backend has no connection pool, the fields stay set but no table is created.
    if (!storage.isAvailable()) {
      return;
    }

    // Both are closed when the block ends, also when the statement fails.
    try (final Connection connection = getConnection(); final Statement statement = connection.createStatement()) {
      statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + tableName
          + " (uuid varchar(36) NOT NULL primary key, data LONGTEXT NOT NULL);");

    } catch (final SQLException sqlException) {
      sqlException.printStackTrace();
    }
  }

  /**
   * Closes each non-null resource in its own try, so an SQLException on one is printed and the
   * others are still closed.
   */
  public static void closeResources(
      final Connection connection,
      final PreparedStatement preparedStatement,
      final ResultSet resultSet) {

    try {
      if (connection != null && !connection.isClosed()) {
        connection.close();
      }
    } catch (final SQLException e) {
      e.printStackTrace();
    }
    if (preparedStatement != null) {
      try {
        preparedStatement.close();
      } catch (final SQLException e) {
        e.printStackTrace();
      }
    }
    if (resultSet != null) {
      try {
        resultSet.close();

      } catch (final SQLException e) {
        e.printStackTrace();
      }
    }
  }

  public final Connection getConnection() {
    return storage.getConnection();
  }
}
