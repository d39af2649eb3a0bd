package me.ralrerix.advancedkits.api;

import me.ralrerix.advancedkits.api.configuration.ConfigManager;
import me.ralrerix.advancedkits.api.economy.EconomyManager;
import me.ralrerix.advancedkits.api.kit.KitManager;
import me.ralrerix.advancedkits.api.trigger.GrantTriggerManager;
import me.ralrerix.advancedkits.api.user.UserManager;

/**
 * Entry point of the AdvancedKits API, published by the plug-in once it is enabled.
 */
public interface AdvancedKitsAPI {

    /**
     * @return the enabled plug-in, or null before it has enabled
     */
    static AdvancedKitsAPI getInstance() {
        return InstanceHolder.INSTANCE;
    }

    void reload();

    EconomyManager getEconomyManager();

    GrantTriggerManager getGrantTriggerManager();

    ConfigManager getConfigManager();

    KitManager getKitManager();

    UserManager getUserManager();

    /**
     * Holds the published instance; the plug-in sets INSTANCE by reflection when it enables.
     */
    final class InstanceHolder {
        private static AdvancedKitsAPI INSTANCE;
    }
}
