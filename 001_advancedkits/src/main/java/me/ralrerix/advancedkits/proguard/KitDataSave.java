/*
 * Holds one user's persisted per-kit state as four maps keyed by kit identifier: level, usage
 * count, and claim and buy cooldown expiry times in epoch milliseconds. The getters return the
 * live concurrent maps, so callers read and write them in place, and the user databases build and
 * serialise this object with Gson.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ralrerix.advancedkits.api.user.data.DataSave;

public class KitDataSave implements DataSave {

    private final Map<String, Integer> kitLevels = new ConcurrentHashMap<>();

    @Override
    public Map<String, Integer> getKitLevels() {
        return kitLevels;
    }

    private final Map<String, Integer> kitUsages = new ConcurrentHashMap<>();

    @Override
    public Map<String, Integer> getKitUsages() {
        return kitUsages;
    }

    private final Map<String, Long> kitClaimCooldowns = new ConcurrentHashMap<>();

    @Override
    public Map<String, Long> getKitClaimCooldowns() {
        return kitClaimCooldowns;
    }

    private final Map<String, Long> kitBuyCooldowns = new ConcurrentHashMap<>();

    @Override
    public Map<String, Long> getKitBuyCooldowns() {
        return kitBuyCooldowns;
    }
}
