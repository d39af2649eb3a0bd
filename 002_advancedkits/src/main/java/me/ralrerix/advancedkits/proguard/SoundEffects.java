/*
 * Loads one list of sound entries per SoundTrigger from the sounds file, keyed like FILL_KIT_ITEMS
 * to fill-kit-items, and plays a trigger's list to the player.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.fcommons.FeatureSupport;
import me.ralrerix.advancedkits.libs.xseries.XSound;

import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SoundEffects {

    private final Map<SoundTrigger, List<String>> sounds = new EnumMap<>(SoundTrigger.class);

    public SoundEffects(@NotNull AdvancedKits plugin) {
        for (SoundTrigger value : SoundTrigger.values()) {
            this.sounds.put(value, plugin.configFileStore.getFile(ConfigFile.SOUNDS).getStringList(value.name().toLowerCase().replace("_", "-")));
        }
    }

    public final void play(@NotNull SoundTrigger trigger, @NotNull Player player) {
        playSounds(this.sounds.get(trigger), player);
    }

    public static void playSounds(@Nullable List<String> list, @NotNull Player player) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (String sound : list) {
            try {
                // An entry reads NAME;CATEGORY;volume;pitch, for example
                // ENTITY_PLAYER_LEVELUP;MASTER;1.0;1.5; any failure, such as a missing part or bad
                // number, skips only that entry.
                final String[] parts = sound.split(";");
                Sound bukkitSound;
                try {
                    bukkitSound = Sound.valueOf(parts[0]);
                } catch (Exception ex) {
                    // A name that is not a Bukkit Sound constant is matched through XSound, which
                    // can map names between server versions.
                    bukkitSound = XSound.matchXSound(parts[0]).map(XSound::parseSound).orElse(null);
                }
                // An unresolvable sound name skips only that entry.
                if (bukkitSound == null) continue;
                // When FeatureSupport.V1_12 is false the category is not used, but the entry still
                // needs four parts because volume and pitch are read from indexes 2 and 3.
                if (!FeatureSupport.V1_12) {
                    player.playSound(player.getLocation(), bukkitSound, Float.parseFloat(parts[2]), Float.parseFloat(parts[3]));
                    continue;
                }
                player.playSound(player.getLocation(), bukkitSound, SoundCategory.valueOf(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3]));
            } catch (Exception ignored) {
            }
        }
    }
}
