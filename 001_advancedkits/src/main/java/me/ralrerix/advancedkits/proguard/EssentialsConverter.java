/*
 * Copies each Essentials kit whose name the kit manager does not know yet into kits.yml as a
 * one-level kit. For each kit, convert writes the requirements, cooldown, cost, per-status redeem
 * sections and messages taken from Essentials translations. It then saves the file and reloads the
 * kit manager so the new kit can be looked up. Finally it pushes the kit's items through the API.
 * getKitItems takes the item lines and getKitCommands takes the command and money lines. Both
 * helpers depend on the essentials and currencySymbol fields, which convert sets before either is
 * called. The result is a ConversionStatus code.
 */
package me.ralrerix.advancedkits.proguard;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.I18n;
import com.earth2me.essentials.Kit;
import com.earth2me.essentials.MetaItemStack;
import com.earth2me.essentials.libs.snakeyaml.external.biz.base64Coder.Base64Coder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.AdvancedKitsAPI;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.status.KitStatus;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public final class EssentialsConverter extends PluginComponent
{
    /**
     * Assigned in convert before the helpers run, and read by both helpers to rebuild each
     * Essentials Kit.
     */
    private Essentials essentials;
    /**
     * The Essentials currency symbol, or "$" when that setting is empty. A kit line starting with
     * it is a money line, not an item.
     */
    private String currencySymbol;

    public EssentialsConverter(@NotNull final AdvancedKits plugin)
    {
        super(plugin);
    }

    public final int convert()
    {
        try
        {
            // The call works as a probe: a NoSuchMethodError here marks an unsupported Essentials
            // before anything is read or written.
            I18n.tl("kitReceive");
        }
        catch (final NoSuchMethodError exception) // This Essentials version lacks the expected translation method
        {
            return ConversionStatus.UNSUPPORTED_VERSION;
        }

        essentials = (Essentials) plugin.getServer().getPluginManager().getPlugin("Essentials");
        currencySymbol = essentials.getSettings().getCurrencySymbol().isEmpty() ? "$" : essentials.getSettings().getCurrencySymbol();

        final YamlDocument file = plugin.configManager.getFile(ConfigFile.KITS);

        // Names written during this run. If it is still empty at the end, the result is
        // KITS_NOT_FOUND.
        final Set<String> convertedKits = new HashSet<>();
        for (final String name : essentials.getKits().getKitKeys())
        {
            // Kits whose names already exist are skipped, so running the conversion again never
            // overwrites them.
            if (plugin.kitManager.getKitByName(name) == null)
            {
                // display name
                file.set(name + ".display-name", name);
                // permissions
                final List<String> permissions = new ArrayList<>();
                // Reuses the Essentials per-kit permission node, so players who could use the
                // Essentials kit can use the converted one.
                permissions.add("essentials.kit." + name);
                file.set(name + ".requirements.permissions", permissions);
                // placeholders
                file.set(name + ".requirements.placeholders", new ArrayList<>());
                // worlds
                file.set(name + ".requirements.worlds", new ArrayList<>());
                // preview menu
                file.set(name + ".preview-menu", "default");
                // cooldown
                long cooldown = 0L;
                // getOrDefault yields 0 when the Essentials kit has no delay entry.
                final Object delay = essentials.getKits().getKit(name).getOrDefault("delay", 0);
                try
                {
                    // The cast plus unsigned widening keeps positive delays unchanged: 3600
                    // becomes 3600. A delay of -1 becomes 4294967295. A value that is not an
                    // Integer throws ClassCastException, which is caught below.
                    cooldown = Integer.toUnsignedLong((Integer) delay);
                }
                catch (final Exception ignored)
                {
                    // A delay that is not an integer leaves the cooldown at 0
                }
                // A delay of -1 means the kit can be used only once
                final boolean once = cooldown == 4294967295L;
                // A one-time kit gets cooldown 0 and maximum-usages 1. For example, delay -1 gives
                // cooldown 0 and usages 1, while delay 60 gives cooldown 60 and usages -1.
                file.set(name + ".levels.1.cooldown", once ? 0L : cooldown);
                // buy delay
                file.set(name + ".levels.1.buy-delay", -1);
                // cost
                file.set(name + ".levels.1.cost", "VAULT;0");
                // max usages
                file.set(name + ".levels.1.maximum-usages", once ? 1 : -1);
                // give items
                file.set(name + ".levels.1.give-items", true);
                // kit status
                for (final KitStatus status : KitStatus.values())
                {
                    // The status name is lowercased with underscores turned into dashes, so
                    // AVAILABLE gives "<name>.levels.1.redeem.available". Only AVAILABLE and
                    // FORCED receive the kit's command and money lines as console commands, and
                    // each of those calls rebuilds the Essentials Kit.
                    final String route = name + ".levels.1.redeem." + status.toString().toLowerCase().replace("_", "-");
                    // titles
                    file.set(route + ".titles", new ArrayList<>());
                    // fireworks
                    file.set(route + ".fireworks", new ArrayList<>());
                    // sounds
                    file.set(route + ".sounds", new ArrayList<>());
                    // particles
                    file.set(route + ".particles", new ArrayList<>());
                    // commands
                    file.set(route + ".console-commands", status == KitStatus.AVAILABLE || status == KitStatus.FORCED ? getKitCommands(name) : new ArrayList<>());
                    file.set(route + ".player-commands", new ArrayList<>());
                    // messages
                    if (status == KitStatus.PURCHASABLE)
                    {
                        // Only PURCHASABLE gets an empty message list in this loop. The other
                        // message lists are written by route name after the loop.
                        file.set(route + ".messages", new ArrayList<>());
                    }
                }
                // messages
                final List<String> redeemMessages = new ArrayList<>();
                // Essentials text uses § colour codes and a {0} argument. These become & codes and
                // {kit}, so "§a...{0}" turns into "&a...{kit}".
                redeemMessages.add(I18n.tl("kitReceive").replace("§", "&").replace("{0}", "{kit}"));
                file.set(name + ".levels.1.redeem.available.messages", redeemMessages);
                // forced
                final List<String> forcedMessages = new ArrayList<>();
                forcedMessages.add(I18n.tl("kitReceive").replace("§", "&").replace("{0}", "{kit}"));
                file.set(name + ".levels.1.redeem.forced.messages", forcedMessages);
                // unavailable
                final List<String> unavailableMessages = new ArrayList<>();
                // Here {0} becomes {cooldown}, the remaining-time placeholder.
                unavailableMessages.add(I18n.tl("kitTimed").replace("§", "&").replace("{0}", "{cooldown}"));
                file.set(name + ".levels.1.redeem.unavailable.messages", unavailableMessages);
                // overused
                final List<String> overusedMessages = new ArrayList<>();
                overusedMessages.add(I18n.tl("kitOnce").replace("§", "&"));
                file.set(name + ".levels.1.redeem.overused.messages", overusedMessages);
                // locked
                final List<String> lockedMessages = new ArrayList<>();
                // The {0} argument is filled with the literal permission node, not a placeholder.
                lockedMessages.add(I18n.tl("noKitPermission").replace("§", "&").replace("{0}", "essentials.kit." + name));
                file.set(name + ".levels.1.redeem.locked.messages", lockedMessages);

                // save kits.yml
                try
                {
                    // The save happens once per kit. An IOException returns FAILED at once. Kits
                    // converted earlier in this run stay written, and the final API reload is
                    // skipped.
                    file.save();
                }
                catch (final IOException ignored)
                {
                    return ConversionStatus.FAILED;
                }
                // refresh kit cache
                plugin.kitManager.reload();
                // After the reload, the kit manager knows the kit written above, so the lookup
                // finds it. Its default level receives the items.
                final KitLevel defaultKitLevel = plugin.kitManager.getKitByName(name).getDefaultKitLevel();
                // items
                final List<ItemStack> itemStacks = getKitItems(name);
                // editKitItems takes an array, so the list is copied in its original line order.
                final ItemStack[] finalItemStacks = itemStacks.toArray(new ItemStack[itemStacks.size()]);
                AdvancedKitsAPI.getInstance().getKitManager().editKitItems(defaultKitLevel, finalItemStacks);
                convertedKits.add(name);
            }
        }
        // Also reached when Essentials has no kits or every kit name already existed.
        if (convertedKits.isEmpty())
        {
            return ConversionStatus.KITS_NOT_FOUND;
        }
        // reload AdvancedKits
        AdvancedKitsAPI.getInstance().reload();
        // The full API reload runs only when at least one kit was converted.
        return ConversionStatus.SUCCESS;
    }

    /**
     * Collects item lines only. Lines starting with "/" or the currency symbol are left to
     * getKitCommands. A line with an unknown item or amount is skipped; any other exception ends
     * collection, and the items gathered so far are returned.
     */
    private List<ItemStack> getKitItems(final String name)
    {
        final List<ItemStack> itemStacks = new ArrayList<>();
        try
        {
            // If building the Kit throws, the outer catch returns an empty list.
            final Kit kit = new Kit(name, essentials);

            for (final String kitItem : kit.getItems())
            {
                ItemStack stack;
                if (!kitItem.startsWith("/") && !kitItem.startsWith(currencySymbol))
                {
                    // After the "@" comes a Base64 serialised item. Without a serialization
                    // provider, the line is skipped.
                    if (kitItem.startsWith("@"))
                    {
                        if (essentials.getSerializationProvider() == null)
                        {
                            continue;
                        }
                        stack = essentials.getSerializationProvider().deserializeItem(Base64Coder.decodeLines(kitItem.substring(1)));
                    }
                    else
                    {
                        // Splitting on runs of spaces turns "name 2 a b" into the item name, the
                        // amount, and meta tokens from index 2 onwards.
                        final String[] split = kitItem.split(" +");
                        final ItemStack baseItem;
                        try
                        {
                            // The amount defaults to 1 when the line holds only an item name.
                            int itemNumber = split.length > 1 ? Integer.parseInt(split[1]) : 1;
                            baseItem = essentials.getItemDb().get(split[0], itemNumber);
                        }
                        catch (final Exception exception)
                        {
                            // An unknown item name or a non-numeric amount skips only this line.
                            exception.printStackTrace();
                            continue;
                        }
                        // Air is skipped before any meta is parsed.
                        if (baseItem.getType() == Material.AIR)
                        {
                            continue;
                        }
                        final MetaItemStack metaStack = new MetaItemStack(baseItem);
                        if (split.length > 2)
                        {
                            // Meta tokens from index 2 onwards are applied, with unsafe
                            // enchantments allowed only if the Essentials setting permits them.
                            metaStack.parseStringMeta(null, essentials.getSettings().allowUnsafeEnchantments(), split, 2, essentials);
                        }
                        stack = metaStack.getItemStack();
                    }
                    // Null and air stacks are dropped. The list keeps line order and equal
                    // stacks.
                    if (stack == null || stack.getType() == Material.AIR)
                    {
                        continue;
                    }
                    itemStacks.add(stack);
                }
            }
        }
        catch (final Exception exception)
        {
            exception.printStackTrace();
        }
        return itemStacks;
    }

    /**
     * Collects only lines starting with "/" or the currency symbol. Item lines are ignored. An
     * exception returns the commands gathered so far.
     */
    private List<String> getKitCommands(final String name)
    {
        final List<String> cmds = new ArrayList<>();
        try
        {
            final Kit kit = new Kit(name, essentials);

            for (final String line : kit.getItems())
            {
                if (line.startsWith("/"))
                {
                    // add command to List<String> cmds
                    cmds.add(line.replace("{USERNAME}", "{player}").substring(1));
                }
                else if (line.startsWith(currencySymbol))
                {
                    // add command to List<String> cmds
                    cmds.add("eco give {player} " + line.replace(currencySymbol, ""));
                }
            }
        }
        catch (final Exception exception)
        {
            exception.printStackTrace();
        }
        return cmds;
    }
}
