/*
 * Handles player clicks in the plugin's kit menus: the main kits menu, the per-category menus and
 * the kit preview menu. The handler first checks that the clicker's top inventory is one the menu
 * managers have recorded for that player. It then cancels clicks inside the menu and maps the
 * clicked slot to a button: close, back, open category, preview or claim a kit, page through
 * levels, or buy an upgrade. Shared per-player state lives in kitMenuManager and
 * kitPreviewManager. The preview manager also tracks each player's previewed kit, previewed level
 * and opener flag.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.economy.Economy;
import me.ralrerix.advancedkits.api.event.user.UpgradeKitEvent;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.status.ClaimStatus;
import me.ralrerix.advancedkits.api.kit.status.KitStatus;
import me.ralrerix.advancedkits.api.user.User;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Bukkit listener; the plugin field inherited from PluginComponent is the single route to every
 * manager and setting used below.
 */
public final class KitInventoryClickListener extends PluginComponent implements Listener {

    /**
     * Hands the plugin to PluginComponent, which exposes it as the plugin field read throughout
     * the handler.
     */
    public KitInventoryClickListener(@NotNull AdvancedKits plugin) {
        super(plugin);
    }

    /**
     * ignoreCancelled = true skips clicks another listener has already cancelled, so this handler
     * never reverses someone else's decision.
     */
    @EventHandler(ignoreCancelled = true)
    public final void onInventoryClick(InventoryClickEvent event) {
        // The menu maps are keyed by Player, so any other HumanEntity clicker cannot own a menu
        // and is ignored.
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }

        // A null result ends handling, because every later step compares or reads slots of the
        // clicked inventory.
        Inventory clickedInventory = InventoryUtils.getClickedInventoryCompat(event);
        if (clickedInventory == null) {
            return;
        }

        Player clicker = (Player) event.getWhoClicked();
        Inventory topInventory = event.getInventory();
        // Only handle clicks while one of the plugin's menus is open
        boolean valid = false;
        // containsKey is checked before get because calling equals on a missing entry would throw;
        // the same pattern guards the preview and category checks.
        if (plugin.kitMenuManager.openInventories.containsKey(clicker) && plugin.kitMenuManager.openInventories.get(clicker).equals(topInventory)) {
            valid = true;
        } else if (plugin.kitPreviewManager.openInventories.containsKey(clicker) && plugin.kitPreviewManager.openInventories.get(clicker).equals(topInventory)) {
            valid = true;
        } else {
            // Category menus are stored per MenuConfig, each mapping players to their own open
            // copy, so any one of them matching the top inventory is enough.
            for (Map<Player, Inventory> categoryInventories : plugin.kitMenuManager.categoryInventories.values()) {
                if (categoryInventories.containsKey(clicker) && categoryInventories.get(clicker).equals(topInventory)) {
                    valid = true;
                    break;
                }
            }
        }
        if (!valid) {
            return;
        }

        InventoryAction action = event.getAction();
        // The cursor item is reused by the move-blocking check and by both in-menu guards below.
        ItemStack cursor = event.getCursor();

        // Other clicks in the player's own inventory pass untouched. A double-click collect is
        // refused only when the menu holds at least one matching item and the stack can hold more
        // than one. A shift-click is refused only when the menu still has an empty slot
        // (firstEmpty returns -1 when full).
        if (clickedInventory.equals(clicker.getInventory()) && ((action == InventoryAction.COLLECT_TO_CURSOR && topInventory.containsAtLeast(cursor, 1) && cursor.getMaxStackSize() != 1) || (action == InventoryAction.MOVE_TO_OTHER_INVENTORY && topInventory.firstEmpty() != -1))) { // Block clicks in the player inventory that would move items into the menu
            plugin.soundPlayer.playSound(MenuSoundType.NO_MOVE_MENU_ITEM, clicker);
            plugin.particleManager.play(MenuEvent.NO_MOVE_MENU_ITEM, clicker);
            event.setCancelled(true);
            return;
        }

        // getSlot is a 0-based index into the clicked inventory, while slot sets from the menu
        // configs are 1-based, hence the slot + 1 comparisons that follow.
        int slot = event.getSlot();

        // get returns null for a player without this category open, and equals(null) is false, so
        // only the player's own category menu matches.
        for (Map<Player, Inventory> categoryInventories : plugin.kitMenuManager.categoryInventories.values()) {
            if (clickedInventory.equals(categoryInventories.get(clicker))) {
                // Cancelling up front means every return below leaves the menu items where they
                // are.
                event.setCancelled(true);
                ItemStack clicked = event.getCurrentItem();
                ClickType clickType = event.getClick();

                // Because && binds tighter than ||, a non-air cursor rejects the click whatever
                // its type; a number-key swap is rejected only when the category menu has a free
                // slot.
                if (clickType == ClickType.NUMBER_KEY && action != InventoryAction.NOTHING && categoryInventories.containsKey(clicker) && categoryInventories.get(clicker).firstEmpty() != -1 || cursor.getType() != Material.AIR) {
                    plugin.soundPlayer.playSound(MenuSoundType.NO_MOVE_MENU_ITEM, clicker);
                    plugin.particleManager.play(MenuEvent.NO_MOVE_MENU_ITEM, clicker);
                    return;
                }

                if (clickedInventory.equals(categoryInventories.get(clicker))) {
                    MenuConfig categoryConfig = null;
                    // Recovers the MenuConfig that owns the matched player map by comparing maps
                    // with equals; the first equal entry wins.
                    for (Map.Entry<MenuConfig, Map<Player, Inventory>> configInventories : plugin.kitMenuManager.categoryInventories.entrySet()) {
                        if (configInventories.getValue().equals(categoryInventories)) {
                            categoryConfig = configInventories.getKey();
                            break;
                        }
                    }

                    // Without a config the click is simply dropped, already cancelled, with no
                    // feedback.
                    if (categoryConfig == null) {
                        return;
                    }

                    // Close buttons react only to the configured button click types; any other
                    // click type on them gets the deny sound and particles.
                    if (categoryConfig.closeSlots.contains(slot + 1)) {
                        if (plugin.kitMenuSettings.buttonClickTypes.contains(clickType)) {
                            plugin.kitMenuManager.closeCategoryMenu(clicker, true, true);
                        } else {
                            plugin.soundPlayer.playSound(MenuSoundType.NO_MOVE_MENU_ITEM, clicker);
                            plugin.particleManager.play(MenuEvent.NO_MOVE_MENU_ITEM, clicker);
                        }
                        return;
                    }

                    // Back optionally closes the category menu first, plays the category's own
                    // back sounds and particles, then reopens the main kits menu.
                    if (categoryConfig.backSlots.contains(slot + 1)) {
                        if (plugin.kitMenuSettings.buttonClickTypes.contains(clickType)) {
                            if (plugin.kitMenuSettings.closeMainMenuBeforeOpen) {
                                plugin.kitMenuManager.closeCategoryMenu(clicker, true, false);
                            }
                            SoundPlayer.playSounds(categoryConfig.backSounds, clicker);
                            ParticleManager.spawnParticles(categoryConfig.backParticles, clicker);
                            plugin.kitMenuManager.openKitsMenu(clicker, false, false);
                        } else {
                            plugin.soundPlayer.playSound(MenuSoundType.NO_MOVE_MENU_ITEM, clicker);
                            plugin.particleManager.play(MenuEvent.NO_MOVE_MENU_ITEM, clicker);
                        }
                        return;
                    }

                    // Entries are checked in list order and the first whose slots contain the
                    // click handles it. Preview click types are tested before claim click types,
                    // so a type listed in both previews.
                    for (KitEntry entry : categoryConfig.kitSettings.kitEntries) {
                        if (entry.slots.contains(slot + 1)) {
                            if (plugin.kitMenuSettings.previewClickTypes.contains(clickType)) {
                                if (plugin.kitMenuSettings.closePreviewMenuBeforeOpen) {
                                    plugin.kitMenuManager.closeCategoryMenu(clicker, true, false);
                                }

                                Kit kit = entry.kit;
                                // Reads the player's stored level for this kit by identifier and
                                // resolves it to a KitLevel; when that yields null the kit's
                                // default level is shown instead.
                                KitLevel kitLevel = kit.getLevel(plugin.userManager.getUser(clicker.getUniqueId()).getUserDatabase().getDataSave().getKitLevels().get(entry.kit.getIdentifier()));
                                if (kitLevel == null) {
                                    kitLevel = entry.kit.getDefaultKitLevel();
                                }

                                plugin.kitPreviewManager.showPreview(clicker, kitLevel, true, false);
                            } else if (plugin.kitMenuSettings.claimClickTypes.contains(clickType)) {
                                User user = plugin.userManager.getUser(clicker.getUniqueId());
                                // The status is captured before the kit is given so it can be
                                // compared with the status afterwards.
                                KitStatus status = user.getKitStatus(ClaimStatus.NONE, entry.kit);

                                plugin.kitManager.giveKitAtCurrentLevel(clicker, entry.kit, ClaimStatus.CLAIM);

                                // Only a status that was AVAILABLE counts as success. If the menu
                                // stays open, it is redrawn only when the status changed; for
                                // example, AVAILABLE before and a different status after triggers
                                // fillCategoryItems, and an unchanged status skips the redraw.
                                if (status == KitStatus.AVAILABLE) {
                                    if (plugin.kitMenuSettings.closeMenuOnClaimSuccess) {
                                        plugin.kitMenuManager.closeCategoryMenu(clicker, true, true);
                                    } else if (user.getKitStatus(ClaimStatus.NONE, entry.kit) != status) {
                                        plugin.kitMenuManager.fillCategoryItems(clicker, topInventory, categoryConfig);
                                    }
                                } else {
                                    if (plugin.kitMenuSettings.closeMenuOnClaimFailure) {
                                        plugin.kitMenuManager.closeCategoryMenu(clicker, true, true);
                                    }
                                }
                            } else {
                                plugin.soundPlayer.playSound(MenuSoundType.NO_MOVE_MENU_ITEM, clicker);
                                plugin.particleManager.play(MenuEvent.NO_MOVE_MENU_ITEM, clicker);
                            }
                            return;
                        }
                    }

                    if (clicked != null && clicked.getType() != Material.AIR) {
                        plugin.soundPlayer.playSound(MenuSoundType.NO_MOVE_MENU_ITEM, clicker);
                        plugin.particleManager.play(MenuEvent.NO_MOVE_MENU_ITEM, clicker);
                    }
                    return;
                }
                return;
            }
        }

        // Handles the main kits menu and the preview menu, each looked up in its own player map.
        if (clickedInventory.equals(plugin.kitMenuManager.openInventories.get(clicker)) || clickedInventory.equals(plugin.kitPreviewManager.openInventories.get(clicker))) {
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            ClickType clickType = event.getClick();

            // Same guard as for category menus: a number-key swap is refused if either of the
            // player's menus has a free slot, and any non-air cursor is refused outright.
            if (clickType == ClickType.NUMBER_KEY && action != InventoryAction.NOTHING && (plugin.kitMenuManager.openInventories.containsKey(clicker) && plugin.kitMenuManager.openInventories.get(clicker).firstEmpty() != -1 || plugin.kitPreviewManager.openInventories.containsKey(clicker) && plugin.kitPreviewManager.openInventories.get(clicker).firstEmpty() != -1) || cursor.getType() != Material.AIR) {
                plugin.soundPlayer.playSound(MenuSoundType.NO_MOVE_MENU_ITEM, clicker);
                plugin.particleManager.play(MenuEvent.NO_MOVE_MENU_ITEM, clicker);
                return;
            }

            if (clickedInventory.equals(plugin.kitMenuManager.openInventories.get(clicker))) {
                // Kit entries on the main menu follow the same preview-then-claim rules as
                // category entries, but close and redraw the main menu instead.
                for (KitEntry entry : plugin.kitMenuManager.mainMenuConfig.kitEntries) {
                    if (entry.slots.contains(slot + 1)) {
                        if (plugin.kitMenuSettings.previewClickTypes.contains(clickType)) {
                            if (plugin.kitMenuSettings.closePreviewMenuBeforeOpen) {
                                plugin.kitMenuManager.closeKitsMenu(clicker, true, false);
                            }

                            Kit kit = entry.kit;
                            KitLevel kitLevel = kit.getLevel(plugin.userManager.getUser(clicker.getUniqueId()).getUserDatabase().getDataSave().getKitLevels().get(entry.kit.getIdentifier()));
                            if (kitLevel == null) {
                                kitLevel = entry.kit.getDefaultKitLevel();
                            }

                            plugin.kitPreviewManager.showPreview(clicker, kitLevel, true, false);
                        } else if (plugin.kitMenuSettings.claimClickTypes.contains(clickType)) {
                            User user = plugin.userManager.getUser(clicker.getUniqueId());
                            KitStatus status = user.getKitStatus(ClaimStatus.NONE, entry.kit);

                            plugin.kitManager.giveKitAtCurrentLevel(clicker, entry.kit, ClaimStatus.CLAIM);
                            if (status == KitStatus.AVAILABLE) {
                                if (plugin.kitMenuSettings.closeMenuOnClaimSuccess) {
                                    plugin.kitMenuManager.closeKitsMenu(clicker, true, false);
                                } else if (user.getKitStatus(ClaimStatus.NONE, entry.kit) != status) {
                                    // updateItems redraws the main menu for the user only when the
                                    // claim changed the kit's status.
                                    plugin.kitMenuManager.updateItems(user, topInventory);
                                }
                            } else {
                                if (plugin.kitMenuSettings.closeMenuOnClaimFailure) {
                                    plugin.kitMenuManager.closeKitsMenu(clicker, true, false);
                                }
                            }
                        } else {
                            plugin.soundPlayer.playSound(MenuSoundType.NO_MOVE_MENU_ITEM, clicker);
                            plugin.particleManager.play(MenuEvent.NO_MOVE_MENU_ITEM, clicker);
                        }
                        return;
                    }
                }

                // Slots not owned by a kit entry are then matched against each category's button
                // slots on the main menu; the first match opens that category.
                for (MenuConfig categoryConfig : plugin.kitMenuManager.categoryInventories.keySet()) {
                    if (categoryConfig.slots.contains(slot + 1)) {
                        if (plugin.kitMenuSettings.buttonClickTypes.contains(clickType)) {
                            if (plugin.kitMenuSettings.closeCategoryMenuBeforeOpen) {
                                plugin.kitMenuManager.closeKitsMenu(clicker, true, false);
                            }
                            plugin.kitMenuManager.openCategoryMenu(clicker, categoryConfig, false);
                        } else {
                            plugin.soundPlayer.playSound(MenuSoundType.NO_MOVE_MENU_ITEM, clicker);
                            plugin.particleManager.play(MenuEvent.NO_MOVE_MENU_ITEM, clicker);
                        }
                        return;
                    }
                }
                // Clicks on empty slots are ignored silently; only clicks on an item get the deny
                // feedback.
                if (clicked != null && clicked.getType() != Material.AIR) {
                    plugin.soundPlayer.playSound(MenuSoundType.NO_MOVE_MENU_ITEM, clicker);
                    plugin.particleManager.play(MenuEvent.NO_MOVE_MENU_ITEM, clicker);
                }
            } else if (clickedInventory.equals(plugin.kitPreviewManager.openInventories.get(clicker))) {
                // Looks up the preview layout named by the previewed kit, which supplies the
                // button slots and the upgrade options used below.
                PreviewMenuSettings settings = plugin.previewMenuRegistry.findMenu(plugin.kitPreviewManager.previewedKits.get(clicker).getPreviewMenu());
                // Unlike the 1-based config slot sets, these button slots are compared directly
                // with the 0-based event slot.
                int previousSlot = settings.previousSlot;
                int nextSlot = settings.nextSlot;
                int upgradeSlot = settings.upgradeSlot;

                // The upgrade button is tested first. kitManager derives the status from the
                // previewed kit and the previewed level, and each status plays its own sound and
                // particles.
                if (plugin.kitMenuSettings.buttonClickTypes.contains(clickType) && slot == upgradeSlot) {
                    switch (plugin.kitManager.getUpgradeStatus(clicker, plugin.kitPreviewManager.previewedKits.get(clicker), plugin.kitPreviewManager.previewLevels.get(clicker))) {
                        case LOCKED:
                            plugin.soundPlayer.playSound(MenuSoundType.LOCKED_UPGRADE, clicker);
                            plugin.particleManager.play(MenuEvent.LOCKED_UPGRADE, clicker);
                            break;
                        case NO_UPGRADE:
                            plugin.soundPlayer.playSound(MenuSoundType.NO_AVAILABLE_UPGRADES, clicker);
                            plugin.particleManager.play(MenuEvent.NO_AVAILABLE_UPGRADES, clicker);
                            break;
                        case DEFAULT_LEVEL:
                            plugin.soundPlayer.playSound(MenuSoundType.DEFAULT_LEVEL_UPGRADE, clicker);
                            plugin.particleManager.play(MenuEvent.DEFAULT_LEVEL_UPGRADE, clicker);
                            break;
                        case AVAILABLE:
                            // The cast to KitUser gives access to the claim and buy cooldowns used
                            // after a successful purchase.
                            KitUser user = (KitUser) plugin.userManager.getUser(clicker.getUniqueId());
                            Kit kit = plugin.kitPreviewManager.previewedKits.get(clicker);
                            // Current and upgrade levels come from the stored level, not the
                            // previewed page. For example, stored level 2 gives current level 2
                            // and upgrade level 3, even while level 3 is being previewed.
                            KitLevel currentLevel = kit.getLevel(user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()));
                            KitLevel upgradeLevel = kit.getLevel(user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()) + 1);
                            UpgradeKitEvent e = new UpgradeKitEvent(user, currentLevel, upgradeLevel);

                            // The event fires before any money is withdrawn, so a listener that
                            // cancels it leaves the balance and level unchanged.
                            plugin.getServer().getPluginManager().callEvent(e);
                            if (e.isCancelled()) {
                                break;
                            }

                            // An unknown currency or a failed withdrawal ends the purchase with no
                            // level change and no sound or particles.
                            Economy economy = plugin.getEconomyManager().getByIdentifier(upgradeLevel.getCurrency());
                            if (economy != null) {
                                if (!economy.withdrawBalance(user, upgradeLevel.getCost())) {
                                    break;
                                }
                            } else {
                                break;
                            }

                            // Stores the new level under the kit's identifier; later previews and
                            // claims read it from this same map.
                            user.getUserDatabase().getDataSave().getKitLevels().put(upgradeLevel.getKit().getIdentifier(), upgradeLevel.getLevel());
                            // Optionally restarts the kit's claim cooldown and sets its usage
                            // count back to 0, so the new level starts fresh.
                            if (settings.resetKitCooldown) {
                                user.getClaimCooldown(plugin.kitPreviewManager.previewedKits.get(clicker)).resetCooldown();
                            }
                            if (settings.resetKitUsages) {
                                user.getUserDatabase().getDataSave().getKitUsages().put(plugin.kitPreviewManager.previewedKits.get(clicker).getIdentifier(), 0);
                            }

                            plugin.soundPlayer.playSound(MenuSoundType.AVAILABLE_UPGRADE, clicker);
                            plugin.particleManager.play(MenuEvent.AVAILABLE_UPGRADE, clicker);

                            // Levels run from 1 to getLevels().size(). With three levels,
                            // upgrading to 2 leaves level 3 as the next step and may start its buy
                            // delay; upgrading to 3 shows the maximum-level button instead.
                            if (upgradeLevel.getLevel() < upgradeLevel.getKit().getLevels().size()) {
                                KitLevel newUpgradeLevel = upgradeLevel.getKit().getLevel(upgradeLevel.getLevel() + 1);
                                // A buy delay of -1 means the next level has no waiting time, so
                                // no cooldown is set.
                                if (newUpgradeLevel.getBuyDelay() != -1) {
                                    user.getBuyCooldown(newUpgradeLevel.getKit()).setCooldown(TimeUnit.SECONDS, newUpgradeLevel.getBuyDelay());
                                }

                                // switchToNextLevel reopens the preview on the next level and
                                // keeps the player's opener flag. Otherwise only the upgrade
                                // button item is replaced in place, with the
                                // current-upgrade-button section.
                                if (settings.switchToNextLevel) {
                                    plugin.kitPreviewManager.showPreview(clicker, newUpgradeLevel, plugin.kitPreviewManager.previewOpeners.contains(clicker), true);
                                } else {
                                    Inventory inventory = plugin.kitPreviewManager.openInventories.get(clicker);
                                    inventory.setItem(upgradeSlot, ItemStackBuilder.createItem(plugin.configManager.getFile(ConfigFile.CONFIG).getSection("preview-kits-menu.current-upgrade-button"), clicker, plugin.kitManager.getUpgradePlaceholders(clicker, upgradeLevel.getKit(), upgradeLevel.getLevel())));
                                }
                            } else {
                                // At the top level the upgrade slot is replaced with the
                                // maximum-level button built from its config section.
                                Inventory inventory = plugin.kitPreviewManager.openInventories.get(clicker);
                                inventory.setItem(upgradeSlot, ItemStackBuilder.createItem(plugin.configManager.getFile(ConfigFile.CONFIG).getSection("preview-kits-menu.maximum-level-upgrade-button"), clicker, plugin.kitManager.getUpgradePlaceholders(clicker, upgradeLevel.getKit(), upgradeLevel.getLevel())));
                            }
                            break;
                        // The remaining statuses only give feedback and change no data.
                        case MAXIMUM_LEVEL:
                            plugin.soundPlayer.playSound(MenuSoundType.MAXIMUM_LEVEL_UPGRADE, clicker);
                            plugin.particleManager.play(MenuEvent.MAXIMUM_LEVEL_UPGRADE, clicker);
                            break;
                        case INSUFFICIENT_FUNDS:
                            plugin.soundPlayer.playSound(MenuSoundType.INSUFFICIENT_FUNDS_UPGRADE, clicker);
                            plugin.particleManager.play(MenuEvent.INSUFFICIENT_FUNDS_UPGRADE, clicker);
                            break;
                        case COMPLETE:
                            plugin.soundPlayer.playSound(MenuSoundType.COMPLETE_UPGRADE, clicker);
                            plugin.particleManager.play(MenuEvent.COMPLETE_UPGRADE, clicker);
                            break;
                        case CURRENT:
                            plugin.soundPlayer.playSound(MenuSoundType.CURRENT_UPGRADE, clicker);
                            plugin.particleManager.play(MenuEvent.CURRENT_UPGRADE, clicker);
                            break;
                        case IN_DELAY:
                            plugin.soundPlayer.playSound(MenuSoundType.DELAY_UPGRADE, clicker);
                            plugin.particleManager.play(MenuEvent.DELAY_UPGRADE, clicker);
                            break;
                        case UNAVAILABLE:
                            plugin.soundPlayer.playSound(MenuSoundType.UNAVAILABLE_UPGRADE, clicker);
                            plugin.particleManager.play(MenuEvent.UNAVAILABLE_UPGRADE, clicker);
                            break;
                        default:
                            break;
                    }
                } else if (plugin.kitMenuSettings.buttonClickTypes.contains(clickType) && plugin.kitPreviewManager.previewedKits.get(clicker).isUpgradable() && slot == previousSlot && plugin.kitPreviewManager.previewLevels.get(clicker) - 1 > 0) {
                    plugin.soundPlayer.playSound(MenuSoundType.PREVIOUS_PAGE_BUTTON, clicker);
                    plugin.particleManager.play(MenuEvent.PREVIOUS_PAGE_BUTTON, clicker);

                    plugin.kitPreviewManager.openPreviewAt(clicker, plugin.kitPreviewManager.previewLevels.get(clicker) - 1, plugin.kitPreviewManager.previewedKits.get(clicker), plugin.kitPreviewManager.previewOpeners.contains(clicker), true);
                } else if (plugin.kitMenuSettings.buttonClickTypes.contains(clickType) && plugin.kitPreviewManager.previewedKits.get(clicker).isUpgradable() && slot == nextSlot && plugin.kitPreviewManager.previewLevels.get(clicker) < plugin.kitPreviewManager.previewedKits.get(clicker).getLevels().size()) {
                    plugin.soundPlayer.playSound(MenuSoundType.NEXT_PAGE_BUTTON, clicker);
                    plugin.particleManager.play(MenuEvent.NEXT_PAGE_BUTTON, clicker);

                    plugin.kitPreviewManager.openPreviewAt(clicker, plugin.kitPreviewManager.previewLevels.get(clicker) + 1, plugin.kitPreviewManager.previewedKits.get(clicker), plugin.kitPreviewManager.previewOpeners.contains(clicker), true);
                } else {
                    // Any other click on an item in the preview gets the deny feedback; empty
                    // slots stay silent.
                    if (clicked != null && clicked.getType() != Material.AIR) {
                        plugin.soundPlayer.playSound(MenuSoundType.NO_MOVE_MENU_ITEM, clicker);
                        plugin.particleManager.play(MenuEvent.NO_MOVE_MENU_ITEM, clicker);
                    }
                }
            }
        }
    }
}
