/*
 * Keeps one player's kit state in memory. A UserDatabase holds the persisted DataSave maps, and
 * loadDatabase copies the stored cooldown end times into per-kit CooldownImpl objects after
 * filling in defaults for kits the data lacks, then saves. getKitStatus classifies a kit by
 * checking, in order, lock, purchase, usage cap, cooldown, inventory space and a random chance.
 * saveDatabase copies the live cooldowns back into the maps and writes them. The database field is
 * set by the manager after construction and must be present before any method that uses it.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.KitStatus;
import me.ralrerix.advancedkits.api.requirement.Requirement;
import me.ralrerix.advancedkits.api.user.User;
import me.ralrerix.advancedkits.api.user.UserDatabase;
import me.ralrerix.advancedkits.api.user.data.Cooldown;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserImpl implements User {

    private AdvancedKits plugin;

    private final UUID uuid;
    /**
     * Package-private so UserManagerImpl can assign the YAML or SQL backend after construction;
     * null until then.
     */
    UserDatabase database;

    /**
     * Filled only by loadDatabase, with one entry per kit known at that time; lookups for any
     * other kit return null.
     */
    private final Map<Kit, Cooldown> claimCooldowns;
    private final Map<Kit, Cooldown> buyCooldowns;

    public UserImpl(@NotNull AdvancedKits plugin, @NotNull UUID uuid) {
        this.plugin = plugin;
        this.uuid = uuid;

        this.claimCooldowns = new HashMap<>();
        this.buyCooldowns = new HashMap<>();
    }

    @Override
    public final @Nullable Player getPlayer() {
        // Looked up again on each call from the UUID, so it is null while the player is offline.
        return Bukkit.getPlayer(this.uuid);
    }

    @Override
    public final @NotNull KitStatus getKitStatus(@NotNull Kit kit) {
        // Order matters because each later check assumes the earlier ones passed; for example, a
        // purchasable kit at level 0 reports PURCHASABLE before its usages or cooldown are
        // examined.
        if (this.getPlayer() == null || this.getUserDatabase().getDataSave() == null) {
            return KitStatus.LOCKED;
        } else if (!this.hasRequirement(kit.getRequirement())) {
            return KitStatus.LOCKED;
        } else if (this.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()) == 0 && kit.isPurchasable()) {
            return KitStatus.PURCHASABLE;
        }
        KitLevel level = kit.getLevel(this.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()));
        // -1 means unlimited uses; with a maximum of 3, a usage count of 3 or more gives OVERUSED.
        if (level.getMaximumUses() != -1 && this.getUserDatabase().getDataSave().getKitUsages().get(kit.getIdentifier()) >= level.getMaximumUses()) {
            return KitStatus.OVERUSED;
        } else if (this.claimCooldowns.get(kit).hasCooldown()) {
            return KitStatus.UNAVAILABLE;
        } else if (!this.plugin.menuSettings.allowClaimWithFullInventory && level.getNumberOfItems() - this.plugin.kitManager.getEmptySlots(this.getPlayer(), level) > 0) {
            return KitStatus.FULL_INVENTORY;
        } else if (level.getChance() != 100.0 && ThreadLocalRandom.current().nextDouble(0.0, 100.0) > level.getChance()) {
            return KitStatus.NO_CHANCE;
        } else {
            return KitStatus.AVAILABLE;
        }
    }

    @Override
    public final @NotNull Set<Kit> getKitsByStatus(@NotNull KitStatus... status) {
        Set<Kit> kits = new HashSet<>();
        // Each kit's status is worked out once, so its chance is rolled once for all statuses.
        for (Kit kit : this.plugin.kitManager.kits.values()) {
            KitStatus kitStatus = this.getKitStatus(kit);
            for (KitStatus s : status) {
                if (kitStatus == s) {
                    kits.add(kit);
                }
            }
        }
        return kits;
    }

    @Override
    public final @NotNull Set<Kit> getKitsByStatus(@NotNull String previewMenuName, @NotNull KitStatus... status) {
        // An unknown menu name yields an empty, immutable set instead of null.
        PreviewMenuSettings menu = this.plugin.kitsMenuManager.findCategory(previewMenuName);
        if (menu == null) {
            return Collections.emptySet();
        }

        Set<Kit> kits = new HashSet<>();
        // Only the kits listed in that menu are checked, each rolled once as in the overload
        // above.
        for (KitConfig config : menu.kitData.kitSet) {
            KitStatus kitStatus = this.getKitStatus(config.kit);
            for (KitStatus s : status)
                if (kitStatus == s) {
                    kits.add(config.kit);
                }
        }
        return kits;
    }

    @Override
    public final void loadDatabase() {
        // load replaces dataSave, so the work below always runs on freshly read maps.
        this.getUserDatabase().load();
        for (Kit kit : this.plugin.kitManager.kits.values()) {
            String k = kit.getIdentifier();
            // A new kit starts at 0 if purchasable and otherwise at its default level. A stored
            // level above the number of levels is clamped, so 7 with 4 levels becomes 4. A stored
            // 0 on a kit that is no longer purchasable is raised to the default.
            if (!this.getUserDatabase().getDataSave().getKitLevels().containsKey(k)) {
                this.getUserDatabase().getDataSave().getKitLevels().put(k, kit.isPurchasable() ? 0 : kit.getDefaultKitLevel().getLevel());
            } else if (this.getUserDatabase().getDataSave().getKitLevels().get(k) > kit.getLevels().size()) {
                this.getUserDatabase().getDataSave().getKitLevels().put(k, kit.getLevels().size());
            } else if (this.getUserDatabase().getDataSave().getKitLevels().get(k) == 0 && !kit.isPurchasable()) {
                this.getUserDatabase().getDataSave().getKitLevels().put(k, kit.getDefaultKitLevel().getLevel());
            }

            if (!this.getUserDatabase().getDataSave().getKitClaimCooldowns().containsKey(k)) {
                this.getUserDatabase().getDataSave().getKitClaimCooldowns().put(k, 0L);
            }

            // Each cooldown object is rebuilt from the stored end time, where 0 means none.
            CooldownImpl cooldown = new CooldownImpl();
            cooldown.setTimestamp(this.getUserDatabase().getDataSave().getKitClaimCooldowns().get(k));

            this.claimCooldowns.put(kit, cooldown);

            if (!this.getUserDatabase().getDataSave().getKitBuyCooldowns().containsKey(k)) {
                // A kit with no stored buy cooldown starts one now from its level's buy delay in
                // seconds, so a delay of 60 gives now plus 60,000 ms, while -1 means no delay; a
                // missing level falls back to the default.
                KitLevel level = kit.getLevel(this.getUserDatabase().getDataSave().getKitLevels().get(k));
                if (level == null) {
                    level = kit.getDefaultKitLevel();
                }

                if (level.getBuyDelay() != -1) {
                    this.getUserDatabase().getDataSave().getKitBuyCooldowns().put(k, System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(level.getBuyDelay()));
                } else {
                    this.getUserDatabase().getDataSave().getKitBuyCooldowns().put(k, 0L);
                }
            }

            cooldown = new CooldownImpl();
            cooldown.setTimestamp(this.getUserDatabase().getDataSave().getKitBuyCooldowns().get(k));

            this.buyCooldowns.put(kit, cooldown);
            if (!this.getUserDatabase().getDataSave().getKitUsages().containsKey(k)) {
                this.getUserDatabase().getDataSave().getKitUsages().put(k, 0);
            }
        }

        // Writes the filled-in defaults back at once.
        this.getUserDatabase().save();
    }

    @Override
    public final boolean saveDatabase() {
        // Nothing is written when the store reports no record, and the false result tells the
        // caller.
        if (!this.getUserDatabase().exists()) return false;

        for (Kit kit : this.plugin.kitManager.kits.values()) {
            // Only cooldowns still running keep their end time; expired or absent ones are stored
            // as 0.
            this.getUserDatabase().getDataSave().getKitClaimCooldowns().put(kit.getIdentifier(),
                    this.claimCooldowns.containsKey(kit) && this.claimCooldowns.get(kit).hasCooldown() ? this.claimCooldowns.get(kit).getTimestamp() : 0L);
            this.getUserDatabase().getDataSave().getKitBuyCooldowns().put(kit.getIdentifier(),
                    this.buyCooldowns.containsKey(kit) && this.buyCooldowns.get(kit).hasCooldown() ? this.buyCooldowns.get(kit).getTimestamp() : 0L);
        }

        this.getUserDatabase().save();
        return true;
    }

    @Override
    public final boolean hasRequirement(@NotNull Requirement requirement) {
        return SqliteStorageHelper.meetsRequirements(this.getPlayer(), requirement);
    }

    @Override
    public final @NotNull Cooldown getClaimCooldown(@NotNull Kit kit) {
        // Null for a kit that loadDatabase has not seen.
        return this.claimCooldowns.get(kit);
    }

    @Override
    public final @NotNull Cooldown getBuyCooldown(@NotNull Kit kit) {
        return this.buyCooldowns.get(kit);
    }

    @Override
    public final UUID getUniqueId() {
        return this.uuid;
    }

    @Override
    public final UserDatabase getUserDatabase() {
        return this.database;
    }
}
