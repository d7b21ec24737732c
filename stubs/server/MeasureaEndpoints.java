/*
 * Part of the backend stand-in (see BackendServer): the "measurea" part's endpoints (blood
 * pressure, blood sugar, blood oxygen and long-term oxygen).
 *
 *  - /api/uploadGeguaData: records an account measured for a contact (syncid, the contact's
 *    account id) are stored as that contact's records, the same table and fields as the record
 *    sync (SyncEndpoints), so the contact's next sync downloads them; measured_by keeps the
 *    measuring account; a person the caller created (no account) keeps them under "person".
 *    Answers up: [{measureuid, recordid}].
 *  - /api/measureRequest: the reading recommended beside a result: key is the caller's access
 *    token, time the record id, device_token the record type (bp, bs, oxy, oxyl). The articles of
 *    the seed table readings of that type whose states list holds the record's state (abnormal;
 *    a blood sugar reading, sent without one, is graded here: sugarState) are answered as
 *    {title, more_url, articles: [{title, note, imgurl, url}]}; an article's picture is a plain
 *    square from /measurea/art/<key>.png.
 *
 *  - /api/shareUrl (GroupHelper, every measure type): a share of the caller's records of a type
 *    (bp, bs, oxy...) by kind: record (recordid, measureuid or month yyyyMM), curve (days from
 *    start yyyyMMdd), stat (all), table (the month of start), wave (recordid, segment). The share
 *    is stored (table shares) and answered as {url, dataid}; url is /share/<dataid>, a page that
 *    lists the shared records (time, values, state) as they are at the time it is opened.
 *
 * Seed (seed/measurea.json): readings (type, states, title, note, key: the knowledge page the
 * article links to), knowledge pages (key, title, body) served by /knowledge/<key>.html and the
 * blood oxygen notes' labels (tags, served by /api/getTags).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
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
        server.handle("/api/shareUrl", this::shareUrl);
        server.handlePrefix("/share/", this::sharePage);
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
            // a person the caller created has no account: the records are kept as that person's
            String ownerKey = "account";
            if (contact == null && Long.parseLong(call.required("syncid")) >= CloudEndpoints.PERSON_BASE) {
                contact = CloudEndpoints.contactRow(store, user, call.required("syncid"));
                ownerKey = "person";
            }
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
                    record.addProperty(ownerKey, owner);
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
        String state = "bs".equals(type) && !record.has("abnormal") ? sugarState(record) : string(record, "abnormal");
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

    /**
     * The state the server grades a blood sugar reading with (the app sends none, and reads the
     * server's "state" back): 2 very low, 3 low, 4 normal (up to 6.1 mmol/L fasting or before a
     * meal, 7.7 after one: value_period 2, 4, 6, 7), 5 high, 6 very high, 7 extremely high.
     */
    static String sugarState(JsonObject record) {
        double v = record.get("value1").getAsDouble();
        int period = record.has("value_period") ? record.get("value_period").getAsInt() : 1;
        double normal = period == 2 || period == 4 || period == 6 || period == 7 ? 7.7 : 6.1;
        return String.valueOf(v <= 2.8 ? 2 : v < 3.9 ? 3 : v <= normal ? 4 : v < 16.7 ? 5 : v < 33.3 ? 6 : 7);
    }

    private Object shareUrl(Call call) {
        JsonObject user = call.requireUser();
        JsonObject share = new JsonObject();
        for (Map.Entry<String, String> field : call.params.entrySet()) {
            if (!field.getKey().equals("access_token"))
                share.addProperty(field.getKey(), field.getValue());
        }
        share.addProperty("account", user.get("id").getAsString());
        call.required("type");
        call.required("kind");
        call.server.store().insert("shares", share);
        JsonObject reply = Reply.ok();
        reply.addProperty("url", "http://" + call.header("Host") + "/share/" + share.get("id").getAsLong());
        reply.addProperty("dataid", share.get("id").getAsString());
        return reply;
    }

    /** The page of a share: the records it names, newest first. */
    private Object sharePage(Call call) {
        Store store = call.server.store();
        JsonObject share = store.first("shares", "id", call.path.substring("/share/".length()));
        if (share == null)
            throw new ApiError(NO_SUCH_RECORD, "no such share");
        String kind = string(share, "kind");
        String start = string(share, "start");
        String from = null;
        String to = null;
        if (string(share, "month") != null) {
            from = string(share, "month");
            to = from + "~";
        } else if ("curve".equals(kind) && start != null) {
            LocalDate day = LocalDate.parse(start, DateTimeFormatter.BASIC_ISO_DATE);
            from = start;
            to = day.plusDays(Long.parseLong(share.has("days") ? string(share, "days") : "7"))
                    .format(DateTimeFormatter.BASIC_ISO_DATE);
        } else if ("table".equals(kind) && start != null) {
            from = start.substring(0, 6);
            to = from + "~";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : store.find("records", "account", string(share, "account"))) {
            String uid = string(record, "measureuid");
            if (!string(share, "type").equals(string(record, "type")) || record.has("deleted")
                    && record.get("deleted").getAsBoolean() || uid == null)
                continue;
            if (string(share, "recordid") != null && !string(share, "recordid").equals(string(record, "recordid")))
                continue;
            if (string(share, "measureuid") != null && !"curve".equals(kind)
                    && !string(share, "measureuid").equals(uid))
                continue;
            if (from != null && (uid.compareTo(from) < 0 || uid.compareTo(to) >= 0))
                continue;
            rows.add(record);
        }
        rows.sort((a, b) -> string(b, "measureuid").compareTo(string(a, "measureuid")));
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(string(share, "type") + " " + kind)).append("</title></head><body><h1>")
                .append(escape(string(share, "type"))).append("</h1><p>").append(rows.size())
                .append(" measurements</p><table>");
        for (JsonObject record : rows) {
            String uid = string(record, "measureuid");
            page.append("<tr><td>").append(escape(uid.length() >= 12 ? uid.substring(0, 4) + "-" + uid.substring(4, 6)
                    + "-" + uid.substring(6, 8) + " " + uid.substring(8, 10) + ":" + uid.substring(10, 12) : uid))
                    .append("</td>");
            for (String value : new String[]{"value1", "value2", "value3"}) {
                if (string(record, value) != null)
                    page.append("<td>").append(escape(string(record, value))).append("</td>");
            }
            page.append("<td>state ").append(escape(String.valueOf(string(record, "abnormal")))).append("</td></tr>");
        }
        return page.append("</table></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String string(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
