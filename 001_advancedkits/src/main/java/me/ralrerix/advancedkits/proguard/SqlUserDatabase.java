/*
 * Stores one user's DataSave as a Gson JSON string in the data column of an SQL table, one row per
 * key, with the table name taken from the shared data store. Each method borrows a connection from
 * the store and returns it through closeResources in its finally block. exists and load try the
 * uuid first and then the player's current name as the key, while save looks up and writes rows
 * under the uuid only.
 */
package me.ralrerix.advancedkits.proguard;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import me.ralrerix.advancedkits.api.user.UserDatabase;
import me.ralrerix.advancedkits.api.user.data.DataSave;
import me.ralrerix.advancedkits.libs.fastuuid.uuid.FastUUID;

import org.bukkit.Bukkit;

public final class SqlUserDatabase implements UserDatabase {

    /**
     * UUID in string form; it is parsed back to a UUID to look up the player's name for the
     * fallback query.
     */
    private final String uuid;

    private DataSave dataSave;

    private SqlDataStore pool;

    public SqlUserDatabase(String uuid, SqlDataStore databaseManager) {
        this.uuid = uuid;
        this.pool = databaseManager;
    }

    @Override
    public final boolean exists() {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {

            connection = pool.getConnection();

            preparedStatement = connection.prepareStatement("SELECT * FROM " + pool.tableName + " WHERE uuid=?");
            preparedStatement.setString(1, this.uuid);
            resultSet = preparedStatement.executeQuery();
            // Returns at once on a uuid match; the finally block still releases the connection and
            // statement.
            if (resultSet.next()) return true;
            // The first result set is closed before the same statement is run again with a new
            // bound value.
            resultSet.close();

            // Fall back to rows stored under the player's name
            preparedStatement.setString(1, Bukkit.getOfflinePlayer(FastUUID.parseUUID(this.uuid)).getName());
            resultSet = preparedStatement.executeQuery();

            return resultSet.next();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            SqlDataStore.closeResources(connection, preparedStatement, resultSet);
        }

        // Reached only after an SQLException has been printed, so a database error reads as no
        // record.
        return false;
    }

    @Override
    public final void load() {

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {

            connection = pool.getConnection();

            preparedStatement = connection.prepareStatement("SELECT * FROM " + pool.tableName + " WHERE uuid=?");
            preparedStatement.setString(1, this.uuid);
            resultSet = preparedStatement.executeQuery();

            // A uuid row takes precedence over a name row; both parse the data column into
            // KitDataSave.
            if (resultSet.next()) {
                dataSave = GsonHolder.getGson().fromJson(resultSet.getString("data"), KitDataSave.class);
                return;
            }
            resultSet.close();

            preparedStatement.setString(1, Bukkit.getOfflinePlayer(FastUUID.parseUUID(this.uuid)).getName());

            resultSet = preparedStatement.executeQuery();

            if (resultSet.next()) {
                dataSave = GsonHolder.getGson().fromJson(resultSet.getString("data"), KitDataSave.class);
                return;
            }

            // Neither key matched, so a new user starts with empty maps; after an SQLException,
            // dataSave keeps whatever it held before.
            dataSave = new KitDataSave();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            SqlDataStore.closeResources(connection, preparedStatement, resultSet);
        }
    }

    @Override
    public final void save() {

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {

            connection = pool.getConnection();

            preparedStatement = connection.prepareStatement("SELECT * FROM " + pool.tableName + " WHERE uuid=?");
            preparedStatement.setString(1, this.uuid);

            // Existence is checked by uuid only, so a row stored only under the player's name
            // leads to a new uuid row being inserted, not to an update.
            boolean exists = (resultSet = preparedStatement.executeQuery()).next();

            // Closed before the variable is reassigned, since only the last statement reaches
            // closeResources; under JDBC, closing it also closes its result set.
            preparedStatement.close();

            // Serialised once after the lookup, so either branch writes the same JSON.
            String data = GsonHolder.getGson().toJson(dataSave);

            if (exists) {
                preparedStatement = connection.prepareStatement("UPDATE " + pool.tableName + " SET data=? WHERE uuid=?");
                preparedStatement.setString(1, data);
                preparedStatement.setString(2, this.uuid);
                preparedStatement.executeUpdate();
            } else {
                preparedStatement = connection.prepareStatement("INSERT INTO " + pool.tableName + " (uuid, data) VALUES (?, ?)");
                preparedStatement.setString(1, this.uuid);
                preparedStatement.setString(2, data);
                preparedStatement.executeUpdate();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            SqlDataStore.closeResources(connection, preparedStatement, resultSet);
        }
    }

    @Override
    public final DataSave getDataSave() {
        return dataSave;
    }
}
