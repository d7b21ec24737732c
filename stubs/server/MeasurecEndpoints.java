/*
 * Part of the backend stand-in (see BackendServer): the "measurec" part's endpoints (ECG, fetal
 * heart and movement, peritoneal dialysis and hemodialysis). Their record sync is SyncEndpoints'
 * (/api/synchronize for the types ecg, fh, fm, df, hd). Seed (seed/measurec.json): the labels of
 * fetal heart, fetal movement and peritoneal dialysis notes (tags, served by /api/getTags; one word
 * each, as a saved note is read back as its labels split at spaces).
 *
 *  - /api/registration (access_token, type, up: JSON array, account_id): registers records as
 *    SyncEndpoints keeps them (an ECG record when its monitor starts, its summary later); answers
 *    "up", the stored records with their recordid.
 *  - /api/submitRecord (access_token, name: record type, week: how many, remark: "desc" or "asc",
 *    category: the account asked for, else the caller's): the account's newest (or oldest) records
 *    of the type, in "down".
 *  - /api/ecgSegment (access_token, action, measureuid, recordid, extra, segments): the 30 s wave
 *    segments of an ECG record, table ecg_segments. put-segment keeps the segments sent
 *    ({"segments": [{segmentid, wave, event, note}]}, one row per record and segment id);
 *    get-segment answers the record's segments in "root".
 *  - /api/pdRecipe (access_token[, is_retention, values]): the peritoneal dialysis prescription of
 *    the account (table pd_recipes): with values (a JSON array) it is replaced; answers
 *    {values, is_retention} (values empty when none was ever set).
 *  - /api/hdRecipe (access_token, up_data: a prescription as JSON | id): up_data keeps a new
 *    version of the account's hemodialysis prescription (table hd_recipes, with createtime in
 *    seconds and a tip made of its main settings); id (or none: the newest) answers that version's
 *    fields at the top level. /api/hdRecipeList answers the versions, newest first, as a bare list
 *    of {id, createtime, tip}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MeasurecEndpoints implements Endpoints {

    @Override
    public void register(BackendServer server) {
        server.handle("/api/registration", this::registration);
        server.handle("/api/submitRecord", this::submitRecord);
        server.handle("/api/ecgSegment", this::ecgSegment);
        server.handle("/api/pdRecipe", this::pdRecipe);
        server.handle("/api/hdRecipe", this::hdRecipe);
        server.handle("/api/hdRecipeList", this::hdRecipeList);
    }

    private Object registration(Call call) {
        JsonObject account = call.requireUser();
        Store store = call.server.store();
        String type = call.required("type");
        JsonArray up = new JsonArray();
        synchronized (store) {
            for (JsonElement sent : new JsonParser().parse(call.param("up", "[]")).getAsJsonArray()) {
                up.add(SyncEndpoints.save(store, account, account.get("id").getAsString(), type, sent.getAsJsonObject()));
            }
        }
        JsonObject reply = Reply.ok();
        reply.add("up", up);
        return reply;
    }

    private Object submitRecord(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        String owner = call.param("category", user.get("id").getAsString());
        List<JsonObject> records = new ArrayList<>();
        synchronized (store) {
            for (JsonObject record : SyncEndpoints.mine(store, owner, call.required("name"))) {
                if (!record.has("deleted") || !record.get("deleted").getAsBoolean())
                    records.add(record);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparing(r -> r.has("measureuid") ? r.get("measureuid").getAsString() : "");
        records.sort("asc".equals(call.param("remark")) ? byTime : byTime.reversed());
        int limit = call.intParam("week", records.size());
        JsonArray down = new JsonArray();
        for (int i = 0; i < records.size() && i < limit; i++)
            down.add(records.get(i));
        JsonObject reply = Reply.ok();
        reply.add("down", down);
        return reply;
    }

    private Object ecgSegment(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        String account = user.get("id").getAsString();
        String measureUid = call.param("measureuid", "");
        String action = call.required("action");
        synchronized (store) {
            if ("put-segment".equals(action)) {
                JsonObject sent = new JsonParser().parse(call.required("segments")).getAsJsonObject();
                for (JsonElement element : sent.getAsJsonArray("segments")) {
                    JsonObject segment = element.getAsJsonObject();
                    JsonObject row = null;
                    for (JsonObject known : store.find("ecg_segments", "measureuid", measureUid)) {
                        if (known.get("segmentid").getAsString().equals(segment.get("segmentid").getAsString()))
                            row = known;
                    }
                    if (row == null)
                        row = store.insert("ecg_segments", new JsonObject());
                    for (String key : segment.keySet())
                        row.add(key, segment.get(key));
                    row.addProperty("account", account);
                    row.addProperty("measureuid", measureUid);
                    row.addProperty("recordid", call.param("recordid", ""));
                }
                return Reply.ok();
            }
            if (!"get-segment".equals(action))
                throw new ApiError(10004, "unknown action " + action);
            JsonArray root = new JsonArray();
            for (JsonObject row : store.find("ecg_segments", "account", account)) {
                if (row.get("measureuid").getAsString().equals(measureUid)
                        || row.get("recordid").getAsString().equals(call.param("recordid", "-")))
                    root.add(row);
            }
            JsonObject reply = Reply.ok();
            reply.add("root", root);
            return reply;
        }
    }

    private Object pdRecipe(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        String account = user.get("id").getAsString();
        synchronized (store) {
            JsonObject recipe = store.first("pd_recipes", "account", account);
            String values = call.param("values");
            if (values != null) {
                if (recipe == null)
                    recipe = store.insert("pd_recipes", new JsonObject());
                recipe.addProperty("account", account);
                recipe.add("values", new JsonParser().parse(values));
                recipe.addProperty("is_retention", call.param("is_retention", ""));
            }
            JsonObject reply = Reply.ok();
            reply.add("values", recipe == null ? new JsonArray() : recipe.get("values"));
            reply.addProperty("is_retention", recipe == null ? "" : recipe.get("is_retention").getAsString());
            return reply;
        }
    }

    private Object hdRecipe(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        String account = user.get("id").getAsString();
        synchronized (store) {
            String sent = call.param("up_data");
            if (sent != null) {
                JsonObject recipe = new JsonParser().parse(sent).getAsJsonObject();
                recipe.remove("id");
                recipe.addProperty("account", account);
                recipe.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000));
                recipe.addProperty("tip", tip(recipe));
                store.insert("hd_recipes", recipe);
                return Reply.ok();
            }
            List<JsonObject> mine = store.find("hd_recipes", "account", account);
            JsonObject recipe = null;
            String id = call.param("id");
            for (JsonObject known : mine) {
                if (id == null ? recipe == null || known.get("id").getAsLong() > recipe.get("id").getAsLong()
                        : known.get("id").getAsString().equals(id))
                    recipe = known;
            }
            JsonObject reply = Reply.ok();
            if (recipe != null) {
                for (String key : recipe.keySet())
                    reply.add(key, recipe.get(key));
            }
            return reply;
        }
    }

    private Object hdRecipeList(Call call) {
        JsonObject user = call.requireUser();
        List<JsonObject> mine = new ArrayList<>(call.server.store().find("hd_recipes", "account", user.get("id").getAsString()));
        mine.sort(Comparator.comparingLong((JsonObject r) -> r.get("id").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject recipe : mine) {
            JsonObject item = new JsonObject();
            item.addProperty("id", recipe.get("id").getAsString());
            item.addProperty("createtime", recipe.get("createtime").getAsString());
            item.addProperty("tip", recipe.get("tip").getAsString());
            list.add(item);
        }
        return list;
    }

    /** A line of a prescription's main settings: frequency, duration, machine. */
    private static String tip(JsonObject recipe) {
        StringBuilder tip = new StringBuilder();
        for (String key : new String[] {"frequence", "duration", "instrumentid"}) {
            if (recipe.has(key) && !recipe.get(key).isJsonNull() && !recipe.get(key).getAsString().isEmpty()) {
                if (tip.length() > 0)
                    tip.append(", ");
                tip.append(recipe.get(key).getAsString());
            }
        }
        return tip.toString();
    }
}
