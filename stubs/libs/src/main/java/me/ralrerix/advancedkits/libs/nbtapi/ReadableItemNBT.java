// Stand-in of the item-nbt-api library (not served by any registry): tags kept in the item's persistent data.
package me.ralrerix.advancedkits.libs.nbtapi;

/** Read access to the tags of an item. */
public interface ReadableItemNBT {

    /** The string stored under the key, or null when there is none. */
    String getString(String key);
}
