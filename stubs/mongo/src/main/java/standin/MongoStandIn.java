// Stand-in of a MongoDB server for the host example: mongo-java-server keeping the data in memory.
package standin;

import java.util.List;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.MongoVersion;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/** Serves MongoDB on localhost (port 27017, or the first argument) without authentication until stopped. */
public final class MongoStandIn {

    public static void main(String[] args) {
        // mongo-java-server reports MongoDB 3.6; the plug-in's driver (5.2) needs 4.0 (wire version 7) at least.
        MongoServer server = new MongoServer(new MemoryBackend().version(new MongoVersion() {
            @Override
            public List<Integer> getVersionArray() {
                return List.of(4, 0, 0);
            }

            @Override
            public int getWireVersion() {
                return 7;
            }
        }));
        server.bind("localhost", args.length > 0 ? Integer.parseInt(args[0]) : 27017);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
        System.out.println("MongoDB stand-in on " + server.getLocalAddress());
    }
}
