package me.ralrerix.advancedkits.proguard;

import java.sql.Connection;

/**
 * SQL back-end that DatabaseStorage reads and writes through.
 */
public interface Storage {

    boolean isAvailable();

    void close();

    Connection getConnection();
}
