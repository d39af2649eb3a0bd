// Stand-in of the host for tests and the host example: a player's inventory (0-8 hotbar, 9-35 storage, 36-39 armour, 40 off hand).
package standin;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayerInventory extends StandInInventory implements PlayerInventory {
    private final HumanEntity owner;
    private int heldSlot;

    public StandInPlayerInventory(HumanEntity owner) {
        super(owner, InventoryType.PLAYER, 41, "Player");
        this.owner = owner;
    }

    @Override
    int storageSize() {
        return 36;
    }

    @Override
    public HumanEntity getHolder() {
        return owner;
    }

    public ItemStack getHelmet() {
        return getItem(39);
    }

    public void setHelmet(ItemStack item) {
        setItem(39, item);
    }

    public ItemStack getChestplate() {
        return getItem(38);
    }

    public void setChestplate(ItemStack item) {
        setItem(38, item);
    }

    public ItemStack getLeggings() {
        return getItem(37);
    }

    public void setLeggings(ItemStack item) {
        setItem(37, item);
    }

    public ItemStack getBoots() {
        return getItem(36);
    }

    public void setBoots(ItemStack item) {
        setItem(36, item);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    public ItemStack getItemInOffHand() {
        return getItem(40) == null ? new ItemStack(Material.AIR) : getItem(40);
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(40, item);
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        // Unlike the real server, which also tells the player's client of the new held slot, this
        // stub only stores the number.
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        heldSlot = slot;
    }
}
