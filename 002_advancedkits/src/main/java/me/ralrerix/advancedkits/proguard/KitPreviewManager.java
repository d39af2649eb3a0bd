/*
 * Keeps each player's kit-level preview inventory and the state behind it, in maps keyed by
 * Player. openPreview builds an inventory from the kit's preview menu settings and records the
 * kit, level and inventory. It fills the inventory through filler section tasks and a
 * PreviewFillTask, optionally starts a level task, and opens it. updateButtons redraws the
 * upgrade, next and previous buttons from the recorded level. closePreview cancels the player's
 * tasks and drops the entries. An openPreviews entry gates both: openPreview skips a player who
 * has one unless told to replace it, and closePreview does nothing without one.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public final class KitPreviewManager extends PluginComponent {
  public final Map<Player, Inventory> openPreviews = new ConcurrentHashMap<>();
  public final Map<Player, Kit> previewedKits = new ConcurrentHashMap<>();
  /**
   * Holds the level number that updateButtons passes to checkUpgrade; openPreview writes it and
   * closePreview removes it.
   */
  public final Map<Player, Integer> playerLevels = new ConcurrentHashMap<>();
  /**
   * Holds players whose current preview was opened with active true; a later passive open removes
   * them.
   */
  public final Set<Player> activePlayers = new HashSet<>();
  public final Map<Player, PreviewMenuSettings> previousCategories = new ConcurrentHashMap<>();

  public KitPreviewManager(@NotNull AdvancedKits plugin) {
    super(plugin);
  }

  /**
   * Resolves the level by number and opens with closeExisting true, so a preview the player
   * already has is replaced rather than left as is.
   */
  public final void openPreviewLevel(Player player, int levelNumber, Kit kit, boolean active, boolean replace) {
    openPreview(player, kit.getLevel(levelNumber), active, true);
  }

  public final void openPreview(Player player, KitLevel level, boolean active, boolean closeExisting) {
    // Cancelling the level task and dropping the inventory entry lets the containsKey check below
    // pass. Section tasks are kept so they can be handed the new inventory further down.
    if (closeExisting) {
      this.plugin.kitTaskManager.cancelLevelTask(player);
      openPreviews.remove(player);
    }

    if (!openPreviews.containsKey(player)) {
      // An active preview first closes the player's menu through kitsMenuManager and marks the player
      // in activePlayers. A passive preview clears that mark.
      if (active) {
        this.plugin.kitsMenuManager.closeMenu(player, false, false);

        this.activePlayers.add(player);
      } else {
        this.activePlayers.remove(player);
      }

      // Recorded before any level task starts, since updateButtons checks the upgrade status
      // against playerLevels rather than its level argument.
      previewedKits.put(player, level.getKit());
      playerLevels.put(player, level.getLevel());

      // The kit's preview menu name selects the settings that supply size, title, slots, delays,
      // fillers and button slots for everything below.
      MenuItemSettings settings = this.plugin.previewMenuManager.findMenu(level.getKit().getPreviewMenu());

      // Size is rows times 9, so 6 rows give 54 slots. Title placeholders are applied first, then
      // {kit} and {level} are replaced by the kit and level identifiers.
      Inventory gui = this.plugin.getServer().createInventory(
          player,
          (settings.rows * 9),
          FireworkTagger.replaceRegex(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(player, settings.title), "{kit}", level.getKit().getIdentifier()), "{level}", level.getIdentifier())
      );

      openPreviews.put(player, gui);

      this.plugin.soundEffects.play(SoundTrigger.OPEN_PREVIEW_KITS_MENU, player);
      this.plugin.particleEffects.play(ParticleTrigger.OPEN_PREVIEW_KITS_MENU, player);

      // On a reopen, the player's existing filler section tasks are handed the new inventory
      // through refreshInventory. On a first open, fillMenu starts one section task per configured
      // filler.
      if (closeExisting) {
        for (InventoryRefreshTask task : this.plugin.kitTaskManager.getSectionTasks(player.getUniqueId())) {
          task.refreshInventory(gui);
        }
      } else {
        this.plugin.menuFillerManager.fillMenu(player, gui, settings.fillers);
      }

      // Preview items are scheduled only for a non-null, non-empty list. The fill task gets its
      // own copy of the configured slots.
      if (level.getPreviewItems() != null && !level.getPreviewItems().isEmpty()) {
        // A repeat delay below 1 is passed as the instant flag, so the items are filled in one run
        // instead of repeatedly.
        PreviewFillTask fillTask = new PreviewFillTask(this.plugin, player, gui, level, new ArrayList<>(settings.slots), (settings.repeatDelay < 1));
        // Delays and periods are configured in ticks (50 ms each)
        if (fillTask.instant) {
          // A positive start delay delays the single run, so 20 waits 1000 ms. Zero or less
          // runs it at once on the calling thread.
          if ((settings.startDelay > 0L)) {
            // The delayed single run goes through SqliteStorageHelper.runTaskSafely instead of
            // calling run directly.
            this.plugin.taskExecutor.schedule(() -> SqliteStorageHelper.runTaskSafely(this.plugin, fillTask), (settings.startDelay * 50L), TimeUnit.MILLISECONDS);
          } else {
            fillTask.run();
          }
        } else {
          // The first run comes after startDelay ticks and then repeats every repeatDelay ticks.
          // For example, startDelay 0 and repeatDelay 10 run at 0, 500, 1000 ms and so on. The
          // handle is kept on the task so it can be cancelled.
          fillTask.cancelTask = this.plugin.taskExecutor.runTimer(fillTask, (settings.startDelay * 50L), (settings.repeatDelay * 50L), TimeUnit.MILLISECONDS);
        }
      }

      // Started only when the menu enables upgrade buttons; with them disabled there is no level
      // task for later cancels to stop.
      if (settings.upgradeButtonsEnabled) {
        this.plugin.kitTaskManager.startLevelTask(player, level, gui, settings);
      }

      // Opened last, after the inventory is recorded and its contents and tasks are set up.
      player.openInventory(gui);
    }
  }

  /**
   * Sets the upgrade, next and previous buttons. A slot is rewritten only when its current item
   * differs from the newly built one.
   */
  public final void updateButtons(Player player, Inventory gui, KitLevel level) {
    MenuItemSettings settings = this.plugin.previewMenuManager.findMenu(level.getKit().getPreviewMenu());

    int previousSlot = settings.previousPageSlot;
    int nextSlot = settings.nextPageSlot;
    int upgradeSlot = settings.upgradeSlot;

    // Every button section is read from the main config file under preview-kits-menu.
    YamlDocument config = this.plugin.configFileStore.getFile(ConfigFile.CONFIG);
    // Placeholders use the passed level's number, while the status below uses the level stored by
    // openPreview. The two agree when this is called for the level being previewed.
    Map<String, String> placeholders = this.plugin.kitManager.getUpgradePlaceholders(player, level.getKit(), level.getLevel());

    // Each of the ten handled statuses picks its own button section; for example,
    // INSUFFICIENT_FUNDS reads preview-kits-menu.insufficient-funds-upgrade-button. Each branch
    // writes only the upgrade slot.
    switch (this.plugin.kitManager.checkUpgrade(player, level.getKit(), playerLevels.get(player))) {
      case IN_DELAY:
        ItemStack bDelay = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.delay-upgrade-button"), player, placeholders);
        if (!((gui.getItem(upgradeSlot) != null) && Objects.equals(gui.getItem(upgradeSlot), bDelay))) {
          gui.setItem(upgradeSlot, bDelay);
        }

        break;
      case CURRENT:
        ItemStack bCurrent = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.current-upgrade-button"), player, placeholders);
        if (!((gui.getItem(upgradeSlot) != null) && Objects.equals(gui.getItem(upgradeSlot), bCurrent))) {
          gui.setItem(upgradeSlot, bCurrent);
        }

        break;
      case COMPLETE:
        ItemStack bComplete = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.complete-upgrade-button"), player, placeholders);
        if (!((gui.getItem(upgradeSlot) != null) && Objects.equals(gui.getItem(upgradeSlot), bComplete))) {
          gui.setItem(upgradeSlot, bComplete);
        }

        break;
      case UNAVAILABLE:
        ItemStack bUnavailable = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.unavailable-upgrade-button"), player, placeholders);
        if (!((gui.getItem(upgradeSlot) != null) && Objects.equals(gui.getItem(upgradeSlot), bUnavailable))) {
          gui.setItem(upgradeSlot, bUnavailable);
        }

        break;
      case LOCKED:
        ItemStack bLocked = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.locked-upgrade-button"), player, placeholders);
        if (!((gui.getItem(upgradeSlot) != null) && Objects.equals(gui.getItem(upgradeSlot), bLocked))) {
          gui.setItem(upgradeSlot, bLocked);
        }

        break;
      case AVAILABLE:
        ItemStack bCanUpgrade = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.available-upgrade-button"), player, placeholders);

        if (!((gui.getItem(upgradeSlot) != null) && Objects.equals(gui.getItem(upgradeSlot), bCanUpgrade))) {
          gui.setItem(upgradeSlot, bCanUpgrade);
        }

        break;
      case MAXIMUM_LEVEL:
        ItemStack bMax = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.maximum-level-upgrade-button"), player, placeholders);
        if (!((gui.getItem(upgradeSlot) != null) && Objects.equals(gui.getItem(upgradeSlot), bMax))) {
          gui.setItem(upgradeSlot, bMax);
        }
        break;
      case INSUFFICIENT_FUNDS:
        ItemStack bInsufficientFunds = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.insufficient-funds-upgrade-button"), player, placeholders);
        if (!((gui.getItem(upgradeSlot) != null) && Objects.equals(gui.getItem(upgradeSlot), bInsufficientFunds))) {
          gui.setItem(upgradeSlot, bInsufficientFunds);
        }

        break;
      case DEFAULT_LEVEL:
        ItemStack bDefaultLevel = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.default-level-upgrade-button"), player, placeholders);
        if (!((gui.getItem(upgradeSlot) != null) && Objects.equals(gui.getItem(upgradeSlot), bDefaultLevel))) {
          gui.setItem(upgradeSlot, bDefaultLevel);
        }

        break;
      case NO_UPGRADE:
        ItemStack bNoUpgrade = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.no-upgrade-button"), player, placeholders);
        if (!((gui.getItem(upgradeSlot) != null) && Objects.equals(gui.getItem(upgradeSlot), bNoUpgrade))) {
          gui.setItem(upgradeSlot, bNoUpgrade);
        }

        break;
    }

    // Takes the level count as the highest level number: in a kit with 3 levels, level 3 gets the
    // no-next-page button and levels 1 and 2 get the next-page button.
    if (level.getLevel() == level.getKit().getLevels().size()) {
      ItemStack bNo = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.no-next-page-button"), player, placeholders);
      if (!((gui.getItem(nextSlot) != null) && Objects.equals(gui.getItem(nextSlot), bNo))) {
        gui.setItem(nextSlot, bNo);
      }
    } else {
      ItemStack bYes = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.next-page-button"), player, placeholders);
      if (!((gui.getItem(nextSlot) != null) && Objects.equals(gui.getItem(nextSlot), bYes))) {
        gui.setItem(nextSlot, bYes);
      }
    }

    // The previous button is disabled at the kit's default level, not at a fixed number. With
    // default level 1, level 1 shows no-previous-page and higher levels show previous-page.
    if (level.getLevel() == level.getKit().getDefaultKitLevel().getLevel()) {
      ItemStack bNo = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.no-previous-page-button"), player, placeholders);
      if (!((gui.getItem(previousSlot) != null) && Objects.equals(gui.getItem(previousSlot), bNo))) {
        gui.setItem(previousSlot, bNo);
      }
    } else {
      ItemStack bYes = ItemStackBuilder.buildItem(config.getSection("preview-kits-menu.previous-page-button"), player, placeholders);
      if (!((gui.getItem(previousSlot) != null) && Objects.equals(gui.getItem(previousSlot), bYes))) {
        gui.setItem(previousSlot, bYes);
      }
    }
  }

  /**
   * Does nothing for a player without a recorded preview, so a second call for the same player has
   * no effect.
   */
  public final void closePreview(Player player, boolean closeInventory, boolean notify) {
    if (this.openPreviews.containsKey(player)) {
      this.plugin.kitTaskManager.cancelLevelTask(player);
      // Section tasks are cancelled only here, not on a reopen, which is why openPreview can hand
      // them a new inventory.
      this.plugin.kitTaskManager.cancelSectionTasks(player.getUniqueId());

      playerLevels.remove(player);
      this.previewedKits.remove(player);
      this.activePlayers.remove(player);

      if (notify) {
        this.plugin.soundEffects.play(SoundTrigger.CLOSE_PREVIEW_KITS_MENU, player);
        this.plugin.particleEffects.play(ParticleTrigger.CLOSE_PREVIEW_KITS_MENU, player);
      }

      // Removed before player.closeInventory runs, so by the time the inventory closes the player
      // no longer has a recorded preview.
      this.openPreviews.remove(player);

      if (closeInventory) {
        player.closeInventory();
      }
    }
  }

  /**
   * Goes through all online players; closePreview's own check passes over those without a preview.
   */
  public final void closeAllPreviews(boolean closeInventory, boolean notify) {
    for (Player player : this.plugin.getServer().getOnlinePlayers()) {
      closePreview(player, closeInventory, notify);
    }
  }
}
