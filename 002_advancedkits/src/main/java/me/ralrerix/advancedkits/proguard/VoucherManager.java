/*
 * Loads every voucher from the vouchers file into the inherited cache at construction, keyed by
 * config key. It then finds vouchers by name or by item, gives voucher items to players, and runs
 * redeem actions. Item matching depends on voucher-settings.nbt-tags.enabled. When that flag is
 * on, createItem writes the voucher name into an NBT string tag and lookups read it back. When it
 * is off, lookups rebuild each voucher's item and compare with isSimilar. Kits are read from the
 * file at each redeem, while every other action comes from the lists stored on the Voucher.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.libs.nbtapi.NBT;
import me.ralrerix.advancedkits.libs.xseries.messages.Titles;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VoucherManager extends CachingComponent<String, Voucher> {
    public VoucherManager(@NotNull AdvancedKits plugin) {
        super(plugin);

        var vouchersFile = this.plugin.configFileStore.getFile(ConfigFile.VOUCHERS);

        // Each top-level key becomes one Voucher, built from its key.item section and its
        // key.redeem.* lists. These lists are read only here, so later file edits reach redeem
        // actions only through a new manager. Kits are the exception.
        vouchersFile.getKeys().stream().map(Object::toString).collect(Collectors.toList()).forEach(key -> {
            final var voucher = new Voucher(key, vouchersFile.getSection(key + ".item"));
            final var titles = vouchersFile.getStringList(key + ".redeem.titles");
            final var fireworks = vouchersFile.getStringList(key + ".redeem.fireworks");
            final var sounds = vouchersFile.getStringList(key + ".redeem.sounds");
            final var particles = vouchersFile.getStringList(key + ".redeem.particles");
            final var consoleCommands = vouchersFile.getStringList(key + ".redeem.console-commands");
            final var playerCommands = vouchersFile.getStringList(key + ".redeem.player-commands");
            final var messages = vouchersFile.getStringList(key + ".redeem.messages");
            voucher.setActions(VoucherRedeemType.VOUCHER_REDEEM_TITLES, titles);
            voucher.setActions(VoucherRedeemType.VOUCHER_REDEEM_FIREWORKS, fireworks);
            voucher.setActions(VoucherRedeemType.VOUCHER_REDEEM_SOUNDS, sounds);
            voucher.setActions(VoucherRedeemType.VOUCHER_REDEEM_PARTICLES, particles);
            voucher.setActions(VoucherRedeemType.VOUCHER_REDEEM_CONSOLE_COMMANDS, consoleCommands);
            voucher.setActions(VoucherRedeemType.VOUCHER_REDEEM_PLAYER_COMMANDS, playerCommands);
            voucher.setActions(VoucherRedeemType.VOUCHER_REDEEM_MESSAGES, messages);
            this.cache.put(voucher.name, voucher);
        });
    }

    @Nullable
    public final Voucher getVoucher(@Nullable final String voucherName) {
        // This is a linear, case-insensitive scan, so "VIP" finds a voucher keyed "vip". If two
        // names differ only by case, the first one in cache iteration order wins.
        return voucherName == null ? null : this.cache.values().stream().filter(voucher -> voucher.name.equalsIgnoreCase(voucherName)).findFirst().orElse(null);
    }

    @Nullable
    public final Voucher getVoucher(@Nullable final ItemStack item, final Player p) {
        // Null items, zero-amount items and air never match.
        if (item == null) return null;
        if (item.getAmount() == 0) return null;
        if (item.getType() == Material.AIR) return null;
        var config = this.plugin.configFileStore.getFile(ConfigFile.CONFIG);
        if (config.getBoolean("voucher-settings.nbt-tags.enabled")) {
            // The tag value is looked up case-insensitively through getVoucher(String).
            return NBT.get(item, nbt -> this.getVoucher(nbt.getString(config.getString("voucher-settings.nbt-tags.tag-name"))));
        } else {
            // Each cached voucher's item is rebuilt for this player and compared with isSimilar,
            // which ignores stack amount. The first similar voucher wins.
            return this.cache.values().stream()
                    .filter(v -> this.createItem(v, p).isSimilar(item))
                    .findFirst()
                    .orElse(null);
        }
    }

    /**
     * Without a player, only NBT mode can identify an item. With tags off, this returns null for
     * every item.
     */
    @Nullable
    public final Voucher getVoucher(@Nullable final ItemStack item) {
        if (item == null) return null;
        if (item.getAmount() == 0) return null;
        if (item.getType() == Material.AIR) return null;
        var config = this.plugin.configFileStore.getFile(ConfigFile.CONFIG);
        if (config.getBoolean("voucher-settings.nbt-tags.enabled")) {
            return NBT.get(item, nbt -> this.getVoucher(nbt.getString(config.getString("voucher-settings.nbt-tags.tag-name"))));
        }
        return null;
    }

    public final void giveVoucher(final Player p, final Voucher voucher, final int amount) {
        // Builds the item once for this player and passes it, with the amount, to
        // ItemStackBuilder.giveItems.
        ItemStackBuilder.giveItems(p, this.createItem(voucher, p), amount);
    }

    public final void giveVoucher(final String playerName, final Voucher voucher, final int amount) {
        // "*" gives to each online player, building a separate item for each one. Any other name
        // goes through the server's player lookup, and whatever that returns is passed on,
        // including null for a player who is not online.
        if (playerName.equals("*")) {
            for (final var p : this.plugin.getServer().getOnlinePlayers()) {
                this.giveVoucher(p, voucher, amount);
            }
            return;
        }
        var p = this.plugin.getServer().getPlayer(playerName);
        this.giveVoucher(p, voucher, amount);
    }

    public final void redeemVoucher(final Player p, final Voucher voucher) {
        final var voucherFile = this.plugin.configFileStore.getFile(ConfigFile.VOUCHERS);
        // Kit entries take the form name;level, so "starter;2" gives level 2 of kit starter with
        // the third argument true.
        for (String kitInfo : voucherFile.getStringList(voucher.name + ".kits")) {
            final var kitInformation = kitInfo.split(";");
            Kit kitByName = this.plugin.kitManager.getKitByName(kitInformation[0]);
            var kitLevel = kitByName.getLevel(Integer.parseInt(kitInformation[1]));
            this.plugin.kitManager.giveKit(p, kitLevel, true);
        }

        for (String title : voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_TITLES)) {
            final var titleInformation = title.split(";");
            // Title entries are title;subtitle;fadeIn;stay;fadeOut;delay. The delay is in ticks at
            // 50 ms each, so a delay of 20 shows the title one second later. Variables and
            // placeholders are applied when the task runs.
            this.plugin.taskExecutor.schedule(() -> Titles.sendTitle(p, Integer.parseInt(titleInformation[2]), Integer.parseInt(titleInformation[3]), Integer.parseInt(titleInformation[4]), FireworkTagger.applyPlaceholders(p, this.replaceVariables(p, voucher, titleInformation[0])), FireworkTagger.applyPlaceholders(p, this.replaceVariables(p, voucher, titleInformation[1]))), Long.parseLong(titleInformation[5]) * 50L, TimeUnit.MILLISECONDS);
        }

        for (String firework : voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_FIREWORKS)) {
            // Firework entries hold a first field and then a comma-separated color list. Each
            // color goes through ExpCurrencyProvider.parseColor, and the first field goes to
            // spawnAt unchanged.
            final var fireworkInformation = firework.split(";");
            final var colorStrings = fireworkInformation[1].split(",");
            final var fireworkColors = new ArrayList();

            for (var color : colorStrings) {
                fireworkColors.add(ExpCurrencyProvider.parseColor(color));
            }

            this.plugin.fireworkSpawner.spawnAt(p, fireworkColors, fireworkInformation[0]);
        }

        // Sound and particle lines are passed as raw lists, with no variable replacement done
        // here.
        SoundEffects.playSounds(voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_SOUNDS), p);
        ParticleEffects.playParticles(voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_PARTICLES), p);

        // Console commands get {player} and {voucher} replaced but no PlaceholderAPI expansion.
        // Player commands below run with the player as sender, so that player's permissions apply.
        for (String command : voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_CONSOLE_COMMANDS)) {
            this.plugin.getServer().dispatchCommand(this.plugin.getServer().getConsoleSender(), this.replaceVariables(p, voucher, command));
        }

        for (String command : voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_PLAYER_COMMANDS)) {
            this.plugin.getServer().dispatchCommand(p, this.replaceVariables(p, voucher, command));
        }

        // Messages, like titles, get both variable replacement and placeholder expansion.
        for (String message : voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_MESSAGES)) {
            p.sendMessage(FireworkTagger.applyPlaceholders(p, this.replaceVariables(p, voucher, message)));
        }
    }

    /**
     * Null or empty lines are returned as they are. Replacement is literal and ignores case, so
     * "{PLAYER}" is also replaced.
     */
    private static String replaceVariables(final Player p, final Voucher voucher, final String line) {
        return line != null && !line.isEmpty() ? FireworkTagger.replaceRegex(FireworkTagger.replaceRegex(line, "{player}", p.getName()), "{voucher}", voucher.name) : line;
    }

    public final List<Voucher> getVouchers() {
        // Returns a fresh copy, so callers can change it without touching the cache.
        return new LinkedList<>(this.cache.values());
    }

    /**
     * {voucher} is always given to the builder, but {player} only in NBT mode. The tag is written
     * after building so that the lookups can read the name back.
     */
    private ItemStack createItem(final Voucher voucher, final Player p) {
        final var placeholders = new HashMap<String, String>();
        placeholders.put("{voucher}", voucher.name);
        var config = this.plugin.configFileStore.getFile(ConfigFile.CONFIG);
        if (config.getBoolean("voucher-settings.nbt-tags.enabled")) {
            placeholders.put("{player}", p.getName());
            final var item = ItemStackBuilder.buildItem(voucher.section, p, placeholders);
            NBT.modify(item, nbt -> nbt.setString(config.getString("voucher-settings.nbt-tags.tag-name"), voucher.name));
            return item;
        }
        return ItemStackBuilder.buildItem(voucher.section, p, placeholders);
    }
}
