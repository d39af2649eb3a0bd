// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import standin.StandInItemMeta;

/** A stack of one material; its meta is kept only when it holds something (an empty meta reads as none). */
public class ItemStack implements Cloneable, ConfigurationSerializable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = Objects.requireNonNull(type, "Material cannot be null");
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    /** The meta is carried over to the kind of meta the new material has. */
    public void setType(Material type) {
        this.type = Objects.requireNonNull(type, "Material cannot be null");
        if (meta != null) meta = StandInItemMeta.of(type, meta);
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        Integer max = meta == null ? null : ((StandInItemMeta) meta).maxStackSize();
        return max != null ? max : type.getMaxStackSize();
    }

    @Deprecated
    public void setDurability(short durability) {
        ItemMeta m = getItemMeta();
        if (m instanceof Damageable) {
            ((Damageable) m).setDamage(durability);
            setItemMeta(m);
        }
    }

    /** A copy of the meta (a fresh one when the stack has none); null for air. */
    public ItemMeta getItemMeta() {
        return meta == null ? StandInItemMeta.of(type, null) : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        ItemMeta m = itemMeta == null ? null : StandInItemMeta.of(type, itemMeta);
        meta = m == null || ((StandInItemMeta) m).isEmpty() ? null : m;
        // Always returns true, unlike Bukkit, which returns false when the meta cannot apply to
        // the stack's material.
        return true;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && (stack == this || type == stack.type && Objects.equals(meta, stack.meta));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && ((ItemStack) o).amount == amount && isSimilar((ItemStack) o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            if (meta != null) copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta) + "}";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        // A fixed data version in this stub, unlike Bukkit, which writes the running server's data
        // version.
        map.put("v", 3700);
        map.put("type", type.name());
        if (amount != 1) map.put("amount", amount);
        if (meta != null) map.put("meta", meta.serialize());
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> args) {
        // The "v" entry is not read here, unlike Bukkit, which uses it to upgrade stacks saved
        // under older data versions.
        Material type = Material.getMaterial(String.valueOf(args.get("type")));
        if (type == null) throw new IllegalArgumentException("Unknown material " + args.get("type"));
        ItemStack stack = new ItemStack(type, args.get("amount") instanceof Number ? ((Number) args.get("amount")).intValue() : 1);
        if (args.get("meta") instanceof Map) stack.setItemMeta(StandInItemMeta.deserialize(type, (Map<?, ?>) args.get("meta")));
        else if (args.get("meta") instanceof ItemMeta) stack.setItemMeta((ItemMeta) args.get("meta"));
        return stack;
    }
}
