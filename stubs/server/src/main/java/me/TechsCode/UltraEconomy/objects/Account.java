// Stand-in of an UltraEconomy account for tests and the host example; not the real plug-in.
package me.TechsCode.UltraEconomy.objects;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One on-hand balance per currency, starting at 0.
 */
public class Account {

    private final Map<Currency, Balance> balances = new ConcurrentHashMap<>();

    public Balance getBalance(Currency currency) {
        return balances.computeIfAbsent(currency, key -> new Balance());
    }

    public static final class Balance {

        private float onHand;

        public synchronized float getOnHand() {
            return onHand;
        }

        public synchronized void setHand(float amount) {
            onHand = amount;
        }

        public synchronized void addHand(float amount) {
            onHand += amount;
        }
    }
}
