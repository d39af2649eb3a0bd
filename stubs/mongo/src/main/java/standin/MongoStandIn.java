// Stand-in of a MongoDB server for the host example and the tests: mongo-java-server keeping the data in memory,
// with one user who signs in by SCRAM (SCRAM-SHA-1 or SCRAM-SHA-256, as the driver asks).
package standin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.MongoVersion;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import de.bwaldvogel.mongo.wire.message.MongoMessage;

/** Serves MongoDB on localhost; its one user's name and password are given when it starts. */
public final class MongoStandIn extends MemoryBackend {
    /**
     * Every sign-in here uses 4096 rounds. By default MongoDB itself uses 10000 for SCRAM-SHA-1
     * and 15000 for SCRAM-SHA-256, and the client takes the count from the server-first message
     * either way.
     */
    private static final int ITERATIONS = 4096;
    /**
     * This one name and plain password serve the whole server, whatever database the client signs
     * in against. MongoDB instead looks each user up in the authentication database's stored
     * credentials.
     */
    private final String user, password;
    /** By conversation id, the sign-ins under way. */
    private final Map<Integer, Conversation> conversations = new ConcurrentHashMap<>();
    private final AtomicInteger conversationIds = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();

    /** A sign-in under way: the client-first-message-bare, the server-first-message and the nonce and salt in it. */
    private record Conversation(String mechanism, String clientFirst, String serverFirst, String nonce, byte[] salt) {
    }

    private MongoStandIn(String user, String password) {
        this.user = user;
        this.password = password;
        // mongo-java-server reports MongoDB 3.6; the plug-in's driver (5.2) needs 4.0 (wire version 7) at least.
        version(new MongoVersion() {
            @Override
            public List<Integer> getVersionArray() {
                return List.of(4, 0, 0);
            }

            @Override
            public int getWireVersion() {
                return 7;
            }
        });
    }

    /** Serves on localhost at the port (0 for a free one) until shut down. */
    public static MongoServer serve(int port, String user, String password) {
        MongoServer server = new MongoServer(new MongoStandIn(user, password));
        server.bind("localhost", port);
        return server;
    }

    /** Arguments: [port [user [password]]], by default 27017 and the user advancedkits/advancedkits. */
    public static void main(String[] args) {
        MongoServer server = serve(args.length > 0 ? Integer.parseInt(args[0]) : 27017,
                args.length > 1 ? args[1] : "advancedkits", args.length > 2 ? args[2] : "advancedkits");
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
        System.out.println("MongoDB stand-in on " + server.getLocalAddress());
    }

    @Override
    public Document handleMessage(MongoMessage message) {
        Document query = message.getDocument();
        if (query.containsKey("saslStart") || query.containsKey("saslContinue")) {
            try {
                return sasl(query.containsKey("saslStart"), query);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return super.handleMessage(message);
    }

    /** One step of RFC 5802: the server-first message for saslStart, the server signature once the client's proof holds. */
    private Document sasl(boolean start, Document query) throws GeneralSecurityException {
        String message = new String(((BinData) query.get("payload")).getData(), StandardCharsets.UTF_8), reply;
        int id = start ? conversationIds.incrementAndGet() : ((Number) query.get("conversationId")).intValue();
        if (start) {
            String mechanism = String.valueOf(query.get("mechanism"));
            if (!mechanism.equals("SCRAM-SHA-1") && !mechanism.equals("SCRAM-SHA-256")) throw new MongoServerError(2, "Unsupported mechanism " + mechanism);
            String bare = message.substring(message.indexOf(',', message.indexOf(',') + 1) + 1); // after the GS2 header
            Map<String, String> client = attributes(bare);
            if (!user.equals(client.get("n").replace("=2C", ",").replace("=3D", "="))) throw failed();
            // Each sign-in gets a fresh random salt, whereas MongoDB keeps one salt in each user's
            // stored credentials. The client derives its proof from whatever salt the server-first
            // message names, so the check still holds.
            byte[] salt = new byte[16], serverNonce = new byte[18];
            random.nextBytes(salt);
            random.nextBytes(serverNonce);
            String nonce = client.get("r") + Base64.getEncoder().encodeToString(serverNonce);
            reply = "r=" + nonce + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + ITERATIONS;
            conversations.put(id, new Conversation(mechanism, bare, reply, nonce, salt));
        } else {
            Conversation conversation = conversations.remove(id);
            if (conversation == null) throw failed();
            boolean sha1 = conversation.mechanism().equals("SCRAM-SHA-1");
            Map<String, String> client = attributes(message);
            if (!conversation.nonce().equals(client.get("r"))) throw failed();
            String authMessage = conversation.clientFirst() + "," + conversation.serverFirst() + "," + message.substring(0, message.lastIndexOf(",p="));
            // SCRAM-SHA-1 in MongoDB salts the hex MD5 of "user:mongo:password"; SCRAM-SHA-256 the password itself.
            String secret = sha1 ? HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
                    .digest((user + ":mongo:" + password).getBytes(StandardCharsets.UTF_8))) : password;
            String hash = sha1 ? "SHA1" : "SHA256";
            byte[] salted = SecretKeyFactory.getInstance("PBKDF2WithHmac" + hash).generateSecret(new PBEKeySpec(secret.toCharArray(),
                    conversation.salt(), ITERATIONS, sha1 ? 160 : 256)).getEncoded();
            MessageDigest digest = MessageDigest.getInstance(sha1 ? "SHA-1" : "SHA-256");
            byte[] storedKey = digest.digest(hmac(hash, salted, "Client Key"));
            byte[] signature = hmac(hash, storedKey, authMessage), clientKey = Base64.getDecoder().decode(client.get("p"));
            if (clientKey.length != signature.length) throw failed();
            for (int i = 0; i < clientKey.length; i++) clientKey[i] ^= signature[i];
            if (!MessageDigest.isEqual(storedKey, digest.digest(clientKey))) throw failed();
            reply = "v=" + Base64.getEncoder().encodeToString(hmac(hash, hmac(hash, salted, "Server Key"), authMessage));
        }
        return new Document("conversationId", id).append("done", !start)
                .append("payload", new BinData(reply.getBytes(StandardCharsets.UTF_8))).append("ok", 1.0);
    }

    private static Map<String, String> attributes(String message) {
        Map<String, String> attributes = new HashMap<>();
        for (String pair : message.split(",")) if (pair.length() > 1) attributes.put(pair.substring(0, 1), pair.substring(2));
        return attributes;
    }

    private static byte[] hmac(String hash, byte[] key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("Hmac" + hash);
        mac.init(new SecretKeySpec(key, "Hmac" + hash));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static MongoServerError failed() {
        return new MongoServerError(18, "Authentication failed.");
    }
}
