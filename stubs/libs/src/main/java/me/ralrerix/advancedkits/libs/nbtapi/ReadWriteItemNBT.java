// Stand-in of the item-nbt-api library (not served by any registry): tags kept in the item's persistent data.
package me.ralrerix.advancedkits.libs.nbtapi;

/** Read and write access to the tags of an item. */
public interface ReadWriteItemNBT extends ReadableItemNBT {

    void setString(String key, String value);
}
