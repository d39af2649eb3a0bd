/*
 * Stores one user's DataSave in a MongoDB collection as a document with a uuid field and a data
 * field holding the save's Gson JSON. The client and collection come from the plugin's shared
 * Mongo storage at construction. load must run before getDataSave returns anything, and save
 * writes whatever that object holds at the time.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.UserDatabase;
import me.ralrerix.advancedkits.api.user.data.DataSave;
import me.ralrerix.advancedkits.libs.bson.Document;
import me.ralrerix.advancedkits.libs.mongodb.client.MongoClient;
import me.ralrerix.advancedkits.libs.mongodb.client.MongoCollection;
import me.ralrerix.advancedkits.libs.mongodb.client.model.UpdateOptions;

public final class MongoUserDatabase implements UserDatabase {

    private final String uuid;
    private DataSave dataSave;
    private MongoClient client;
    private MongoCollection<Document> collection;

    public MongoUserDatabase(String uuid) {
        this.client = AdvancedKits.getInstance().mongoStorage.client;
        this.collection = AdvancedKits.getInstance().mongoStorage.collection;
        this.uuid = uuid;
    }

    @Override
    public final boolean exists() {
        // Matches on the uuid string only; any matching document counts.
        Document query = new Document("uuid", this.uuid);
        Document document = collection.find(query).first();
        return document != null;
    }

    @Override
    public final void load() {

        Document query = new Document("uuid", this.uuid);
        Document document = collection.find(query).first();

        // With no document, a fresh empty save is used, so a new user starts with empty maps.
        if(document != null) {
            this.dataSave = GsonHolder.getGson().fromJson(document.getString("data"), KitDataSave.class);
        } else {
            this.dataSave = new KitDataSave();
        }
    }

    @Override
    public final void save() {
        try {
            // Picks update or insert through a separate lookup first; the update sets only the
            // data field with upsert off, leaving the uuid field untouched.
            if(this.exists()) {
                Document query = new Document("uuid", this.uuid);
                Document update = new Document("$set", new Document("data", GsonHolder.getGson().toJson(this.dataSave)));
                UpdateOptions options = new UpdateOptions().upsert(false);
                collection.updateOne(query, update, options);
            } else {
                Document document = new Document("uuid", this.uuid).append("data", GsonHolder.getGson().toJson(this.dataSave));
                collection.insertOne(document);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final DataSave getDataSave() {
        return this.dataSave;
    }
}
