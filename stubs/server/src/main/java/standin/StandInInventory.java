// Stand-in of the host for tests and the host example: an inventory (a chest menu, an anvil, a crafting grid...).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** Slots hold copies of the stacks put in; an empty slot reads as null. */
public class StandInInventory implements Inventory {
    final ItemStack[] items;
    final List<HumanEntity> viewers = new ArrayList<>();
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this(holder, InventoryType.CHEST, size, title);
        // A negative size fails earlier, when the constructor called above allocates the array,
        // with NegativeArraySizeException rather than the server's IllegalArgumentException.
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (got " + size + ")");
    }

    public StandInInventory(InventoryHolder holder, InventoryType type, String title) {
        this(holder, type, type.getDefaultSize(), title);
    }

    StandInInventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.items = new ItemStack[size];
        this.title = title == null ? type.getDefaultTitle() : title;
    }

    /** An anvil. */
    public static class Anvil extends StandInInventory implements AnvilInventory {
        public Anvil(InventoryHolder holder) {
            super(holder, InventoryType.ANVIL, null);
        }
    }

    static boolean empty(ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }

    public String getTitle() {
        return title;
    }

    /** The slots addItem, firstEmpty and containsAtLeast look at. */
    int storageSize() {
        return items.length;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = empty(item) ? null : item.clone();
    }

    /** Fills similar stacks first, then empty slots; what does not fit comes back by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            // A null argument fails here with NullPointerException at getAmount, where the server
            // rejects it with IllegalArgumentException.
            int left = stack.getAmount(), max = Math.min(stack.getMaxStackSize(), 64);
            for (int s = 0; s < storageSize() && left > 0; s++) {
                if (items[s] != null && items[s].isSimilar(stack) && items[s].getAmount() < max) {
                    int moved = Math.min(left, max - items[s].getAmount());
                    items[s].setAmount(items[s].getAmount() + moved);
                    left -= moved;
                }
            }
            for (int s = 0; s < storageSize() && left > 0; s++) {
                if (items[s] == null) {
                    items[s] = stack.clone();
                    items[s].setAmount(Math.min(left, max));
                    left -= items[s].getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    public ItemStack[] getContents() {
        return Arrays.copyOf(items, items.length);
    }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size (" + contents.length + "); expected " + items.length + " or less");
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        if (item == null) return false;
        if (amount <= 0) return true;
        return Arrays.stream(items, 0, storageSize()).filter(item::isSimilar).mapToInt(ItemStack::getAmount).sum() >= amount;
    }

    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) if (items[i] == null) return i;
        return -1;
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    public List<HumanEntity> getViewers() {
        return new ArrayList<>(viewers);
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }
}
