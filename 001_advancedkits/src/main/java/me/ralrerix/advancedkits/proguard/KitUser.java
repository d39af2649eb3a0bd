/*
 * Represents one player's kit state. It decides each kit's status for the player and bridges the
 * string-keyed maps of the user's DataSave with per-kit Cooldown objects kept in memory.
 * loadDatabase must run before status checks: it loads the store, fills default levels, usages and
 * cooldown entries for every configured kit, and builds the claim and buy Cooldown maps.
 * saveDatabase copies the live cooldowns back into the DataSave before writing it, and the public
 * loaded and loadQueued flags let the user manager start a load only once.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.status.ClaimStatus;
import me.ralrerix.advancedkits.api.kit.status.KitStatus;
import me.ralrerix.advancedkits.api.requirement.Requirement;
import me.ralrerix.advancedkits.api.user.User;
import me.ralrerix.advancedkits.api.user.UserDatabase;
import me.ralrerix.advancedkits.api.user.data.Cooldown;
import me.ralrerix.advancedkits.api.user.data.DataSave;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KitUser implements User {

    private AdvancedKits plugin;

    private final UUID uniqueId;
    private UserDatabase database;

    /**
     * Keyed by Kit object and filled only by loadDatabase, which must run before the getters or
     * getKitStatus read them.
     */
    private final HashMap<Kit, Cooldown> claimCooldowns;
    private final HashMap<Kit, Cooldown> buyCooldowns;


    /**
     * Set at the end of loadDatabase; the user manager reads it, with loadQueued, to decide
     * whether a load still has to be scheduled.
     */
    public boolean loaded;
    public boolean loadQueued;

    public KitUser(@NotNull AdvancedKits plugin, @NotNull UUID uniqueId, @NotNull UserDatabase database) {
        this.plugin = plugin;
        this.uniqueId = uniqueId;
        this.database = database;

        this.claimCooldowns = new HashMap<>();
        this.buyCooldowns = new HashMap<>();
    }

    @Override
    @Nullable
    public final Player getPlayer() {
        return Bukkit.getPlayer(uniqueId);
    }

    @Override
    @NotNull
    public final KitStatus getKitStatus(@NotNull ClaimStatus status, @NotNull Kit kit) {

        // Forced grants skip every check below, including requirements and cooldowns.
        if (status == ClaimStatus.FORCED) {
            return KitStatus.FORCED;
        }

        // Offline players, and players failing the kit's requirement, see the kit as locked before
        // any stored data is read.
        if (getPlayer() == null || !this.hasRequirement(kit.getRequirement())) {
            return KitStatus.LOCKED;
        }

        // A stored level of 0 marks a purchasable kit not yet bought, since loadDatabase stores 0
        // for such kits.
        if (this.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()) == 0 && kit.isPurchasable()) {

            return KitStatus.PURCHASABLE;

        }

        DataSave dataSave = this.getUserDatabase().getDataSave();

        KitLevel level = kit.getLevel(dataSave.getKitLevels().get(kit.getIdentifier()));

        // -1 means unlimited uses; otherwise, for example, a maximum of 3 with 3 stored usages
        // gives OVERUSED.
        if (level.getMaximumUses() != -1 && dataSave.getKitUsages().get(kit.getIdentifier()) >= level.getMaximumUses()) {
            return KitStatus.OVERUSED;
        }

        // Only the claim cooldown is consulted here; the buy cooldown plays no part in the status.
        if (this.claimCooldowns.get(kit).hasCooldown()) return KitStatus.UNAVAILABLE;

        KitMenuSettings menuSettings = this.plugin.kitMenuSettings;
        if (!menuSettings.allowClaimWithFullInventory) {
            // Items in the level minus free slots for that level; for example, 5 items and 3 empty
            // slots leave 2 that won't fit, so FULL_INVENTORY.
            if (level.getNumberOfItems() - this.plugin.kitManager.getEmptySlots(this.getPlayer(), level) > 0) {
                return KitStatus.FULL_INVENTORY;
            }
        }

        // The roll fails when it lands above the level's chance
        if (status == ClaimStatus.CLAIM && (level.getChance() != 100.0 && ThreadLocalRandom.current().nextDouble(0, 100) > level.getChance())) {
            return KitStatus.NO_CHANCE;
        }

        // Reached only when every check passes; with ClaimStatus.NONE the chance roll is skipped,
        // so status listings never draw a random number.
        return KitStatus.AVAILABLE;
    }


    @Override
    @NotNull
    public final Set<Kit> getKitsByStatus(@NotNull KitStatus... statuses) {

        Set<Kit> kits = new HashSet<>();


        // Each requested status is a full pass over all kits with ClaimStatus.NONE, so no chance
        // roll happens; the set drops kits matched twice.
        for (KitStatus status : statuses) {
            for (Kit kit : this.plugin.kitManager.kits.values()) {
                if (this.getKitStatus(ClaimStatus.NONE, kit) == status) {
                    kits.add(kit);
                }
            }
        }

        return kits;
    }

    @Override
    @NotNull
    public final Set<Kit> getKitsByStatus(@NotNull String menu, @NotNull KitStatus... statuses) {

        MenuConfig menuConfig = this.plugin.kitMenuManager.getCategoryByName(menu);

        // An unknown menu name gives an empty immutable set rather than null.
        if (menuConfig == null) return Collections.emptySet();

        Set<Kit> kits = new HashSet<>();

        for (KitStatus status : statuses) {
            // Only kits listed in that menu's entries are checked, not every configured kit.
            for (KitEntry kitEntry : menuConfig.kitSettings.kitEntries) {
                if (this.getKitStatus(ClaimStatus.NONE, kitEntry.kit) == status) {
                    kits.add(kitEntry.kit);
                }
            }
        }

        return kits;
    }

    @Override
    public final synchronized void loadDatabase() {

        // With the method synchronized, this early return makes concurrent or repeated calls load
        // only once.
        if (this.loaded) {
            return;
        }

        UserDatabase database = this.getUserDatabase();
        // Fills getDataSave; every access below reads and patches the maps this load produced.
        database.load();

        // Fill in defaults for kits that are missing or out of range in the saved data
        for (Kit kit : this.plugin.kitManager.kits.values()) {

            String identifier = kit.getIdentifier();

            // A missing level starts at the default level for non-purchasable kits and at 0 for
            // purchasable ones. A stored level above the level count is capped, e.g. 7 with 5
            // levels becomes 5. A stored 0 on a kit no longer purchasable is raised to the
            // default.
            if (!this.getUserDatabase().getDataSave().getKitLevels().containsKey(identifier)) {
                this.getUserDatabase().getDataSave().getKitLevels().put(identifier, !kit.isPurchasable() ? kit.getDefaultKitLevel().getLevel() : 0);
            } else if (this.getUserDatabase().getDataSave().getKitLevels().get(identifier) > kit.getLevels().size()) {
                this.getUserDatabase().getDataSave().getKitLevels().put(identifier, kit.getLevels().size());
            } else if (this.getUserDatabase().getDataSave().getKitLevels().get(identifier) == 0 && !kit.isPurchasable()) {
                this.getUserDatabase().getDataSave().getKitLevels().put(identifier, kit.getDefaultKitLevel().getLevel());
            }

            if (!this.getUserDatabase().getDataSave().getKitClaimCooldowns().containsKey(identifier)) {
                this.getUserDatabase().getDataSave().getKitClaimCooldowns().put(identifier, 0L);
            }

            // Cooldown objects are rebuilt from the stored expiry on each load, with 0 meaning
            // none.
            Cooldown claimCooldown = new CooldownImpl();

            claimCooldown.setTimestamp(this.getUserDatabase().getDataSave().getKitClaimCooldowns().get(identifier));
            claimCooldowns.put(kit, claimCooldown);


            // Only when no buy cooldown is stored: a level with a buy delay starts one now, e.g. a
            // delay of 60 gives now plus 60000 ms, and -1 stores 0. A null level falls back to the
            // default level.
            if (!this.getUserDatabase().getDataSave().getKitBuyCooldowns().containsKey(identifier)) {
                KitLevel level = kit.getLevel(this.getUserDatabase().getDataSave().getKitLevels().get(identifier));

                if (level == null) level = kit.getDefaultKitLevel();

                if (level.getBuyDelay() != -1) {
                    this.getUserDatabase().getDataSave().getKitBuyCooldowns().put(identifier, System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(level.getBuyDelay()));
                } else {
                    this.getUserDatabase().getDataSave().getKitBuyCooldowns().put(identifier, 0L);
                }
            }


            Cooldown buyCooldown = new CooldownImpl();

            buyCooldown.setTimestamp(this.getUserDatabase().getDataSave().getKitBuyCooldowns().get(identifier));
            buyCooldowns.put(kit, buyCooldown);


            if (!this.getUserDatabase().getDataSave().getKitUsages().containsKey(identifier)) {
                this.getUserDatabase().getDataSave().getKitUsages().put(identifier, 0);
            }
        }
        // Marked loaded before saving, so the save's outcome does not affect it. On the main
        // server thread the write goes to the async scheduler; elsewhere it runs inline.
        this.loaded = true;
        if (Bukkit.isPrimaryThread()) {
            plugin.taskScheduler.runAsync(database::save);
        } else {
            database.save();
        }
    }

    @Override
    public final boolean saveDatabase() {

        // Returns false and writes nothing when the store reports no existing record for this
        // user.
        if (!this.getUserDatabase().exists()) return false;


        for (Kit kit : this.plugin.kitManager.kits.values()) {
            // Copies each kit's in-memory expiry back, writing 0 for kits with no Cooldown object
            // or whose cooldown has passed, so expired timestamps are not kept.
            this.getUserDatabase().getDataSave().getKitClaimCooldowns().put(kit.getIdentifier(), this.claimCooldowns.containsKey(kit) &&
                    (this.claimCooldowns.get(kit).hasCooldown()) ? this.claimCooldowns.get(kit).getTimestamp() : 0);
            this.getUserDatabase().getDataSave().getKitBuyCooldowns().put(kit.getIdentifier(), this.buyCooldowns.containsKey(kit) &&
                    (this.buyCooldowns.get(kit).hasCooldown()) ? this.buyCooldowns.get(kit).getTimestamp() : 0);
        }
        this.getUserDatabase().save();

        return true;
    }


    @Override
    public final boolean hasRequirement(@NotNull Requirement requirement) {
        return RequirementChecker.meetsRequirement(this.getPlayer(), requirement);
    }

    @Override
    @NotNull
    public final Cooldown getClaimCooldown(@NotNull Kit kit) {
        return claimCooldowns.get(kit);
    }

    @Override
    @NotNull
    public final Cooldown getBuyCooldown(@NotNull Kit kit) {
        return buyCooldowns.get(kit);
    }

    @Override
    public final UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public final UserDatabase getUserDatabase() {
        return database;
    }
}
