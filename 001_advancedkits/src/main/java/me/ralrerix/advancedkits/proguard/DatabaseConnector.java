/*
 * Operations a database backend offers: an availability check, disconnection and its JDBC
 * Connection.
 */
package me.ralrerix.advancedkits.proguard;

import java.sql.Connection;

public interface DatabaseConnector
{
    boolean isAvailable();

    void disconnect();

    Connection getConnection();
}
