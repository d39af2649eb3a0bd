// Stand-in of the item-nbt-api library (not served by any registry): tags kept in the item's persistent data.
package me.ralrerix.advancedkits.libs.nbtapi;

import java.util.function.Consumer;
import java.util.function.Function;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Custom item tags, stored in the persistent data container of the item's meta under the
 * namespace "nbtapi", so they stay on the item through copies, inventories and saves.
 */
public final class NBT {

    private static final String NAMESPACE = "nbtapi";

    private NBT() {
    }

    /** Applies the getter to the item's tags; an item without meta (air) reads as having none. */
    public static <T> T get(ItemStack item, Function<ReadableItemNBT, T> getter) {
        ItemMeta meta = item.getItemMeta();
        return getter.apply(new Tags(meta == null ? null : meta.getPersistentDataContainer()));
    }

    /** Lets the consumer change the item's tags and writes them back to the item; air holds none. */
    public static void modify(ItemStack item, Consumer<ReadWriteItemNBT> modifier) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return;
        }
        modifier.accept(new Tags(meta.getPersistentDataContainer()));
        item.setItemMeta(meta);
    }

    /** A key valid for any tag name: characters outside [a-z0-9_-/] are written as ".hex.". */
    private static NamespacedKey key(String name) {
        StringBuilder key = new StringBuilder(name.length());
        for (char c : name.toCharArray()) {
            if (c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '/') {
                key.append(c);
            } else {
                key.append('.').append(Integer.toHexString(c)).append('.');
            }
        }
        return new NamespacedKey(NAMESPACE, key.toString());
    }

    private static final class Tags implements ReadWriteItemNBT {
        private final PersistentDataContainer data;

        Tags(PersistentDataContainer data) {
            this.data = data;
        }

        @Override
        public String getString(String key) {
            return data == null ? null : data.get(key(key), PersistentDataType.STRING);
        }

        @Override
        public void setString(String key, String value) {
            if (value == null) {
                data.remove(key(key));
            } else {
                data.set(key(key), PersistentDataType.STRING, value);
            }
        }
    }
}
