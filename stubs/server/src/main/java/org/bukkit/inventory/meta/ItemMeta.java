// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.inventory.meta;

import com.google.common.collect.Multimap;
import java.util.List;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataHolder;

/**
 * Declares only part of Bukkit's ItemMeta; methods such as hasCustomModelData, getEnchants and
 * getItemFlags are not declared here.
 */
public interface ItemMeta extends Cloneable, ConfigurationSerializable, PersistentDataHolder {
    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    List<String> getLore();

    void setLore(List<String> lore);

    void setCustomModelData(Integer data);

    boolean hasEnchants();

    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    void addItemFlags(ItemFlag... flags);

    void removeItemFlags(ItemFlag... flags);

    void setUnbreakable(boolean unbreakable);

    boolean setAttributeModifiers(Multimap<Attribute, AttributeModifier> modifiers);

    /** From 1.20.5 on. */
    void setMaxStackSize(Integer max);

    /** From 1.20.5 on. */
    void setEnchantmentGlintOverride(Boolean override);

    /** From 1.20.5 on. */
    void setHideTooltip(boolean hideTooltip);

    ItemMeta clone();
}
