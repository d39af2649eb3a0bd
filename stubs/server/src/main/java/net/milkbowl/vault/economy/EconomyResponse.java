// Stand-in of Vault's transaction result for tests and the host example; not the real plug-in.
package net.milkbowl.vault.economy;

/**
 * The amount moved, the balance after it, and the reason when the transaction was refused.
 */
public class EconomyResponse {

    public final double amount;

    public final double balance;

    public final String errorMessage;

    public EconomyResponse(double amount, double balance, String errorMessage) {
        this.amount = amount;
        this.balance = balance;
        this.errorMessage = errorMessage;
    }

    public boolean transactionSuccess() {
        return errorMessage == null;
    }
}
