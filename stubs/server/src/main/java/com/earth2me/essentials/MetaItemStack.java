// Stand-in of Essentials' item meta parser for tests and the host example; not the real plug-in.
package com.earth2me.essentials;

import java.util.Arrays;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Reads "key:value" words: name:Some_Name, lore:Line_one|Line_two (underscores become spaces, &amp;
 * colours), and enchantment:level by the enchantment's key (sharpness:2). Other words are skipped.
 */
public class MetaItemStack {

    private final ItemStack stack;

    public MetaItemStack(ItemStack stack) {
        this.stack = stack.clone();
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public void parseStringMeta(CommandSender sender, boolean allowUnsafe, String[] words, int from, Essentials essentials) throws Exception {
        ItemMeta meta = stack.getItemMeta();
        for (int i = from; i < words.length; i++) {
            String[] pair = words[i].split(":", 2);
            if (pair.length < 2) continue;
            String text = ChatColor.translateAlternateColorCodes('&', pair[1].replace('_', ' '));
            switch (pair[0].toLowerCase(Locale.ROOT)) {
                case "name" -> meta.setDisplayName(text);
                case "lore" -> meta.setLore(Arrays.asList(text.split("\\|")));
                default -> {
                    Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(pair[0].toLowerCase(Locale.ROOT)));
                    if (enchantment != null) meta.addEnchant(enchantment, Integer.parseInt(pair[1]), allowUnsafe);
                }
            }
        }
        stack.setItemMeta(meta);
    }
}
