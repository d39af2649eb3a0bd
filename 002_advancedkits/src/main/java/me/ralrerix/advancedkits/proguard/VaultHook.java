package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.jetbrains.annotations.NotNull;

/**
 * Represents a Vault Hook that is used for balance checking.
 */
public final class VaultHook extends BalanceHook {

    private Economy economy;

    /**
     * Creates a new VaultHook.
     *
     * @param plugin The {@link AdvancedKits} instance.
     */
    public VaultHook(@NotNull AdvancedKits plugin, @NotNull String name) {
        super(plugin, name);

        // The economy provider is resolved once here. A provider registered with Vault after this
        // point is not seen by this instance.
        RegisteredServiceProvider<Economy> economyService = this.plugin.getServer().getServicesManager().getRegistration(Economy.class);
        if (economyService != null) {
            this.economy = economyService.getProvider();
        } else {
            // With no provider, this leaves the hook disabled and unusable, so HookManager never
            // calls hook(). unhook() also clears any existing VAULT entry from the currencies map.
            this.unhook();
        }
    }

    /**
     * Returns the name of the add-on this hook is associated with.
     *
     * @return the name
     */
    @Override
    public @NotNull String getName() {
        return this.name;
    }

    /**
     * Returns the key this currency is registered under.
     */
    @Override
    public @NotNull String getConfigKey() {
        return "VAULT";
    }

    /**
     * Gets the player's current balance.
     *
     * @param user The user whose balance is being checked.
     * @return the player's balance
     */
    @Override
    public @NotNull BigDecimal getBalance(@NotNull User user) {
        return BigDecimal.valueOf(this.economy.getBalance(user.getPlayer()));
    }

    /**
     * Determines whether the user is able to withdraw the given quantity or not.
     *
     * @param user     The user whose balance is being checked.
     * @param quantity The quantity to check.
     * @return true if the user can withdraw the given quantity of balance, false if otherwise.
     */
    @Override
    public boolean hasBalance(@NotNull User user, @NotNull BigDecimal quantity) {
        // The amount is converted with doubleValue, so anything beyond double precision is rounded
        // before Vault sees it.
        return this.economy.has(user.getPlayer(), quantity.doubleValue());
    }

    /**
     * Withdraws balance from the user's account.
     *
     * @param user     The user whose balance is being taken from.
     * @param quantity The quantity being taken from the user's balance.
     * @return true if the withdrawal was successful, false if otherwise.
     */
    @Override
    public boolean withdraw(@NotNull User user, @NotNull BigDecimal quantity) {
        // Success is taken from the provider's transaction response.
        return this.economy.withdrawPlayer(user.getPlayer(), quantity.doubleValue()).transactionSuccess();
    }

    @Override
    public boolean isHooked() {
        // Reports hooked only when a provider was resolved, whatever the enabled flag says.
        return this.enabled && this.economy != null;
    }

    @Override
    public boolean isUsable() {
        return this.economy != null;
    }
}
