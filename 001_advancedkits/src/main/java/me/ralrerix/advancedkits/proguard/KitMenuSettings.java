/*
 * Reads the kit menu options from config.yml once, in the constructor, into public fields that
 * other code reads directly. Three sets hold the click types for claiming a kit, previewing a kit
 * and pressing a button. The booleans cover claiming with a full inventory, closing menus after a
 * claim succeeds or fails, closing a menu before another opens, and going back to the previous
 * menu. A separate probe records whether the server has inventory close reasons.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.bukkit.event.inventory.ClickType;
import org.jetbrains.annotations.NotNull;

public final class KitMenuSettings extends PluginComponent {
   /**
    * Filled from config lists; a HashSet, so duplicate entries collapse and order is lost.
    */
   public Set<ClickType> claimClickTypes;
   public Set<ClickType> previewClickTypes;
   public Set<ClickType> buttonClickTypes;
   public boolean allowClaimWithFullInventory;
   public boolean closeMenuOnClaimSuccess;
   public boolean closeMenuOnClaimFailure;
   public boolean closeMainMenuBeforeOpen;
   public boolean closeCategoryMenuBeforeOpen;
   public boolean closePreviewMenuBeforeOpen;
   public boolean backToPreviousMenu;
   public boolean supportsCloseReason;

   public KitMenuSettings(@NotNull AdvancedKits plugin) {
      super(plugin);
      // These defaults are overwritten by the config reads further down; the click-type sets start
      // empty and gain only names that parse.
      this.allowClaimWithFullInventory = true;
      this.closeMenuOnClaimSuccess = true;
      this.closeMenuOnClaimFailure = true;
      this.closeMainMenuBeforeOpen = true;
      this.closeCategoryMenuBeforeOpen = true;
      this.closePreviewMenuBeforeOpen = true;
      this.backToPreviousMenu = true;
      this.claimClickTypes = new HashSet<>();
      this.previewClickTypes = new HashSet<>();
      this.buttonClickTypes = new HashSet<>();
      YamlDocument config = plugin.configManager.getFile(ConfigFile.CONFIG);
      // Each entry must match a ClickType constant name exactly, e.g. "LEFT"; an unknown name is
      // logged and skipped, so a list of only bad names leaves the set empty.
      Iterator iterator = config.getStringList("menu-settings.click-types.claim-kit").iterator();

      String clickType;
      while(iterator.hasNext()) {
         clickType = (String)iterator.next();

         try {
            this.claimClickTypes.add(ClickType.valueOf(clickType));
         } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Found an invalid click type (" + clickType + ") on the config.yml file (menu-settings.click-types.claim-kit)");
         }
      }

      iterator = config.getStringList("menu-settings.click-types.preview-kit").iterator();

      while(iterator.hasNext()) {
         clickType = (String)iterator.next();

         try {
            this.previewClickTypes.add(ClickType.valueOf(clickType));
         } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Found an invalid click type (" + clickType + ") on the config.yml file (menu-settings.click-types.preview-kit)");
         }
      }

      iterator = config.getStringList("menu-settings.click-types.buttons").iterator();

      while(iterator.hasNext()) {
         clickType = (String)iterator.next();

         try {
            this.buttonClickTypes.add(ClickType.valueOf(clickType));
         } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Found an invalid click type (" + clickType + ") on the config.yml file (menu-settings.click-types.buttons)");
         }
      }

      // This first key sits at the top level of the file, not under menu-settings.
      this.allowClaimWithFullInventory = config.getBoolean("allow-claim-kit-with-full-inventory");
      this.closeMenuOnClaimSuccess = config.getBoolean("menu-settings.close-menu-on-claim-kit.success");
      this.closeMenuOnClaimFailure = config.getBoolean("menu-settings.close-menu-on-claim-kit.failure");
      this.closeMainMenuBeforeOpen = config.getBoolean("menu-settings.close-menu-before-open.main");
      this.closeCategoryMenuBeforeOpen = config.getBoolean("menu-settings.close-menu-before-open.category");
      this.closePreviewMenuBeforeOpen = config.getBoolean("menu-settings.close-menu-before-open.preview");
      this.backToPreviousMenu = config.getBoolean("menu-settings.back-to-previous-menu");

      // Looking up the nested Reason class by name shows whether InventoryCloseEvent carries a
      // close reason on this server; when it is absent the field keeps its default of false.
      try {
         Class.forName("org.bukkit.event.inventory.InventoryCloseEvent$Reason");
         this.supportsCloseReason = true;
      } catch (ClassNotFoundException e) {
         // Close reasons are not available on this server version
      }

   }
}
