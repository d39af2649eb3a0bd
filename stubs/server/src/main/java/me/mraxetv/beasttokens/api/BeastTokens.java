// Stand-in of the BeastTokens plug-in for tests and the host example; not the real plug-in.
package me.mraxetv.beasttokens.api;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the tokens manager that BeastTokensAPI hands out while this plug-in is enabled.
 */
public class BeastTokens extends JavaPlugin {

    static BeastTokensAPI.TokensManager tokens;

    @Override
    public void onEnable() {
        tokens = new BeastTokensAPI.TokensManager();
    }

    @Override
    public void onDisable() {
        tokens = null;
    }
}
