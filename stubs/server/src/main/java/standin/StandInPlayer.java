// Stand-in of the host for tests and the host example: an online player, and the actions a real player would take.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

import static org.bukkit.event.inventory.InventoryAction.*;
import static standin.StandInInventory.empty;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final Set<String> permissions = new HashSet<>();
    /** Written from the plug-in's own threads too, so a reader may iterate while a line comes in. */
    private final List<String> received = new CopyOnWriteArrayList<>(), played = new CopyOnWriteArrayList<>();
    private final StandInPlayerInventory inventory = new StandInPlayerInventory(this);
    private final StandInInventory crafting = new StandInInventory(this, InventoryType.CRAFTING, "Crafting");
    private final StandInDataContainer data = new StandInDataContainer();
    /** Set by the server once the player has joined. */
    public boolean playedBefore;
    private boolean op, dead;
    private int level, totalExperience;
    private float exp;
    private Location location;
    private ItemStack cursor;
    private InventoryView openView;

    public StandInPlayer(StandInServer server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
    }

    /** Every chat line and title sent to this player, in order (titles as "[title] title | subtitle"). */
    public List<String> received() {
        return received;
    }

    /**
     * Sounds, particles and effects played to this player, as "sound NAME", "particle NAME" and "effect NAME", and
     * fireworks near them: "firework launched", "firework damage" or "firework damage cancelled".
     */
    public List<String> played() {
        return played;
    }

    public void addPermission(String permission) {
        permissions.add(permission.toLowerCase(java.util.Locale.ROOT));
    }

    private static <E extends Event> E call(E event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    // ---- actions of the player

    /** A click on a raw slot of the open view (-999 outside); a number key means the held slot. */
    public InventoryClickEvent click(int rawSlot, ClickType type) {
        InventoryView view = getOpenInventory();
        int key = type == ClickType.SWAP_OFFHAND ? 40 : inventory.getHeldItemSlot();
        InventoryAction action = actionOf(view, rawSlot, type, key);
        InventoryClickEvent event = call(new InventoryClickEvent(view, rawSlot, type, action));
        if (!event.isCancelled()) apply(view, rawSlot, action, key);
        return event;
    }

    private InventoryAction actionOf(InventoryView view, int raw, ClickType type, int key) {
        ItemStack current = view.getInventory(raw) == null ? null : view.getItem(raw);
        boolean hasCurrent = !empty(current), hasCursor = !empty(cursor), right = type == ClickType.RIGHT;
        if (view.getInventory(raw) == null) return !hasCursor ? NOTHING : right ? DROP_ONE_CURSOR : DROP_ALL_CURSOR;
        switch (type) {
            case LEFT:
            case RIGHT:
                if (!hasCursor) return !hasCurrent ? NOTHING : right ? PICKUP_HALF : PICKUP_ALL;
                if (!hasCurrent) return right ? PLACE_ONE : PLACE_ALL;
                if (!current.isSimilar(cursor)) return SWAP_WITH_CURSOR;
                if (current.getAmount() >= current.getMaxStackSize()) return NOTHING;
                return right ? PLACE_ONE : current.getAmount() + cursor.getAmount() <= current.getMaxStackSize() ? PLACE_ALL : PLACE_SOME;
            case SHIFT_LEFT:
            case SHIFT_RIGHT:
                return hasCurrent ? MOVE_TO_OTHER_INVENTORY : NOTHING;
            case NUMBER_KEY:
            case SWAP_OFFHAND:
                return hasCurrent || !empty(inventory.getItem(key)) ? HOTBAR_SWAP : NOTHING;
            case DOUBLE_CLICK:
                return hasCursor ? COLLECT_TO_CURSOR : NOTHING;
            case DROP:
            case CONTROL_DROP:
                return !hasCurrent ? NOTHING : type == ClickType.DROP ? DROP_ONE_SLOT : DROP_ALL_SLOT;
            default:
                return NOTHING;
        }
    }

    private static ItemStack take(ItemStack stack, int amount) {
        ItemStack part = stack.clone();
        part.setAmount(amount);
        stack.setAmount(stack.getAmount() - amount);
        return part;
    }

    /** Moves the items as the click does; the slots keep copies, so a changed stack is put back. */
    private void apply(InventoryView view, int raw, InventoryAction action, int key) {
        ItemStack current = view.getInventory(raw) == null ? null : view.getItem(raw);
        switch (action) {
            case PICKUP_ALL:
            case SWAP_WITH_CURSOR:
                view.setItem(raw, cursor);
                cursor = current;
                break;
            case PICKUP_HALF:
                cursor = take(current, (current.getAmount() + 1) / 2);
                view.setItem(raw, current);
                break;
            case PLACE_ALL:
            case PLACE_SOME:
            case PLACE_ONE:
                int moved = action == PLACE_ONE ? 1 : action == PLACE_ALL ? cursor.getAmount() : cursor.getMaxStackSize() - current.getAmount();
                ItemStack part = take(cursor, moved);
                if (!empty(current)) part.setAmount(current.getAmount() + moved);
                view.setItem(raw, part);
                break;
            case MOVE_TO_OTHER_INVENTORY:
                Inventory other = view.getInventory(raw) == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
                if (view.getType() != InventoryType.CRAFTING) view.setItem(raw, other.addItem(current).get(0));
                break;
            case HOTBAR_SWAP:
                ItemStack hot = inventory.getItem(key);
                inventory.setItem(key, current);
                view.setItem(raw, hot);
                break;
            case COLLECT_TO_CURSOR:
                for (int s = 0; s < view.countSlots() && cursor.getAmount() < cursor.getMaxStackSize(); s++) {
                    ItemStack item = view.getItem(s);
                    if (item != null && item.isSimilar(cursor)) {
                        cursor.setAmount(cursor.getAmount() + take(item, Math.min(item.getAmount(), cursor.getMaxStackSize() - cursor.getAmount())).getAmount());
                        view.setItem(s, item);
                    }
                }
                break;
            case DROP_ONE_SLOT:
            case DROP_ALL_SLOT:
                getWorld().dropItem(getLocation(), take(current, action == DROP_ONE_SLOT ? 1 : current.getAmount()));
                view.setItem(raw, current);
                break;
            case DROP_ONE_CURSOR:
            case DROP_ALL_CURSOR:
                getWorld().dropItem(getLocation(), take(cursor, action == DROP_ONE_CURSOR ? 1 : cursor.getAmount()));
                break;
            default:
        }
        if (empty(cursor)) cursor = null;
    }

    /** Drags a stack held on the cursor onto one raw slot: raises InventoryDragEvent and, unless cancelled, puts it there. */
    public InventoryDragEvent drag(int rawSlot, ItemStack cursorItem) {
        InventoryView view = getOpenInventory();
        cursor = cursorItem.clone();
        ItemStack there = view.getItem(rawSlot), placed = cursorItem.clone();
        if (there != null && there.isSimilar(placed)) placed.setAmount(placed.getAmount() + there.getAmount());
        InventoryDragEvent event = call(new InventoryDragEvent(view, null, Map.of(rawSlot, placed)));
        if (!event.isCancelled()) {
            view.setItem(rawSlot, placed);
            cursor = event.getCursor();
        }
        return event;
    }

    /** The player closes the open inventory (reason PLAYER). */
    public void close() {
        close(InventoryCloseEvent.Reason.PLAYER);
    }

    /** Closes the open view, then raises InventoryCloseEvent; the cursor stack goes back to the inventory. */
    public void close(InventoryCloseEvent.Reason reason) {
        InventoryView view = openView;
        if (view == null) return;
        openView = null;
        ((StandInInventory) view.getTopInventory()).viewers.remove(this);
        if (cursor != null) inventory.addItem(cursor).values().forEach(rest -> getWorld().dropItem(getLocation(), rest));
        cursor = null;
        call(new InventoryCloseEvent(view, reason));
    }

    /** Right-click into the air with the held stack: raises PlayerInteractEvent. */
    public PlayerInteractEvent use() {
        return call(new PlayerInteractEvent(this, Action.RIGHT_CLICK_AIR, inventory.getItem(inventory.getHeldItemSlot()), EquipmentSlot.HAND));
    }

    /** Puts a stack in an anvil and types a new name: raises PrepareAnvilEvent and gives back the result it leaves. */
    public ItemStack anvil(ItemStack item, String renameText) {
        StandInInventory.Anvil anvil = new StandInInventory.Anvil(this);
        anvil.setItem(0, item);
        ItemStack result = item.clone();
        ItemMeta meta = result.getItemMeta();
        meta.setDisplayName(renameText);
        result.setItemMeta(meta);
        return call(new PrepareAnvilEvent(new StandInView(anvil, inventory, this, anvil.getTitle()), result)).getResult();
    }

    /** Dies: raises PlayerDeathEvent, then drops the inventory and loses the levels. */
    public PlayerDeathEvent die() {
        close(InventoryCloseEvent.Reason.DEATH);
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : inventory.getContents()) if (item != null) drops.add(item);
        PlayerDeathEvent event = call(new PlayerDeathEvent(this, drops));
        dead = true;
        inventory.clear();
        event.getDrops().forEach(item -> getWorld().dropItem(getLocation(), item));
        level = totalExperience = 0;
        exp = 0;
        return event;
    }

    /** Comes back to life at the world spawn (or where PlayerRespawnEvent puts it). */
    public PlayerRespawnEvent respawn() {
        PlayerRespawnEvent event = call(new PlayerRespawnEvent(this, server.world().getSpawnLocation()));
        dead = false;
        location = event.getRespawnLocation().clone();
        return event;
    }

    // ---- CommandSender, OfflinePlayer, Player

    public void sendMessage(String message) {
        received.add(message);
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }

    /** An operator has every permission; others have the ones added. */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission.toLowerCase(java.util.Locale.ROOT))
                || server.getPluginManager().hasDefaultPermission(permission, op);
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(id) == this;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public Player getPlayer() {
        return isOnline() ? this : null;
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        received.add("[title] " + (title == null ? "" : title) + (subtitle == null || subtitle.isEmpty() ? "" : " | " + subtitle));
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    public void setTotalExperience(int exp) {
        totalExperience = exp;
    }

    private int expToLevel() {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    /** Adds experience points, levelling up (or down) as the game does. */
    public void giveExp(int amount) {
        exp += (float) amount / expToLevel();
        totalExperience = Math.max(0, totalExperience + amount);
        while (exp < 0) {
            float points = exp * expToLevel();
            level = Math.max(0, level - 1);
            exp = level > 0 ? 1 + points / expToLevel() : 0;
        }
        while (exp >= 1) {
            exp = (exp - 1) * expToLevel();
            level++;
            exp /= expToLevel();
        }
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        played.add("sound " + sound);
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        played.add("sound " + sound);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        played.add("particle " + particle);
    }

    @Deprecated
    public void playEffect(Location location, Effect effect, int data) {
        played.add("effect " + effect);
    }

    // ---- entity

    public Location getLocation() {
        if (location == null) location = server.world().getSpawnLocation();
        return location.clone();
    }

    public World getWorld() {
        return getLocation().getWorld();
    }

    public EntityType getType() {
        return EntityType.PLAYER;
    }

    public void remove() {
    }

    public boolean isDead() {
        return dead;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    // ---- inventories

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The open view; with none open, the player's own inventory under the crafting grid. */
    public InventoryView getOpenInventory() {
        return openView != null ? openView : new StandInView(crafting, inventory, this, crafting.getTitle());
    }

    /** Closes what is open (reason OPEN_NEW) and shows the inventory above the player's own. */
    public InventoryView openInventory(Inventory inventory) {
        close(InventoryCloseEvent.Reason.OPEN_NEW);
        StandInInventory top = (StandInInventory) inventory;
        top.viewers.add(this);
        openView = new StandInView(top, this.inventory, this, top.getTitle());
        return openView;
    }

    /** A plug-in closes the open inventory (reason PLUGIN). */
    public void closeInventory() {
        close(InventoryCloseEvent.Reason.PLUGIN);
    }

    /** The stack on the cursor, or an air stack. */
    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR) : cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = empty(item) ? null : item.clone();
    }

    @Override
    public String toString() {
        return "Player{" + name + "}";
    }
}
