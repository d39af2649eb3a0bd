/*
 * Checks the plug-in's life cycle on one server. Enabling registers the kits and ak commands and
 * publishes the API instance. A reload by an operator runs enabling again, and stopping the server
 * disables the plug-in and clears the instance.
 */
package me.ralrerix.advancedkits;

import me.ralrerix.advancedkits.api.AdvancedKitsAPI;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EnableTest extends PluginTest {

    @Test
    void enablesRegistersCommandsAndReloads() {
        assertTrue(plugin.isEnabled());
        assertTrue(server.log().stream().anyMatch(line -> line.contains("Successfully enabled")));
        assertNotNull(server.getCommandMap().getCommand("kits"));
        assertNotNull(server.getCommandMap().getCommand("ak"));
        assertEquals(plugin, AdvancedKitsAPI.getInstance());

        player.setOp(true);
        run(player, "advancedkits reload");
        // Exactly two success lines prove that reload ran the enable path a second time. The kit
        // command and the bundled starter kit are present afterwards.
        assertTrue(server.log().stream().filter(line -> line.contains("Successfully enabled")).count() == 2);
        assertNotNull(server.getCommandMap().getCommand("kit"));
        assertNotNull(plugin.getKitManager().getKitByName("starter"));

        server.stop();
        assertTrue(server.log().stream().anyMatch(line -> line.contains("Successfully disabled")));
        // Once disabled, the static instance is gone.
        assertNull(AdvancedKits.getInstance());
    }
}
