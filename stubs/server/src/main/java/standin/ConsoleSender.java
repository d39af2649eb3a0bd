// Stand-in of the host for tests and the host example; not the real server.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

/** The server console: an operator with every permission; what it is sent goes to the server log. */
public final class ConsoleSender implements ConsoleCommandSender {
    private final StandInServer server;
    private final List<String> received = new ArrayList<>();

    ConsoleSender(StandInServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        synchronized (received) {
            received.add(message);
        }
        server.log("[CONSOLE] " + message);
    }

    /** Every message the console was sent, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean op) {
        throw new UnsupportedOperationException("Cannot change the operator status of the console");
    }
}
