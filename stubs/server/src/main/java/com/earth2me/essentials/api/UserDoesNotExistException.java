// Stand-in of an Essentials money exception for tests and the host example; not the real plug-in.
package com.earth2me.essentials.api;

import java.util.UUID;

public class UserDoesNotExistException extends Exception {

    public UserDoesNotExistException(UUID id) {
        super("No user " + id);
    }
}
