// Stand-in of EliteMobs' static currency API for tests and the host example; not the real plug-in.
package com.magmaguy.elitemobs.economy;

import java.util.UUID;

/**
 * Currency per player of the enabled EliteMobs stand-in, starting at 0. Set it with
 * {@code EconomyHandler.addCurrency(id, n)}.
 */
public final class EconomyHandler {

    private EconomyHandler() {
    }

    public static double checkCurrency(UUID id) {
        return EliteMobs.wallets.getOrDefault(id, 0.0);
    }

    /** Returns the new amount. */
    public static double addCurrency(UUID id, double amount) {
        return EliteMobs.wallets.merge(id, amount, Double::sum);
    }

    /** Returns the new amount. */
    public static double subtractCurrency(UUID id, double amount) {
        return EliteMobs.wallets.merge(id, -amount, Double::sum);
    }
}
