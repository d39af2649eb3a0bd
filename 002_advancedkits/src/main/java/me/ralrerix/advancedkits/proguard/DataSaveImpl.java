/*
 * Holds one user's persisted kit state as four maps keyed by kit identifier: level, usage count,
 * and claim and buy cooldown end times in epoch milliseconds. Callers change the returned live
 * maps directly, and ConcurrentHashMap rejects null keys and values.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ralrerix.advancedkits.api.user.data.DataSave;

public class DataSaveImpl implements DataSave {

    private final Map<String, Integer> kitLevels = new ConcurrentHashMap<>();
    @Override
    public Map<String, Integer> getKitLevels() {
        return this.kitLevels;
    }

    private final Map<String, Integer> kitUsages = new ConcurrentHashMap<>();
    @Override
    public Map<String, Integer> getKitUsages() {
        return this.kitUsages;
    }

    private final Map<String, Long> kitClaimCooldowns = new ConcurrentHashMap<>();
    @Override
    public Map<String, Long> getKitClaimCooldowns() {
        return this.kitClaimCooldowns;
    }

    private final Map<String, Long> kitBuyCooldowns = new ConcurrentHashMap<>();
    @Override
    public Map<String, Long> getKitBuyCooldowns() {
        return this.kitBuyCooldowns;
    }
}
