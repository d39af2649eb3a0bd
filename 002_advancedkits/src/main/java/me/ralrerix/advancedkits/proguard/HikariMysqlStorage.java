/*
 * Builds a HikariCP connection pool for MySQL or MariaDB from the storage.settings.mysql section
 * and lends connections from it. The constructor first picks a library manager and, when they are
 * missing, downloads slf4j and the JDBC driver from Maven Central. It then sets the JDBC URL,
 * extra properties, driver and pool limits before creating the data source. If creation fails the
 * data source stays null, isAvailable reports false, and callers must not ask the pool for
 * connections.
 */
package me.ralrerix.advancedkits.proguard;

import java.sql.Connection;
import java.sql.SQLException;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;
import me.ralrerix.advancedkits.libs.hikari.hikari.HikariConfig;
import me.ralrerix.advancedkits.libs.hikari.hikari.HikariDataSource;
import me.ralrerix.advancedkits.libs.hikari.hikari.pool.HikariPool;
import me.ralrerix.advancedkits.libs.libby.BukkitLibraryManager;
import me.ralrerix.advancedkits.libs.libby.Library;
import me.ralrerix.advancedkits.libs.libby.LibraryManager;
import me.ralrerix.advancedkits.libs.libby.PaperLibraryManager;

public final class HikariMysqlStorage implements Storage {

  /**
   * Null until the constructor creates the pool, and it stays null if creation throws.
   */
  private HikariDataSource dataSource;

  public HikariMysqlStorage(final AdvancedKits plugin) {
    LibraryManager libraryManager = null;

    // The Paper library manager is tried only when Paper's plugin class loader is on the class
    // path; if that class is absent or the manager throws, the Bukkit manager is used instead.
    if (SqliteStorageHelper.isClassPresent("io.papermc.paper.plugin.entrypoint.classloader.PaperPluginClassLoader")) {
      try {
        libraryManager = new PaperLibraryManager(plugin, "libraries");
      } catch (final Exception ignored) {
      }
    }

    if (libraryManager == null) {
      libraryManager = new BukkitLibraryManager(plugin, "libraries");
    }
    libraryManager.addMavenCentral();

    // Checks if the slf4j logger exist
    if (!SqliteStorageHelper.isClassPresent("org.slf4j.Logger")
        || !SqliteStorageHelper.isClassPresent("org.slf4j.LoggerFactory")) {

      // slf4j is downloaded only when either logger class is absent, and this happens before the
      // data source is built because HikariCP logs through it.
      final String slf4jVersion = "2.0.11";
      final Library slf4jSimple = Library.builder()
          .groupId("org{}slf4j")
          .artifactId("slf4j-simple")
          .version(slf4jVersion)
          .repository("https://repo1.maven.org/maven2/")
          .build();
      final Library slf4jApi = Library.builder()
          .groupId("org{}slf4j")
          .artifactId("slf4j-api")
          .version(slf4jVersion)
          .repository("https://repo1.maven.org/maven2/")
          .build();

      libraryManager.loadLibrary(slf4jSimple);
      libraryManager.loadLibrary(slf4jApi);
    }

    final Section config = plugin.configFileStore.getFile(ConfigFile.CONFIG)
        .getSection("storage.settings.mysql");

    // Storage credentials
    final String host = config.getString("address");
    final int port = config.getInt("port");
    final String name = config.getString("database");
    final String username = config.getString("username");
    final String password = config.getString("password");
    final boolean mariadb = config.getBoolean("mariadb");

    final String jdbcUrl = "jdbc:" + (mariadb ? "mariadb" : "mysql")
        + "://" + host + ":" + port + "/" + name;
    final HikariConfig hikariConfig = new HikariConfig();
    hikariConfig.setJdbcUrl(jdbcUrl);
    hikariConfig.setUsername(username);
    hikariConfig.setPassword(password);

    // Extra HikariCP properties
    for (final String property : config.getStringList("pool-settings.properties")) {
      // Entries are "key=value". An entry without "=" throws ArrayIndexOutOfBoundsException, and
      // a value may hold "=" itself.
      final String[] keyAndValue = property.split("=", 2);
      // For "cachePrepStmts=true" the key is cachePrepStmts and the value true; "a=b=c" gives key
      // a and value "b=c".
      hikariConfig.addDataSourceProperty(keyAndValue[0], keyAndValue[1]);
    }

    // Driver class name
    final String defaultDriver = mariadb ? "me.ralrerix.advancedkits.libs.mariadb.Driver" : "me.ralrerix.advancedkits.libs.mysql.cj.jdbc.Driver";
    final String driverClassName = "driver-class-name";

    // A configured driver is tried first. If it can't be set, the bundled driver is downloaded
    // and the default driver is used.
    if (config.getString(driverClassName) != null && !config.getString(driverClassName).isEmpty()) {
      final String className = config.getString(driverClassName);
      try {
        hikariConfig.setDriverClassName(className);

      } catch (final Exception ignored) {
        loadDriver(plugin, libraryManager, mariadb);
        hikariConfig.setDriverClassName(defaultDriver);
      }
    } else {
      loadDriver(plugin, libraryManager, mariadb);
      hikariConfig.setDriverClassName(defaultDriver);
    }

    hikariConfig.setPoolName("AdvancedKits Hikari Pool");

    // Pool settings
    hikariConfig.setMaxLifetime(config.getLong("pool-settings.maximum-lifetime"));
    hikariConfig.setMinimumIdle(config.getInt("pool-settings.minimum-idle"));
    hikariConfig.setConnectionTimeout(config.getLong("pool-settings.connection-timeout"));
    hikariConfig.setMaximumPoolSize(config.getInt("pool-settings.maximum-pool-size"));
    // A negative fail timeout lets the pool start without an initial connection, so a database
    // that can't be reached at startup only shows up later when getConnection is called.
    hikariConfig.setInitializationFailTimeout(-1);

    try {
      dataSource = new HikariDataSource(hikariConfig);
    } catch (final HikariPool.PoolInitializationException exception) {
      // Only the message is logged; dataSource stays null and isAvailable returns false.
      plugin.getLogger().severe("Error initializing connection pool: " + exception.getMessage());
    }
  }

  /**
   * Downloads the MariaDB or MySQL driver with its package relocated, then logs which default
   * driver is in use.
   */
  private static void loadDriver(
      final AdvancedKits plugin,
      final LibraryManager libraryManager,
      final boolean mariadb) {

    if (mariadb) {
      final Library mariadbDriver = Library.builder()
          .groupId("org{}mariadb{}jdbc")
          .artifactId("mariadb-java-client")
          .version("3.3.2")
          .relocate("org{}mariadb{}jdbc", "me{}ralrerix{}advancedkits{}libs{}mariadb")
          .repository("https://repo1.maven.org/maven2/")
          .build();
      libraryManager.loadLibrary(mariadbDriver);
      plugin.getLogger().info("Using the default driver (me.ralrerix.advancedkits.libs.mariadb.Driver) for MariaDB v3.3.2");

    } else {
      final Library mysqlDriver = Library.builder()
          .groupId("com{}mysql")
          .artifactId("mysql-connector-j")
          .version("8.2.0")
          .relocate("com{}mysql", "me{}extremall{}advancedkits{}libs{}mysql")
          .repository("https://repo1.maven.org/maven2/")
          .build();
      libraryManager.loadLibrary(mysqlDriver);
      plugin.getLogger().info("Using the default driver (me.ralrerix.advancedkits.libs.mysql.cj.jdbc.Driver) for MySQL v8.2.0");
    }
  }

  @Override
  public final boolean isAvailable() {
    // True only when the pool was created; the pool may still have no working database connection.
    return dataSource != null;
  }

  @Override
  public final void close() {
    // Does nothing when the pool was never created.
    if (dataSource != null) {
      dataSource.close();
    }
  }

  @Override
  public final Connection getConnection() {
    // An SQLException, such as a connection timeout, is printed and null is returned, so callers
    // must check for null.
    try {
      return dataSource.getConnection();
    } catch (final SQLException sqlException) {
      sqlException.printStackTrace();
    }
    return null;
  }
}
