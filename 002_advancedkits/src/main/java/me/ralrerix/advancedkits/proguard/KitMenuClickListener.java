/*
 * Handles inventory clicks while a player has the kits menu, a category menu or a kit preview
 * open. It cancels item movement and turns clicks on configured slots into actions. A click is
 * first matched against the per-player inventory maps in kitsMenuManager and kitPreviewManager,
 * and clicks in any other inventory view are left alone. Slots in the main and category menus
 * close the menu, open a category, preview a kit at the player's saved level or claim it,
 * depending on which click-type set in menuSettings holds the click. In a preview, the upgrade
 * slot runs kitManager.checkUpgrade and, when the result is AVAILABLE, fires UpgradeKitEvent,
 * charges the level's currency and saves the new level. Refused clicks play paired sound and
 * particle effects.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.event.user.UpgradeKitEvent;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.KitStatus;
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
 * The plugin reference reached as this.plugin comes from PluginComponent and is the only route to
 * the managers, settings and effects used below.
 */
public final class KitMenuClickListener extends PluginComponent implements Listener {

    public KitMenuClickListener(@NotNull AdvancedKits plugin) {
        super(plugin);
    }

    /**
     * With ignoreCancelled set, clicks already cancelled by another listener never reach this
     * handler, so none of the menu actions run for them.
     */
    @EventHandler(ignoreCancelled = true)
    public final void onInventoryClick(InventoryClickEvent event) {
        // Only players have menus stored in the per-player maps, so other clicking entities are
        // ignored.
        if (!(event.getWhoClicked() instanceof Player)) return;
        Inventory clicked = event.getClickedInventory();
        // The clicked inventory is null when the click lands outside the inventory window, and the
        // equals checks below need a real inventory.
        if (clicked == null) return;
        Player player = (Player) event.getWhoClicked();
        // The top inventory of the view is used to decide whether a plugin menu is open, while
        // clicked tells which half was actually clicked.
        Inventory menu = event.getInventory();

        // Only handle clicks while the kits menu, a preview menu or a category menu is open
        boolean isKitsMenu = (this.plugin.kitsMenuManager.openInventories.containsKey(player)
                && this.plugin.kitsMenuManager.openInventories.get(player).equals(menu)) || (
                this.plugin.kitPreviewManager.openPreviews.containsKey(player)
                        && this.plugin.kitPreviewManager.openPreviews.get(player).equals(menu)
        ) || this.plugin.kitsMenuManager.categoryInventories.values().stream().anyMatch(category ->
                category.containsKey(player) && category.get(player).equals(menu)
        );

        // Returning here without cancelling leaves clicks in unrelated inventories untouched.
        if (!isKitsMenu) return;

        InventoryAction action = event.getAction();
        ItemStack cursor = event.getCursor();

        // Clicks in the player's own inventory are refused only when they would pull items out of
        // the menu or push items into it. A double-click collect would take matching stackable
        // items from the menu, and a shift-click would move an item into a free menu slot. Any
        // other click in the player's own inventory falls through both branches below uncancelled,
        // so players can still rearrange their own items.
        if (clicked.equals(player.getInventory()) && ((
                action == InventoryAction.COLLECT_TO_CURSOR
                && menu.containsAtLeast(cursor, 1)
                && cursor.getMaxStackSize() != 1) || (
                action == InventoryAction.MOVE_TO_OTHER_INVENTORY
                && menu.firstEmpty() != -1))
        ) {
            this.plugin.soundEffects.play(SoundTrigger.NO_MOVE_MENU_ITEM, player);
            this.plugin.particleEffects.play(ParticleTrigger.NO_MOVE_MENU_ITEM, player);
            event.setCancelled(true);
            return;
        }

        // The slot index within the clicked inventory is 0-based, while configured slot lists are
        // compared with slot + 1. For example, the top-left slot 0 matches a configured slot 1,
        // and slot 9 matches 10.
        int slot = event.getSlot();

        // Each category keeps its own player-to-inventory map, so the clicked inventory is tested
        // against this player's entry in every category until one matches.
        for (Map<Player, Inventory> inventories : this.plugin.kitsMenuManager.categoryInventories.values()) {
            if (clicked.equals(inventories.get(player))) {
                // The event is cancelled before any branch, so no item in a category menu can
                // move, whatever action follows.
                event.setCancelled(true);
                ItemStack current = event.getCurrentItem();
                ClickType click = event.getClick();

                // Two kinds of click are refused with feedback. The first is a number-key swap
                // while the menu still has a free slot, which could drop a hotbar item into it.
                // The second is any click made while the cursor holds an item.
                if ((click == ClickType.NUMBER_KEY
                        && action != InventoryAction.NOTHING
                        && inventories.containsKey(player)
                        && inventories.get(player).firstEmpty() != -1)
                        || cursor.getType() != Material.AIR
                ) {
                    this.plugin.soundEffects.play(SoundTrigger.NO_MOVE_MENU_ITEM, player);
                    this.plugin.particleEffects.play(ParticleTrigger.NO_MOVE_MENU_ITEM, player);
                    return;
                }

                if (clicked.equals(inventories.get(player))) {
                    PreviewMenuSettings category = null;
                    // Finds the category whose per-player inventory map is the one matched above.
                    // Without it, the category's close slots and kits are unknown and the click
                    // is ignored.
                    for (Map.Entry<PreviewMenuSettings, Map<Player, Inventory>> entry : this.plugin.kitsMenuManager.categoryInventories.entrySet()) {
                        if (entry.getValue().equals(inventories)) {
                            category = entry.getKey();
                            break;
                        }
                    }
                    if (category == null) return;

                    // Close-slot positions are checked before kit slots, so a slot listed in both
                    // acts only as a close button.
                    if (category.closeSlots.contains(slot + 1)) {
                        if (this.plugin.menuSettings.buttonClickTypes.contains(click)) {
                            // A close click with a button click type closes the category menu with
                            // both flags true. The main-menu branch below calls closeMenu with
                            // true and false instead.
                            this.plugin.kitsMenuManager.closeCategoryMenu(player, true, true);
                        } else {
                            this.plugin.soundEffects.play(SoundTrigger.NO_MOVE_MENU_ITEM, player);
                            this.plugin.particleEffects.play(ParticleTrigger.NO_MOVE_MENU_ITEM, player);
                        }
                        return;
                    }

                    // The kits are searched in set order, and the first kit whose slot list
                    // contains the clicked position handles the click.
                    for (KitConfig value : category.kitData.kitSet) {
                        if (value.slots.contains(slot + 1)) {
                            if (this.plugin.menuSettings.previewClickTypes.contains(click)) {
                                // When closeMenuBeforeOpenPreview is set, the category menu is
                                // closed first, without the second flag used on the close button,
                                // and only then is the preview opened.
                                if (this.plugin.menuSettings.closeMenuBeforeOpenPreview) {
                                    this.plugin.kitsMenuManager.closeCategoryMenu(player, true, false);
                                }
                                Kit kit = value.kit;
                                // The player's saved level number for this kit is read by kit
                                // identifier, and if getLevel gives null for it, the preview falls
                                // back to the kit's default level.
                                Integer kitLevelId = this.plugin.userDataManager.getUser(player.getUniqueId()).getUserDatabase().getDataSave().getKitLevels().get(value.kit.getIdentifier());
                                KitLevel currentLevel = kit.getLevel(kitLevelId);
                                if (currentLevel == null) {
                                    currentLevel = value.kit.getDefaultKitLevel();
                                }
                                this.plugin.kitPreviewManager.openPreview(player, currentLevel, true, false);
                            } else if (this.plugin.menuSettings.claimClickTypes.contains(click)) {
                                User user = this.plugin.userDataManager.getUser(player.getUniqueId());
                                // The status is read before giveKitAtCurrentLevel runs, so the
                                // choice between the success and failure close options reflects
                                // the kit's state before the claim. Any close happens before the
                                // kit is given.
                                if (user.getKitStatus(value.kit) == KitStatus.AVAILABLE) {
                                    if (this.plugin.menuSettings.closeMenuOnClaimSuccess)
                                        this.plugin.kitsMenuManager.closeCategoryMenu(player, true, true);
                                } else {
                                    if (this.plugin.menuSettings.closeMenuOnClaimFailure)
                                        this.plugin.kitsMenuManager.closeCategoryMenu(player, true, true);
                                }
                                // The kit is handed out whether or not the status was AVAILABLE,
                                // and the final false argument is passed unchanged in both menus.
                                this.plugin.kitManager.giveKitAtCurrentLevel(player, value.kit, false);
                            } else {
                                // A kit slot clicked with a type that is neither a preview nor a
                                // claim click type only gets feedback.
                                this.plugin.soundEffects.play(SoundTrigger.NO_MOVE_MENU_ITEM, player);
                                this.plugin.particleEffects.play(ParticleTrigger.NO_MOVE_MENU_ITEM, player);
                            }
                            return;
                        }
                    }

                    // A click on an empty slot is silent, while a click on a decorative item that
                    // is not a button gets the refusal feedback.
                    if (current != null && current.getType() != Material.AIR) {
                        this.plugin.soundEffects.play(SoundTrigger.NO_MOVE_MENU_ITEM, player);
                        this.plugin.particleEffects.play(ParticleTrigger.NO_MOVE_MENU_ITEM, player);
                    }
                    return;
                }
                return;
            }
        }

        // The main menu and the preview share the same cancel and refusal checks before being told
        // apart below.
        if (clicked.equals(this.plugin.kitsMenuManager.openInventories.get(player))
                || clicked.equals(this.plugin.kitPreviewManager.openPreviews.get(player))) {
            event.setCancelled(true);
            ItemStack current = event.getCurrentItem();
            ClickType click = event.getClick();
            // The number-key test refuses the swap if either the player's main menu or preview has
            // a free slot, not only the inventory that was clicked.
            if ((click == ClickType.NUMBER_KEY
                    && action != InventoryAction.NOTHING
                    && ((this.plugin.kitsMenuManager.openInventories.containsKey(player)
                        && this.plugin.kitsMenuManager.openInventories.get(player).firstEmpty() != -1)
                        || (this.plugin.kitPreviewManager.openPreviews.containsKey(player)
                        && this.plugin.kitPreviewManager.openPreviews.get(player).firstEmpty() != -1)))
                    || cursor.getType() != Material.AIR) {
                this.plugin.soundEffects.play(SoundTrigger.NO_MOVE_MENU_ITEM, player);
                this.plugin.particleEffects.play(ParticleTrigger.NO_MOVE_MENU_ITEM, player);
                return;
            }
            // In the main menu, kit slots are checked before category buttons, so a position
            // listed for both a kit and a category acts as the kit.
            if (clicked.equals(this.plugin.kitsMenuManager.openInventories.get(player))) {
                for (KitConfig kitConfig : this.plugin.kitsMenuManager.kitsMenu.kitSet) {
                    if (kitConfig.slots.contains(slot + 1)) {
                        if (this.plugin.menuSettings.previewClickTypes.contains(click)) {
                            if (this.plugin.menuSettings.closeMenuBeforeOpenPreview) {
                                // Closing the main menu before the preview mirrors the category
                                // branch, but it uses closeMenu, which leaves kitsMenuManager's
                                // category maps alone.
                                this.plugin.kitsMenuManager.closeMenu(player, true, false);
                            }
                            Kit kit = kitConfig.kit;
                            Integer kitLevelId = this.plugin.userDataManager.getUser(player.getUniqueId()).getUserDatabase().getDataSave().getKitLevels().get(kitConfig.kit.getIdentifier());
                            KitLevel currentLevel = kit.getLevel(kitLevelId);
                            if (currentLevel == null) {
                                currentLevel = kitConfig.kit.getDefaultKitLevel();
                            }
                            this.plugin.kitPreviewManager.openPreview(player, currentLevel, true, false);
                        } else if (this.plugin.menuSettings.claimClickTypes.contains(click)) {
                            User user = this.plugin.userDataManager.getUser(player.getUniqueId());
                            if (user.getKitStatus(kitConfig.kit) == KitStatus.AVAILABLE) {
                                if (this.plugin.menuSettings.closeMenuOnClaimSuccess)
                                    this.plugin.kitsMenuManager.closeMenu(player, true, false);
                            } else {
                                if (this.plugin.menuSettings.closeMenuOnClaimFailure)
                                    this.plugin.kitsMenuManager.closeMenu(player, true, false);
                            }
                            this.plugin.kitManager.giveKitAtCurrentLevel(player, kitConfig.kit, false);
                        } else {
                            this.plugin.soundEffects.play(SoundTrigger.NO_MOVE_MENU_ITEM, player);
                            this.plugin.particleEffects.play(ParticleTrigger.NO_MOVE_MENU_ITEM, player);
                        }
                        return;
                    }
                }
                // Category buttons come from the keys of categoryInventories, so a category
                // appears here whether or not the player has ever opened it.
                for (PreviewMenuSettings category : this.plugin.kitsMenuManager.categoryInventories.keySet()) {
                    if (category.slots.contains(slot + 1)) {
                        if (this.plugin.menuSettings.buttonClickTypes.contains(click)) {
                            if (this.plugin.menuSettings.closeMenuBeforeOpenCategory) {
                                this.plugin.kitsMenuManager.closeMenu(player, true, false);
                            }
                            // With closeMenuBeforeOpenCategory off, the category menu is opened
                            // while the main menu is still registered as open.
                            this.plugin.kitsMenuManager.openCategoryMenu(player, category, false);
                        } else {
                            this.plugin.soundEffects.play(SoundTrigger.NO_MOVE_MENU_ITEM, player);
                            this.plugin.particleEffects.play(ParticleTrigger.NO_MOVE_MENU_ITEM, player);
                        }
                        return;
                    }
                }

                if (current != null && current.getType() != Material.AIR) {
                    this.plugin.soundEffects.play(SoundTrigger.NO_MOVE_MENU_ITEM, player);
                    this.plugin.particleEffects.play(ParticleTrigger.NO_MOVE_MENU_ITEM, player);
                }

            } else if (clicked.equals(this.plugin.kitPreviewManager.openPreviews.get(player))) {
                // The previous-page, next-page and upgrade slots are compared with the raw
                // 0-based slot, without the +1 used for kit slots.
                MenuItemSettings preview = this.plugin.previewMenuManager.findMenu(this.plugin.kitPreviewManager.previewedKits.get(player).getPreviewMenu());
                // The three button slots are read from the preview settings found through the name
                // returned by the previewed kit's getPreviewMenu.
                int previousPageItemSlot = preview.previousPageSlot;
                int nextPageItemSlot = preview.nextPageSlot;
                int upgradeButtonSlot = preview.upgradeSlot;

                // The upgrade button is checked before the page buttons, so if the upgrade slot
                // equals a page slot, the upgrade wins. checkUpgrade gets the kit being previewed
                // and the level currently displayed.
                if (this.plugin.menuSettings.buttonClickTypes.contains(click) && slot == upgradeButtonSlot) {
                    switch (this.plugin.kitManager.checkUpgrade(player, this.plugin.kitPreviewManager.previewedKits.get(player), this.plugin.kitPreviewManager.playerLevels.get(player))) {
                        case LOCKED:
                            this.plugin.soundEffects.play(SoundTrigger.LOCKED_UPGRADE, player);
                            this.plugin.particleEffects.play(ParticleTrigger.LOCKED_UPGRADE, player);
                            break;
                        case AVAILABLE:
                            User user = this.plugin.userDataManager.getUser(player.getUniqueId());
                            // The target level is the player's saved level plus one. For example,
                            // a saved level of 2 asks the kit for level 3.
                            KitLevel newKitLevel = this.plugin.kitPreviewManager.previewedKits.get(player).getLevel(
                                    user.getUserDatabase().getDataSave().getKitLevels().get(this.plugin.kitPreviewManager.previewedKits.get(player).getIdentifier()) + 1
                            );
                            // The event is fired before any money is taken, and everything after
                            // it reads the level from the event rather than from the local
                            // variable.
                            UpgradeKitEvent upgradeKitEvent = new UpgradeKitEvent(user, newKitLevel);
                            this.plugin.getServer().getPluginManager().callEvent(upgradeKitEvent);
                            if (upgradeKitEvent.isCancelled()) return;
                            // The currency is looked up by the name the level's getCurrency
                            // returns, and if no provider is registered under it, the upgrade
                            // stops before anything is charged or saved.
                            CurrencyProvider currency = this.plugin.costFormatter.currencies.get(upgradeKitEvent.getNewKitLevel().getCurrency());
                            if (currency == null) return;
                            // If withdraw returns false, the level is not saved and no cooldowns
                            // change. The charge must come before the put below.
                            if (!currency.withdraw(user, upgradeKitEvent.getNewKitLevel().getCost())) return;
                            // The new level number is stored under the identifier of the kit that
                            // owns the event's level.
                            user.getUserDatabase().getDataSave().getKitLevels().put(upgradeKitEvent.getNewKitLevel().getKit().getIdentifier(), upgradeKitEvent.getNewKitLevel().getLevel());
                            // The preview settings decide whether the upgrade also clears the
                            // claim cooldown and resets the usage count for this kit to 0.
                            if (preview.resetKitCooldown) {
                                user.getClaimCooldown(this.plugin.kitPreviewManager.previewedKits.get(player)).resetCooldown();
                            }
                            if (preview.resetKitUsages) {
                                user.getUserDatabase().getDataSave().getKitUsages().put(this.plugin.kitPreviewManager.previewedKits.get(player).getIdentifier(), 0);
                            }
                            // The buy cooldown for the next upgrade comes from the level after the
                            // new one. For example, upgrading to level 2 when level 3 has a buy
                            // delay of 600 sets a 600-second buy cooldown. No cooldown is set when
                            // there is no further level, when that level is numbered 1, or when
                            // its delay is -1.
                            KitLevel laterKitLevel = upgradeKitEvent.getNewKitLevel().getKit().getLevel(upgradeKitEvent.getNewKitLevel().getLevel() + 1);
                            if (laterKitLevel != null && laterKitLevel.getLevel() != 1 && laterKitLevel.getBuyDelay() != -1L) {
                                user.getBuyCooldown(upgradeKitEvent.getNewKitLevel().getKit()).setCooldown(TimeUnit.SECONDS, laterKitLevel.getBuyDelay());
                            }
                            // The success effects play before the preview is refreshed.
                            this.plugin.soundEffects.play(SoundTrigger.AVAILABLE_UPGRADE, player);
                            this.plugin.particleEffects.play(ParticleTrigger.AVAILABLE_UPGRADE, player);
                            // The comparison treats levels as numbered from 1 up to the number of
                            // levels. With 3 levels, upgrading to 2 opens the preview for level 3,
                            // while upgrading to 3 fails 3 < 3. In that case the preview stays
                            // open and only its upgrade button is replaced by the maximum-level
                            // button from the config file.
                            if (upgradeKitEvent.getNewKitLevel().getLevel() < upgradeKitEvent.getNewKitLevel().getKit().getLevels().size())
                                this.plugin.kitPreviewManager.openPreview(player, upgradeKitEvent.getNewKitLevel().getKit().getLevel(upgradeKitEvent.getNewKitLevel().getLevel() + 1), this.plugin.kitPreviewManager.activePlayers.contains(player), true);
                            else {
                                // The replacement item is built from the maximum-level button
                                // section of the main config, with placeholders filled for the
                                // level just reached.
                                this.plugin.kitPreviewManager.openPreviews.get(player).setItem(upgradeButtonSlot, ItemStackBuilder.buildItem(
                                        this.plugin.configFileStore.getFile(ConfigFile.CONFIG).getSection("preview-kits-menu.maximum-level-upgrade-button"),
                                        player,
                                        this.plugin.kitManager.getUpgradePlaceholders(player, upgradeKitEvent.getNewKitLevel().getKit(), upgradeKitEvent.getNewKitLevel().getLevel())
                                ));
                            }
                            break;
                        // Every result other than AVAILABLE only plays its own sound and particle
                        // pair and changes no saved data.
                        case NO_UPGRADE:
                            this.plugin.soundEffects.play(SoundTrigger.NO_AVAILABLE_UPGRADES, player);
                            this.plugin.particleEffects.play(ParticleTrigger.NO_AVAILABLE_UPGRADES, player);
                            break;
                        case DEFAULT_LEVEL:
                            this.plugin.soundEffects.play(SoundTrigger.DEFAULT_LEVEL_UPGRADE, player);
                            this.plugin.particleEffects.play(ParticleTrigger.DEFAULT_LEVEL_UPGRADE, player);
                            break;
                        case MAXIMUM_LEVEL:
                            this.plugin.soundEffects.play(SoundTrigger.MAXIMUM_LEVEL_UPGRADE, player);
                            this.plugin.particleEffects.play(ParticleTrigger.MAXIMUM_LEVEL_UPGRADE, player);
                            break;
                        case INSUFFICIENT_FUNDS:
                            this.plugin.soundEffects.play(SoundTrigger.INSUFFICIENT_FUNDS_UPGRADE, player);
                            this.plugin.particleEffects.play(ParticleTrigger.INSUFFICIENT_FUNDS_UPGRADE, player);
                            break;
                        case IN_DELAY:
                            this.plugin.soundEffects.play(SoundTrigger.DELAY_UPGRADE, player);
                            this.plugin.particleEffects.play(ParticleTrigger.DELAY_UPGRADE, player);
                            break;
                        case COMPLETE:
                            this.plugin.soundEffects.play(SoundTrigger.COMPLETE_UPGRADE, player);
                            this.plugin.particleEffects.play(ParticleTrigger.COMPLETE_UPGRADE, player);
                            break;
                        case UNAVAILABLE:
                            this.plugin.soundEffects.play(SoundTrigger.UNAVAILABLE_UPGRADE, player);
                            this.plugin.particleEffects.play(ParticleTrigger.UNAVAILABLE_UPGRADE, player);
                            break;
                        case CURRENT:
                            this.plugin.soundEffects.play(SoundTrigger.CURRENT_UPGRADE, player);
                            this.plugin.particleEffects.play(ParticleTrigger.CURRENT_UPGRADE, player);
                            break;
                    }
                } else if (this.plugin.menuSettings.buttonClickTypes.contains(click)
                        && this.plugin.kitPreviewManager.previewedKits.get(player).isUpgradable()
                        && slot == previousPageItemSlot
                        && this.plugin.kitPreviewManager.playerLevels.get(player) - 1 > 0) {
                    this.plugin.soundEffects.play(SoundTrigger.PREVIOUS_PAGE_BUTTON, player);
                    this.plugin.particleEffects.play(ParticleTrigger.PREVIOUS_PAGE_BUTTON, player);
                    // The preview is reopened one level lower, and whether the player is in
                    // activePlayers is passed on unchanged.
                    this.plugin.kitPreviewManager.openPreviewLevel(player, this.plugin.kitPreviewManager.playerLevels.get(player) - 1, this.plugin.kitPreviewManager.previewedKits.get(player), this.plugin.kitPreviewManager.activePlayers.contains(player), true);
                } else if (this.plugin.menuSettings.buttonClickTypes.contains(click)
                        && this.plugin.kitPreviewManager.previewedKits.get(player).isUpgradable()
                        && slot == nextPageItemSlot
                        && this.plugin.kitPreviewManager.playerLevels.get(player) < this.plugin.kitPreviewManager.previewedKits.get(player).getLevels().size()) {
                    this.plugin.soundEffects.play(SoundTrigger.NEXT_PAGE_BUTTON, player);
                    this.plugin.particleEffects.play(ParticleTrigger.NEXT_PAGE_BUTTON, player);
                    this.plugin.kitPreviewManager.openPreviewLevel(player, this.plugin.kitPreviewManager.playerLevels.get(player) + 1, this.plugin.kitPreviewManager.previewedKits.get(player), this.plugin.kitPreviewManager.activePlayers.contains(player), true);
                } else {
                    // A preview click that hits no working button gives refusal feedback only when
                    // an item sits in the slot.
                    if (current != null && current.getType() != Material.AIR) {
                        this.plugin.soundEffects.play(SoundTrigger.NO_MOVE_MENU_ITEM, player);
                        this.plugin.particleEffects.play(ParticleTrigger.NO_MOVE_MENU_ITEM, player);
                    }
                }
            }
        }
    }
}
