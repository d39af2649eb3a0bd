/*
 * Resolves which inventory an InventoryClickEvent hit. It uses the native getClickedInventory when
 * the server has it and otherwise works it out from the raw slot.
 */
package me.ralrerix.advancedkits.proguard;

import com.google.common.collect.ImmutableList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.jetbrains.annotations.NotNull;

public final class InventoryUtils {

    /**
     * Computed once at class load, so every later call takes the same branch.
     */
    private static boolean hasNativeGetClickedInventory = ReflectionUtils.hasMethod(InventoryClickEvent.class, "getClickedInventory");

    public static final ImmutableList ARMOR_SLOTS = ImmutableList.of(36, 37, 38, 39, 40);

    public static Inventory getClickedInventoryCompat(@NotNull InventoryClickEvent event) {
        if (hasNativeGetClickedInventory) {
            return event.getClickedInventory();
        }

        int rawSlot = event.getRawSlot();
        // A negative raw slot is not inside either inventory, so null is returned.
        if (rawSlot < 0) {
            return null;
        }
        Inventory inventory = event.getInventory();
        int size = inventory.getSize();
        // For a player-type top inventory the size is rounded down to a multiple of nine, e.g. 41
        // becomes 36, and raw slots below that count as the top inventory.
        if (inventory.getType() == InventoryType.PLAYER) {
            int mod = size % 9;
            if (mod != 0) {
                size -= mod;
            }
        }
        Inventory clickedInventory;
        if (rawSlot < size) {
            clickedInventory = inventory;
        } else {
            clickedInventory = getBottomInventory(event);
        }
        return clickedInventory;
    }

    private static Inventory getBottomInventory(@NotNull InventoryClickEvent event) {
        try {
            InventoryView view = event.getView();
            // The method is looked up reflectively on the runtime view class, and any lookup or
            // invocation failure is rethrown unchecked.
            Method getBottomInv = view.getClass().getMethod("getBottomInventory");
            getBottomInv.setAccessible(true);

            return (Inventory) getBottomInv.invoke(view);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
