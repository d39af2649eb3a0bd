package me.ralrerix.advancedkits.api.user.data;

import java.util.Map;

/**
 * A user's stored kit data, keyed by kit identifier.
 */
public interface DataSave {

    Map<String, Integer> getKitLevels();

    Map<String, Integer> getKitUsages();

    Map<String, Long> getKitClaimCooldowns();

    Map<String, Long> getKitBuyCooldowns();
}
