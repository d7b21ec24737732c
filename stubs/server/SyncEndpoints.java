/*
 * Part of the backend stand-in (see BackendServer), registered by NetworkEndpoints: the two-way
 * record sync of NetworkClient.synchronize and queryDeletedRecords, the same for every record type
 * (bp, bs, oxy, weight, ecg...).
 *
 * Table records: one row per record an account uploaded, with the fields the app sent (measureuid,
 * value1, x, y, ...), plus account (account id), type, recordid (= the row's id), serial (one
 * counter per account, raised by every change) and deleted (true once removed).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SyncEndpoints implements Endpoints {

    @Override
    public void register(BackendServer server) {
        server.handle("/api/synchronize", this::synchronize);
        server.handle("/api/queryDeletedRecords", this::deleteRecords);
    }

    /**
     * Stores the records in up (a JSON array; a record with a known recordid or measureuid replaces
     * that one) and answers: up, the stored uploads with their recordid; down, up to limit records
     * of the type changed since down_serial by others than this call; deleted, the recordids
     * removed since down_serial; down_serial, the serial to ask from next time.
     */
    private Object synchronize(Call call) {
        JsonObject account = call.requireUser();
        Store store = call.server.store();
        String owner = account.get("id").getAsString();
        String type = call.required("type");
        long since = Long.parseLong(call.param("down_serial", "0"));
        int limit = call.intParam("limit", Integer.MAX_VALUE);
        JsonArray up = new JsonArray();
        JsonArray down = new JsonArray();
        JsonArray deleted = new JsonArray();
        long serial = since;
        synchronized (store) {
            List<Long> uploaded = new ArrayList<>();
            String sent = call.param("up");
            if (sent != null && sent.trim().startsWith("[")) {
                for (JsonElement element : new JsonParser().parse(sent).getAsJsonArray()) {
                    JsonObject record = save(store, account, owner, type, element.getAsJsonObject());
                    uploaded.add(record.get("recordid").getAsLong());
                    up.add(record);
                }
            }
            List<JsonObject> changes = mine(store, owner, type);
            changes.sort((a, b) -> Long.compare(a.get("serial").getAsLong(), b.get("serial").getAsLong()));
            for (JsonObject record : changes) {
                long changed = record.get("serial").getAsLong();
                if (changed <= since || uploaded.contains(record.get("recordid").getAsLong()))
                    continue;
                if (record.has("deleted") && record.get("deleted").getAsBoolean()) {
                    deleted.add(record.get("recordid").getAsString());
                } else if (down.size() < limit) {
                    down.add(record);
                } else {
                    break;
                }
                serial = changed;
            }
            if (down.size() < limit)
                serial = Math.max(serial, account.has("serial") ? account.get("serial").getAsLong() : 0);
        }
        JsonObject reply = Reply.ok();
        reply.add("up", up);
        reply.add("down", down);
        reply.add("deleted", deleted);
        reply.addProperty("down_serial", serial);
        return reply;
    }

    /** Removes the account's records of the type whose recordids query lists (comma-joined). */
    private Object deleteRecords(Call call) {
        JsonObject account = call.requireUser();
        Store store = call.server.store();
        String owner = account.get("id").getAsString();
        String type = call.required("type");
        JsonArray deleted = new JsonArray();
        synchronized (store) {
            for (String id : call.param("query", "").split(",")) {
                JsonObject record = store.first("records", "id", id.trim());
                if (record == null || !owner.equals(record.get("account").getAsString())
                        || !type.equals(record.get("type").getAsString()))
                    continue;
                record.addProperty("deleted", true);
                record.addProperty("serial", nextSerial(account));
                deleted.add(id.trim());
            }
        }
        JsonObject reply = Reply.ok();
        reply.add("deleted", deleted);
        return reply;
    }

    static JsonObject save(Store store, JsonObject account, String owner, String type,
                                   JsonObject sent) {
        JsonObject record = null;
        for (JsonObject known : mine(store, owner, type)) {
            if (same(known, sent, "recordid") || same(known, sent, "measureuid"))
                record = known;
        }
        if (record == null) {
            record = new JsonObject();
            record.addProperty("account", owner);
            record.addProperty("type", type);
            store.insert("records", record);
            record.addProperty("recordid", record.get("id").getAsLong());
        }
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            if (!field.getKey().equals("recordid") && !field.getKey().equals("id"))
                record.add(field.getKey(), field.getValue());
        }
        record.addProperty("serial", nextSerial(account));
        return record;
    }

    static List<JsonObject> mine(Store store, String owner, String type) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : store.find("records", "account", owner)) {
            if (type.equals(record.get("type").getAsString()))
                records.add(record);
        }
        return records;
    }

    private static boolean same(JsonObject known, JsonObject sent, String key) {
        JsonElement value = sent.get(key);
        JsonElement mine = known.get(key);
        return value != null && value.isJsonPrimitive() && mine != null && mine.isJsonPrimitive()
                && value.getAsString().equals(mine.getAsString());
    }

    private static long nextSerial(JsonObject account) {
        long serial = (account.has("serial") ? account.get("serial").getAsLong() : 0) + 1;
        account.addProperty("serial", serial);
        return serial;
    }
}
