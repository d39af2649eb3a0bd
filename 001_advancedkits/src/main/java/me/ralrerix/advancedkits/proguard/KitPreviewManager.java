/*
 * Opens and tracks one kit preview inventory per player. showPreview finds the kit's preview menu
 * settings, builds a titled inventory and records the player's kit and level in the shared maps.
 * It then fills the inventory through fillers and scheduled preview-item tasks, and opens it.
 * updateNavigationButtons redraws the upgrade, next and previous buttons from the player's upgrade
 * status and position among the levels. closePreview cancels the player's tasks and clears every
 * per-player entry. An openInventories entry marks a preview as open: showPreview returns early
 * while one exists unless reset is set, and closePreview does nothing without one.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public final class KitPreviewManager extends PluginComponent {
    /**
     * Keyed by player; whether a player has an entry here is what showPreview and closePreview
     * check to decide if a preview is open.
     */
    public final ConcurrentHashMap<Player, Inventory> openInventories = new ConcurrentHashMap<>();
    /**
     * Kit shown to each player, written by showPreview and removed by closePreview.
     */
    public final ConcurrentHashMap<Player, Kit> previewedKits = new ConcurrentHashMap<>();
    /**
     * Level number shown to each player; updateNavigationButtons reads it to work out the upgrade
     * status.
     */
    public final ConcurrentHashMap<Player, Integer> previewLevels = new ConcurrentHashMap<>();
    /**
     * Players whose preview was opened from the kits menu (fromMenu true); showPreview removes the
     * player when fromMenu is false.
     */
    public final HashSet<Player> previewOpeners = new HashSet<>();
    public final ConcurrentHashMap<Player, MenuConfig> currentCategories = new ConcurrentHashMap<>();

    public KitPreviewManager(@NotNull AdvancedKits kits) {
        super(kits);
    }

    /**
     * Resolves the level number with kit.getLevel and always passes reset true, so any running
     * preview task and open-inventory entry for the player are dropped before the new preview is
     * built.
     */
    public final void openPreviewAt(Player player, int level, Kit kit, boolean fromMenu, boolean refresh) {
        this.showPreview(player, kit.getLevel(level), fromMenu, true);
    }

    /**
     * Steps run in a fixed order: optional reset, the early returns, closing the kits menu,
     * recording state, the title, creating the inventory, sound and particles, filling, preview
     * items, the upgrade task and finally opening. With reset false and an entry already present,
     * the call does nothing.
     */
    public final void showPreview(Player player, KitLevel kitLevel, boolean fromMenu, boolean reset) {
        // Reset cancels the player's preview task and forgets the open inventory, so the
        // containsKey check below lets a new one be built.
        if (reset) {
            this.plugin.previewTaskManager.cancelPreviewTask(player);
            this.openInventories.remove(player);
        }
        if (this.openInventories.containsKey(player)) return;
        // If no preview menu is configured under the kit's preview menu name, nothing is opened
        // and no per-player state is recorded.
        PreviewMenuSettings previewMenuSettings = this.plugin.previewMenuRegistry.findMenu(kitLevel.getKit().getPreviewMenu());
        if (previewMenuSettings == null) {
            return;
        }
        // Opening from the kits menu closes that menu first, with both flags false, and marks the
        // player as a preview opener.
        if (fromMenu) {
            this.plugin.kitMenuManager.closeKitsMenu(player, false, false);
            this.previewOpeners.add(player);
        } else {
            this.previewOpeners.remove(player);
        }
        this.previewedKits.put(player, kitLevel.getKit());
        this.previewLevels.put(player, kitLevel.getLevel());
        // Placeholders are substituted in this order: kit identifier, level identifier, display
        // name, and last the player placeholders on the already-substituted title.
        String title = PlaceholderUtils.replaceRegex(previewMenuSettings.title, "{kit}", kitLevel.getKit().getIdentifier());
        title = PlaceholderUtils.replaceRegex(title, "{level}", kitLevel.getIdentifier());
        title = PlaceholderUtils.replaceRegex(title, "{display_name}", kitLevel.getKit().getDisplayName());
        title = PlaceholderUtils.applyPlaceholders(player, title);
        // The type "CHEST" gives a chest of rows * 9 slots, so 3 rows give 27. Any other type must
        // name an InventoryType constant, because valueOf throws IllegalArgumentException for an
        // unknown name.
        Inventory inventory = previewMenuSettings.type.equals("CHEST") ? this.plugin.getServer().createInventory(player, Objects.requireNonNull(previewMenuSettings).rows * 9, title) : this.plugin.getServer().createInventory(player, InventoryType.valueOf(previewMenuSettings.type), title);
        // Recorded before filling and opening, so the tasks and any later calls already see the
        // preview as open.
        this.openInventories.put(player, inventory);
        this.plugin.soundPlayer.playSound(MenuSoundType.OPEN_PREVIEW_KITS_MENU, player);
        this.plugin.particleManager.play(MenuEvent.OPEN_PREVIEW_KITS_MENU, player);

        // On reset, each of the player's existing random fill tasks is handed the new inventory
        // through transferItems, and no new filler tasks are started.
        if (reset) {
            for (RandomFillTask randomFillTask : this.plugin.previewTaskManager.getRandomTasks(player.getUniqueId())) {
                randomFillTask.transferItems(inventory);
            }
        } else {
            // Without reset, every filler configured for the menu gets a new task through
            // fillInventory.
            this.plugin.menuFillerManager.fillInventory(player, inventory, previewMenuSettings.fillers);
        }

        // Preview items are placed only when the level has a non-null, non-empty list.
        if (kitLevel.getPreviewItems() != null && !kitLevel.getPreviewItems().isEmpty()) {
            // The fill task gets its own list built from the configured slot set.
            ArrayList slots = new ArrayList(previewMenuSettings.slots);
            // Delay and interval are in ticks and are converted to milliseconds at 50 ms per tick
            // below; a delay of 20 ticks waits 1000 ms.
            long delay = previewMenuSettings.delay;
            long interval = previewMenuSettings.interval;
            // An interval below one tick places all preview items at once
            PreviewFillTask previewFillTask = new PreviewFillTask(this.plugin, player, inventory, kitLevel, slots, interval < 1L);
            // Instant mode places everything in one run: with a positive delay that run happens
            // later through TaskRunner, otherwise it happens right away in this call.
            if (previewFillTask.instant) {
                if (delay > 0L) {
                    this.plugin.taskScheduler.runLater(() -> TaskRunner.runTask(this.plugin, previewFillTask), delay * 50L, TimeUnit.MILLISECONDS);
                } else {
                    previewFillTask.run();
                }
            } else {
                // Stepwise mode repeats the task every interval after the delay, so an interval of
                // 2 runs it every 100 ms. The returned handle is kept on the fill task.
                CancellableTask cancellableTask = this.plugin.taskScheduler.runTimer(previewFillTask, delay * 50L, interval * 50L, TimeUnit.MILLISECONDS);
                previewFillTask.task = cancellableTask;
            }
        }
        // Upgrade buttons are kept up to date by a separate preview task, scheduled per player
        // with this inventory and these settings.
        if (previewMenuSettings.upgradeButtonsEnabled) {
            this.plugin.previewTaskManager.schedulePreviewTask(player, kitLevel, inventory, previewMenuSettings);
        }
        // The inventory is opened last, after all state, fillers and tasks are in place.
        player.openInventory(inventory);
    }

    /**
     * Upgrade, next and previous buttons are each rewritten only when the slot's item differs. The
     * upgrade status button goes into upgradeSlot.
     */
    public final void updateNavigationButtons(Player player, Inventory inventory, KitLevel kitLevel) {
        // Settings are looked up again by the kit's preview menu name, and the three button slots
        // are read from them.
        PreviewMenuSettings previewMenuSettings = this.plugin.previewMenuRegistry.findMenu(kitLevel.getKit().getPreviewMenu());
        int previousSlot = previewMenuSettings.previousSlot;
        int nextSlot = previewMenuSettings.nextSlot;
        int upgradeSlot = previewMenuSettings.upgradeSlot;
        YamlDocument yamlDocument = this.plugin.configManager.getFile(ConfigFile.CONFIG);
        // Placeholders for the level being shown are built once and passed to every button item
        // below.
        Map map = this.plugin.kitManager.getUpgradePlaceholders(player, kitLevel.getKit(), kitLevel.getLevel());
        // The status is computed for the level stored in previewLevels for this player. Each case
        // builds its button from the matching preview-kits-menu section of the main config.
        switch (this.plugin.kitManager.getUpgradeStatus(player, kitLevel.getKit(), this.previewLevels.get(player))) {
            case AVAILABLE: {
                ItemStack itemStack = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.available-upgrade-button"), player, map);
                if (inventory.getItem(upgradeSlot) == null || !Objects.equals(inventory.getItem(upgradeSlot), itemStack)) {
                    inventory.setItem(upgradeSlot, itemStack);
                }
                break;
            }
            case COMPLETE: {
                ItemStack itemStack = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.complete-upgrade-button"), player, map);
                if (inventory.getItem(upgradeSlot) == null || !Objects.equals(inventory.getItem(upgradeSlot), itemStack)) {
                    inventory.setItem(upgradeSlot, itemStack);
                }
                break;
            }
            case CURRENT: {
                ItemStack itemStack = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.current-upgrade-button"), player, map);
                if (inventory.getItem(upgradeSlot) == null || !Objects.equals(inventory.getItem(upgradeSlot), itemStack)) {
                    inventory.setItem(upgradeSlot, itemStack);
                }
                break;
            }
            case INSUFFICIENT_FUNDS: {
                ItemStack itemStack = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.insufficient-funds-upgrade-button"), player, map);
                if (inventory.getItem(upgradeSlot) == null || !Objects.equals(inventory.getItem(upgradeSlot), itemStack)) {
                    inventory.setItem(upgradeSlot, itemStack);
                }
                break;
            }
            case IN_DELAY: {
                ItemStack itemStack = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.delay-upgrade-button"), player, map);
                if (inventory.getItem(upgradeSlot) == null || !Objects.equals(inventory.getItem(upgradeSlot), itemStack)) {
                    inventory.setItem(upgradeSlot, itemStack);
                }
                break;
            }
            case LOCKED: {
                ItemStack itemStack = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.locked-upgrade-button"), player, map);
                if (inventory.getItem(upgradeSlot) == null || !Objects.equals(inventory.getItem(upgradeSlot), itemStack)) {
                    inventory.setItem(upgradeSlot, itemStack);
                }
                break;
            }
            case MAXIMUM_LEVEL: {
                ItemStack itemStack = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.maximum-level-upgrade-button"), player, map);
                if (inventory.getItem(upgradeSlot) == null || !Objects.equals(inventory.getItem(upgradeSlot), itemStack)) {
                    inventory.setItem(upgradeSlot, itemStack);
                }
                break;
            }
            case NO_UPGRADE: {
                ItemStack itemStack = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.no-upgrade-button"), player, map);
                if (inventory.getItem(upgradeSlot) == null || !Objects.equals(inventory.getItem(upgradeSlot), itemStack)) {
                    inventory.setItem(upgradeSlot, itemStack);
                }
                break;
            }
            case DEFAULT_LEVEL: {
                ItemStack itemStack = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.default-level-upgrade-button"), player, map);
                if (inventory.getItem(upgradeSlot) == null || !Objects.equals(inventory.getItem(upgradeSlot), itemStack)) {
                    inventory.setItem(upgradeSlot, itemStack);
                }
                break;
            }
            case UNAVAILABLE: {
                ItemStack itemStack = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.unavailable-upgrade-button"), player, map);
                if (inventory.getItem(upgradeSlot) == null || !Objects.equals(inventory.getItem(upgradeSlot), itemStack)) {
                    inventory.setItem(upgradeSlot, itemStack);
                }
                break;
            }
            // Any other status leaves upgradeSlot unchanged.
            default:
                break;
        }
        // A level equal to the level count gets the no-next-page button: with 3 levels, level 3
        // gets it and lower levels get next-page.
        if (kitLevel.getLevel() == kitLevel.getKit().getLevels().size()) {
            ItemStack noNextButton = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.no-next-page-button"), player, map);
            if (inventory.getItem(nextSlot) == null || !Objects.equals(inventory.getItem(nextSlot), noNextButton)) {
                inventory.setItem(nextSlot, noNextButton);
            }
        } else {
            ItemStack nextButton = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.next-page-button"), player, map);
            if (inventory.getItem(nextSlot) == null || !Objects.equals(inventory.getItem(nextSlot), nextButton)) {
                inventory.setItem(nextSlot, nextButton);
            }
        }
        // The kit's default level marks the first page, not level 1. When the default level is 2,
        // level 2 gets no-previous-page and level 3 gets previous-page.
        if (kitLevel.getLevel() == kitLevel.getKit().getDefaultKitLevel().getLevel()) {
            ItemStack noPreviousButton = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.no-previous-page-button"), player, map);
            if (inventory.getItem(previousSlot) == null || !Objects.equals(inventory.getItem(previousSlot), noPreviousButton)) {
                inventory.setItem(previousSlot, noPreviousButton);
            }
        } else {
            ItemStack previousButton = ItemStackBuilder.createItem(yamlDocument.getSection("preview-kits-menu.previous-page-button"), player, map);
            if (inventory.getItem(previousSlot) == null || !Objects.equals(inventory.getItem(previousSlot), previousButton)) {
                inventory.setItem(previousSlot, previousButton);
                return;
            }
        }
    }

    /**
     * Cancels both the player's preview task and random fill tasks, then clears the kit, level and
     * opener entries. The openInventories entry is removed last, after the close sound and
     * particles, which play only when runActions is true.
     */
    public final void closePreview(Player player, boolean closeInventory, boolean runActions) {
        if (!this.openInventories.containsKey(player)) {
            return;
        }
        this.plugin.previewTaskManager.cancelPreviewTask(player);
        this.plugin.previewTaskManager.cancelRandomTask(player.getUniqueId());
        this.previewLevels.remove(player);
        this.previewedKits.remove(player);
        this.previewOpeners.remove(player);
        if (runActions) {
            this.plugin.soundPlayer.playSound(MenuSoundType.CLOSE_PREVIEW_KITS_MENU, player);
            this.plugin.particleManager.play(MenuEvent.CLOSE_PREVIEW_KITS_MENU, player);
        }
        this.openInventories.remove(player);
        // With closeInventory false, only the plugin's state is cleared and the player's open view
        // is left as it is.
        if (closeInventory) {
            player.closeInventory();
        }
    }

    /**
     * Calls closePreview for every online player; players without an open preview are skipped by
     * its own check.
     */
    public final void closeAllPreviews(boolean closeInventory, boolean runActions) {
        for (Player player : this.plugin.getServer().getOnlinePlayers()) {
            this.closePreview(player, closeInventory, runActions);
        }
    }
}
