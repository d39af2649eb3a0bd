// Stand-in of the host for tests and the host example: what a player sees, a top inventory over their own.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class StandInView extends InventoryView {
    private final Inventory top, bottom;
    private final HumanEntity player;
    private final String title;

    public StandInView(Inventory top, Inventory bottom, HumanEntity player, String title) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
        this.title = title;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public InventoryType getType() {
        return top.getType();
    }

    public String getTitle() {
        return title;
    }
}
