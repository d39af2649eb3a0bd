/*
 * Plays configured sounds to a player. The constructor reads one string list per MenuSoundType
 * from the sounds file into an EnumMap. playSound looks up a type's list and hands it to the
 * static playSounds, which VoucherManager also calls with its own lists.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.nbtapi.utils.MinecraftVersion;
import me.ralrerix.advancedkits.libs.xseries.XSound;

import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SoundPlayer {
   private final EnumMap<MenuSoundType, List<String>> sounds;

   public SoundPlayer(@NotNull AdvancedKits plugin) {
      this.sounds = new EnumMap(MenuSoundType.class);
      MenuSoundType[] soundTypes = MenuSoundType.values();
      int typeCount = soundTypes.length;

      for(int index = 0; index < typeCount; ++index) {
         MenuSoundType soundType = soundTypes[index];
         // The key is the constant name in lower case with underscores turned to hyphens, so a
         // constant A_B reads the list "a-b".
         this.sounds.put(soundType, plugin.configManager.getFile(ConfigFile.SOUNDS).getStringList(soundType.name().toLowerCase().replace("_", "-")));
      }

   }

   public final void playSound(@NotNull MenuSoundType soundType, @NotNull Player player) {
      playSounds(this.sounds.get(soundType), player);
   }

   public static void playSounds(@Nullable List<String> sounds, @NotNull Player player) {
      if (sounds != null && !sounds.isEmpty()) {
         Iterator iterator = sounds.iterator();

         while(iterator.hasNext()) {
            // Any error in an entry, such as a missing field or a bad number, silently skips only
            // that entry.
            String soundString = (String)iterator.next();

            try {
               // Each entry is NAME;CATEGORY;VOLUME;PITCH, e.g.
               // "ENTITY_PLAYER_LEVELUP;MASTER;1;1"; before 1.12 the category field is still
               // needed, because volume and pitch are read at indexes 2 and 3.
               String[] split = soundString.split(";");
               Sound sound;

               try {
                  sound = Sound.valueOf(split[0]);
               } catch (Exception e) {
                  // A name the Bukkit Sound enum does not know is matched through XSound; if that
                  // finds nothing, the entry is skipped.
                  sound = XSound.matchXSound(split[0]).map(XSound::parseSound).orElse(null);
               }

               if (sound == null) {
                  continue;
               }

               // Sound categories only exist from 1.12 on
               if (!MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_12_R1)) {
                  player.playSound(player.getLocation(), sound, Float.parseFloat(split[2]), Float.parseFloat(split[3]));
               } else {
                  player.playSound(player.getLocation(), sound, SoundCategory.valueOf(split[1]), Float.parseFloat(split[2]), Float.parseFloat(split[3]));
               }
            } catch (Exception e) {
            }
         }

      }
   }
}
