// Stand-in of an Essentials money exception for tests and the host example; not the real plug-in.
package net.ess3.api;

public class MaxMoneyException extends Exception {

    public MaxMoneyException() {
        super("The balance would pass the maximum");
    }
}
