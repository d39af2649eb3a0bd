/*
 * Builds a HikariCP pool to a MySQL server from the storage.settings.mysql config section and
 * lends out its connections. The constructor forms the JDBC URL, credentials and extra data source
 * properties and chooses a driver class. When needed, it downloads the default connector through
 * LibraryManager. It then applies pool limits and creates the pool, which isAvailable,
 * getConnection and disconnect all use.
 */
package me.ralrerix.advancedkits.proguard;

import java.sql.Connection;
import java.sql.SQLException;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;
import me.ralrerix.advancedkits.libs.hikari.HikariConfig;
import me.ralrerix.advancedkits.libs.hikari.HikariDataSource;
import me.ralrerix.advancedkits.libs.hikari.pool.HikariPool;
import me.ralrerix.advancedkits.libs.libby.Library;
import me.ralrerix.advancedkits.libs.libby.LibraryManager;

public final class MySqlConnectionProvider implements DatabaseConnector {

    private HikariDataSource dataSource;

    public MySqlConnectionProvider(AdvancedKits plugin) {
        Section section = plugin.configManager.getFile(ConfigFile.CONFIG).getSection("storage.settings.mysql");
        String address = section.getString("address");
        int port = section.getInt("port");
        String database = section.getString("database");
        String username = section.getString("username");
        String password = section.getString("password");
        String connectionString = "jdbc:mysql://" +
            address +
            ':' +
            port +
            '/' +
            database;

        HikariConfig config = new HikariConfig();
        config.setJdbcUrl(connectionString);
        config.setUsername(username);
        config.setPassword(password);
        for (String property : section.getStringList("pool-settings.properties")) {
            // Only the first '=' splits, so "cachePrepStmts=true" gives key "cachePrepStmts" and
            // value "true", and any later '=' stays in the value. Each entry needs an '='.
            String[] split = property.split("=", 2);
            config.addDataSourceProperty(split[0], split[1]);
        }

        // Driver loading block
        String driverClassName = "me.ralrerix.advancedkits.libs.mysql.cj.jdbc.Driver";

        // An absent or empty driver-class-name means the connector is downloaded and its relocated
        // class is used.
        if (section.getString("driver-class-name") == null || section.getString("driver-class-name").isEmpty()) {
            // If the driver-class-name field is not filled, load the driver
            loadDriver(plugin, plugin.libraryManager);
            config.setDriverClassName(driverClassName);
        } else {
            String driverClassNameValue = section.getString("driver-class-name");

            // The default class is provided by the downloaded connector, so spelling it out in
            // config still requires the download.
            if (driverClassNameValue.equals(driverClassName)) {
                loadDriver(plugin, plugin.libraryManager); // If driver-class-name equals default value, load it plz
            }

            // setDriverClassName throws if the class cannot be loaded, so the catch switches to
            // the downloaded default.
            try {
                config.setDriverClassName(driverClassNameValue);
            } catch (Exception e) {
                // If there is any error with driver-class-name, load default driver
                loadDriver(plugin, plugin.libraryManager);
                config.setDriverClassName(driverClassName);
            }
        }
        // Driver loading block ends

        config.setPoolName("AdvancedKits Hikari Pool");
        config.setMaxLifetime(section.getLong("pool-settings.maximum-lifetime"));
        config.setMinimumIdle(section.getInt("pool-settings.minimum-idle"));
        config.setConnectionTimeout(section.getLong("pool-settings.connection-timeout"));
        config.setMaximumPoolSize(section.getInt("pool-settings.maximum-pool-size"));
        // A negative timeout makes HikariCP start without a first connection attempt, so a down
        // server does not break construction; failures show up when connections are borrowed.
        config.setInitializationFailTimeout(-1L);

        // Pool maintenance tasks run on the executor of the plugin's task scheduler.
        config.setScheduledExecutor(plugin.taskScheduler.getExecutor());

        try {
            dataSource = new HikariDataSource(config);
        } catch (HikariPool.PoolInitializationException e) {
            // The failure is only logged, leaving dataSource null, which isAvailable and
            // disconnect check for.
            plugin.getLogger().severe(new StringBuilder().append("Error initializing connection pool: ").append(e.getMessage()).toString());
        }
    }

    /**
     * Fetches mysql-connector-j from Maven Central via LibraryManager with its com.mysql package
     * relocated. Each call loads it and logs the message again.
     */
    private static void loadDriver(AdvancedKits plugin, LibraryManager libraryManager) {
        libraryManager.loadLibrary(Library.builder()
            .groupId("com{}mysql")
            .artifactId("mysql-connector-j")
            .version("9.0.0")
            .relocate("com{}mysql", "me{}extremall{}advancedkits{}libs{}mysql")
            .repository("https://repo1.maven.org/maven2/")
            .build());
        plugin.getLogger().info("Using the default driver (me.ralrerix.advancedkits.libs.mysql.cj.jdbc.Driver) for MySQL v9.0.0");
    }

    @Override
    public final boolean isAvailable() {
        // false comes back when no pool exists or borrowing throws an SQLException, for example on
        // timeout.
        try (Connection connection = dataSource != null ? dataSource.getConnection() : null) {
            // Borrows a connection from the pool as the probe and hands it back.
            return connection != null;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public final void disconnect() {
        if (dataSource != null) {
            // Closes the pool and every connection it holds; later getConnection calls return
            // null.
            dataSource.close();
        }
    }

    @Override
    public final Connection getConnection() {
        try {
            // The borrowed connection belongs to the caller until it is closed, which returns it
            // to the pool. An SQLException prints its trace and yields null.
            return dataSource.getConnection();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }


}
