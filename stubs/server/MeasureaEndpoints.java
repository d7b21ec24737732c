/*
 * Part of the backend stand-in (see BackendServer): the "measurea" part's endpoints (blood
 * pressure, blood sugar, blood oxygen and long-term oxygen).
 *
 *  - /api/uploadGeguaData: records an account measured for a contact (syncid, the contact's
 *    account id) are stored as that contact's records, the same table and fields as the record
 *    sync (SyncEndpoints), so the contact's next sync downloads them; measured_by keeps the
 *    measuring account. Answers up: [{measureuid, recordid}].
 *  - /api/measureRequest: the reading recommended beside a result: key is the caller's access
 *    token, time the record id, device_token the record type (bp, bs, oxy, oxyl). The articles of
 *    the seed table readings of that type whose states list holds the record's state (abnormal)
 *    are answered as {title, more_url, articles: [{title, note, imgurl, url}]}; an article's
 *    picture is a plain square from /measurea/art/<key>.png.
 *
 * Seed (seed/measurea.json): readings (type, states, title, note, key: the knowledge page the
 * article links to) and knowledge pages (key, title, body) served by /knowledge/<key>.html.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class MeasureaEndpoints implements Endpoints {

    /** The contact to measure for is not an account. */
    static final int NO_SUCH_CONTACT = 11620;
    /** No record of that id and type. */
    static final int NO_SUCH_RECORD = 11621;

    @Override
    public void register(BackendServer server) {
        server.handle("/api/uploadGeguaData", this::uploadGeguaData);
        server.handle("/api/measureRequest", this::measureRequest);
        server.handlePrefix("/measurea/art/", call -> Reply.raw("image/png",
                SubscribeEndpoints.square(call.path.substring("/measurea/art/".length()))));
    }

    private Object uploadGeguaData(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        String type = call.required("type");
        JsonArray up = new JsonArray();
        synchronized (store) {
            JsonObject contact = store.first("accounts", "id", call.required("syncid"));
            if (contact == null)
                throw new ApiError(NO_SUCH_CONTACT, "the contact has no account");
            String owner = contact.get("id").getAsString();
            String sent = call.param("up", "");
            if (sent.trim().startsWith("[")) {
                for (JsonElement element : new JsonParser().parse(sent).getAsJsonArray()) {
                    JsonObject record = new JsonObject();
                    for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                        if (!field.getKey().equals("recordid") && !field.getKey().equals("id"))
                            record.add(field.getKey(), field.getValue());
                    }
                    record.addProperty("account", owner);
                    record.addProperty("type", type);
                    record.addProperty("measured_by", user.get("id").getAsString());
                    store.insert("records", record);
                    record.addProperty("recordid", record.get("id").getAsLong());
                    long serial = (contact.has("serial") ? contact.get("serial").getAsLong() : 0) + 1;
                    contact.addProperty("serial", serial);
                    record.addProperty("serial", serial);
                    JsonObject done = new JsonObject();
                    done.add("measureuid", record.get("measureuid"));
                    done.addProperty("recordid", record.get("recordid").getAsLong());
                    up.add(done);
                }
            }
        }
        JsonObject reply = Reply.ok();
        reply.add("up", up);
        return reply;
    }

    private Object measureRequest(Call call) {
        Store store = call.server.store();
        JsonObject user = store.first("accounts", "access_token", call.required("key"));
        if (user == null)
            throw new ApiError(40001, "the access token has expired, please log in again");
        String type = call.required("device_token");
        JsonObject record = store.first("records", "id", call.required("time"));
        if (record == null || !type.equals(string(record, "type"))
                || !user.get("id").getAsString().equals(string(record, "account")))
            throw new ApiError(NO_SUCH_RECORD, "no such record");
        String state = string(record, "abnormal");
        JsonArray articles = new JsonArray();
        String base = "http://" + call.header("Host");
        for (JsonObject reading : store.find("readings", "type", type)) {
            boolean matches = false;
            for (JsonElement s : reading.getAsJsonArray("states")) {
                matches |= s.getAsString().equals(state);
            }
            if (!matches)
                continue;
            JsonObject article = new JsonObject();
            article.add("title", reading.get("title"));
            article.add("note", reading.get("note"));
            article.addProperty("url", base + "/knowledge/" + string(reading, "key") + ".html");
            article.addProperty("imgurl", base + "/measurea/art/" + string(reading, "key") + ".png");
            articles.add(article);
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("title", "Recommended reading");
        reply.addProperty("more_url", base + "/knowledge/" + type + ".html");
        reply.add("articles", articles);
        return reply;
    }

    private static String string(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
