/*
 * Persists one player's kit data as a single JSON text column in a SQL table, keyed by the
 * player's UUID string or by name depending on the storage's uuidSupport flag. load reads the row
 * and deserializes it with Gson into a DataSaveImpl, falling back to empty maps when no row exists
 * or the query fails. save serializes the current data back with an upsert whose syntax is chosen
 * once in the constructor from the storage type, and exists only checks for the row. SQL errors
 * are printed and swallowed rather than thrown.
 */
package me.ralrerix.advancedkits.proguard;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import me.ralrerix.advancedkits.api.user.UserDatabase;
import me.ralrerix.advancedkits.api.user.data.DataSave;
import me.ralrerix.advancedkits.libs.fastuuid.uuid.FastUUID;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public final class SqlUserDatabase implements UserDatabase {

    /**
     * Every query takes its key from this player, either its UUID or its name.
     */
    private final Player player;
    private DataSave dataSave;
    private DatabaseStorage storage;

    private final String query;

    public SqlUserDatabase(Player player, DatabaseStorage storage) {
        this.player = player;
        this.storage = storage;

        // The MySQL form binds the JSON twice, once for insert and once for update, while the
        // SQLite-style INSERT OR REPLACE swaps the whole row on a key conflict with two
        // parameters; save binds the third parameter only in the MySQL case to match.
        if (this.storage.storage instanceof HikariMysqlStorage) {
            this.query = "INSERT INTO " + this.storage.tableName + " (uuid, data) VALUES (?, ?) ON DUPLICATE KEY UPDATE data = ?";
        } else {
            this.query = "INSERT OR REPLACE INTO " + this.storage.tableName + " (uuid, data) VALUES (?, ?)";
        }
    }

    @Override
    public final @Nullable DataSave getDataSave() {
        return this.dataSave;
    }

    @Override
    public final boolean exists() {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet result = null;
        try {
            conn = this.storage.getConnection();
            stmt = conn.prepareStatement("SELECT * FROM " + this.storage.tableName + " WHERE uuid=?");

            // The key chosen here must match the one save uses, or a stored row is never found.
            if (this.storage.uuidSupport) {
                stmt.setString(1, FastUUID.toString(this.player.getUniqueId()));
            } else {
                stmt.setString(1, this.player.getName());
            }

            result = stmt.executeQuery();

            if (!result.next()) {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            DatabaseStorage.closeResources(conn, stmt, result);
        }
        return true;
    }

    @Override
    public final void load() {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet result = null;
        try {
            conn = this.storage.getConnection();
            stmt = conn.prepareStatement("SELECT * FROM " + this.storage.tableName + " WHERE uuid=?");

            if (this.storage.uuidSupport) {
                stmt.setString(1, FastUUID.toString(this.player.getUniqueId()));
            } else {
                stmt.setString(1, this.player.getName());
            }

            result = stmt.executeQuery();

            if (!result.next()) {
                // A missing row yields empty maps, which UserImpl.loadDatabase then fills with
                // defaults.
                this.dataSave = new DataSaveImpl();
                return;
            }

            // Only the first matching row is read.
            this.dataSave = GsonHolder.getGson().fromJson(result.getString("data"), DataSaveImpl.class);
        } catch (SQLException e) {
            e.printStackTrace();
            this.dataSave = new DataSaveImpl();
        } finally {
            DatabaseStorage.closeResources(conn, stmt, result);
        }
    }

    @Override
    public final void save() {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = this.storage.getConnection();
            stmt = conn.prepareStatement(this.query);

            if (this.storage.uuidSupport) {
                stmt.setString(1, FastUUID.toString(this.player.getUniqueId()));
            } else {
                stmt.setString(1, this.player.getName());
            }

            // Precondition: load has run, since dataSave is assigned only there.
            String json = GsonHolder.getGson().toJson(this.dataSave);
            stmt.setString(2, json);

            if (this.storage.storage instanceof HikariMysqlStorage) {
                stmt.setString(3, json);
            }

            stmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseStorage.closeResources(conn, stmt, null);
        }
    }

}
