/*
 * Connects to MongoDB with the credentials, host and database from the storage.settings.mongodb
 * config section and opens its "users" collection. client and collection stay null until connect
 * runs, so connect must come before any use of them.
 */
package me.ralrerix.advancedkits.proguard;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;
import me.ralrerix.advancedkits.libs.bson.Document;
import me.ralrerix.advancedkits.libs.mongodb.ConnectionString;
import me.ralrerix.advancedkits.libs.mongodb.client.MongoClient;
import me.ralrerix.advancedkits.libs.mongodb.client.MongoClients;
import me.ralrerix.advancedkits.libs.mongodb.client.MongoCollection;
import me.ralrerix.advancedkits.libs.mongodb.client.model.IndexOptions;

import org.jetbrains.annotations.NotNull;

public final class MongoStorage extends PluginComponent {

    public MongoClient client;
    public MongoCollection<Document> collection;

    public MongoStorage(@NotNull AdvancedKits plugin) {
        super(plugin);
    }

    public final void connect() {
        YamlDocument config = plugin.configManager.getFile(ConfigFile.CONFIG);

        // The credentials are percent-encoded, so characters such as '@', ':' or '/' in them keep
        // their meaning.
        String address = "mongodb://" + URLEncoder.encode(config.getString("storage.settings.mongodb.username"), StandardCharsets.UTF_8) +
               ':' +
               URLEncoder.encode(config.getString("storage.settings.mongodb.password"), StandardCharsets.UTF_8) +
               '@' +
               config.getString("storage.settings.mongodb.address") + ':' +
               config.getInt("storage.settings.mongodb.port");

        this.client = MongoClients.create(
            new ConnectionString(address)
        );

        this.collection = client.getDatabase(config.getString("storage.settings.mongodb.database"))
            .getCollection("users");

        IndexOptions indexOptions = new IndexOptions().unique(true);
        // The unique ascending index on uuid allows only one document per uuid. Repeating the call
        // on a later connect is accepted while the existing index has the same options.
        collection.createIndex(new Document("uuid", 1), indexOptions);
    }

}
