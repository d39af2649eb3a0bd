// Stand-in of an Essentials money exception for tests and the host example; not the real plug-in.
package com.earth2me.essentials.api;

public class NoLoanPermittedException extends Exception {

    public NoLoanPermittedException() {
        super("The balance may not go below zero");
    }
}
