package me.ralrerix.advancedkits.api.user;

import me.ralrerix.advancedkits.api.user.data.DataSave;

/**
 * Where one user's kit data is stored.
 */
public interface UserDatabase {

    boolean exists();

    void load();

    void save();

    DataSave getDataSave();
}
