/*
 * Part of the backend stand-in (see BackendServer): the "archive" part's endpoints: the items of
 * the lab reports, shares of synced records, consult records (Karte) and today's tasks with their
 * pages. Uploads (/api/uploadFile) and the record sync (/api/synchronize, type "check") are served
 * by the framework and network parts.
 *
 * Seed tables (seed/archive.json):
 *  - check_types (type, name) and check_factors (type, name, cname, unit): the items a lab report
 *    of a kind holds. /api/checkList (value_type) answers those of the kind as a bare list of
 *    {name, cname, unit, value ""}; /api/query (aid the access token, state the kind) the same list
 *    under "root".
 *  - consult_modules (category 1 operation notes / 2 discharge summaries / 3 other notes, name,
 *    type): /api/consultModules (type = category) answers [{name, type}].
 *  - tasks (group "system" or "custom", id, name, type, subtype, tip, progress, total, prior,
 *    description): /api/assignments answers {"system": [...], "custom": [...]}, each task's id,
 *    name and total under the names the app's list reads (taskid, taskname, progress_total) with
 *    isfinished Y or N; a task without a url of its own gets its page /archive/task/<id> (the
 *    description), to be read once: progress 1 of 1 when the user has loaded it (table
 *    task_reads: account, task). The list holds the doctor's tasks as well (the modules part's
 *    table assignments: a visit, a dose, a refill), as system tasks; a medicine task with its
 *    medicines as the user's medications hold them (ModulesEndpoints.taskMedicines).
 *
 * Consult records the app adds (/api/consultAdd: date, type, content, attachment) go to the table
 * consults (account, date, type, content, attachment); /api/consultList (type, 0 = all) answers
 * the caller's, newest date first, as a bare list of {date, content, attachment}.
 *
 * /api/recordShareUrl with a recordid (type e.g. "check"): the caller's synced record of that id
 * (table records) is shared: a row in record_shares (account, type, recordid) whose id is the
 * answer's dataid, and url its page /archive/share/<id>. Calls without a recordid (a studio's
 * notice) go to the handler registered for the path before this one.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ArchiveEndpoints implements Endpoints {

    static final int NO_SUCH_RECORD = 40400;

    private BackendServer.Handler otherShares;

    @Override
    public void register(BackendServer server) {
        otherShares = server.handler("/api/recordShareUrl");
        server.handle("/api/checkList", this::checkList);
        server.handle("/api/query", this::query);
        server.handle("/api/recordShareUrl", this::recordShare);
        server.handlePrefix("/archive/share/", this::sharePage);
        server.handle("/api/consultModules", this::consultModules);
        server.handle("/api/consultList", this::consultList);
        server.handle("/api/consultAdd", this::consultAdd);
        server.handle("/api/assignments", this::assignments);
        server.handlePrefix("/archive/task/", this::taskPage);
    }

    // ----- lab reports -----

    private Object checkList(Call call) {
        return factors(call.server.store(), call.required("value_type"));
    }

    private Object query(Call call) {
        JsonObject reply = Reply.ok();
        reply.add("root", factors(call.server.store(), call.required("state")));
        return reply;
    }

    private static JsonArray factors(Store store, String type) {
        JsonArray list = new JsonArray();
        for (JsonObject row : store.find("check_factors", "type", type)) {
            JsonObject factor = new JsonObject();
            factor.addProperty("name", string(row, "name", ""));
            factor.addProperty("cname", string(row, "cname", ""));
            factor.addProperty("unit", string(row, "unit", ""));
            factor.addProperty("value", "");
            list.add(factor);
        }
        return list;
    }

    // ----- record shares -----

    private Object recordShare(Call call) throws Exception {
        if (call.param("recordid") == null) {
            if (otherShares == null)
                throw new ApiError(10004, "missing field recordid");
            return otherShares.handle(call);
        }
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        String type = call.param("type", "check");
        JsonObject record = store.first("records", "recordid", call.required("recordid"));
        if (record == null || !string(record, "account", "").equals(user.get("id").getAsString())
                || !type.equals(string(record, "type", "")) || record.has("deleted") && record.get("deleted").getAsBoolean())
            throw new ApiError(NO_SUCH_RECORD, "no such record");
        JsonObject share = new JsonObject();
        share.addProperty("account", user.get("id").getAsString());
        share.addProperty("type", type);
        share.addProperty("recordid", record.get("recordid").getAsLong());
        store.insert("record_shares", share);
        JsonObject reply = Reply.ok();
        reply.addProperty("url", call.server.url() + "/archive/share/" + share.get("id").getAsLong());
        reply.addProperty("dataid", share.get("id").getAsString());
        return reply;
    }

    /** A shared record as a page: its kind, date, hospital, items and pictures. */
    private Object sharePage(Call call) {
        Store store = call.server.store();
        JsonObject share = store.first("record_shares", "id", call.path.substring("/archive/share/".length()));
        JsonObject record = share == null ? null : store.first("records", "recordid", share.get("recordid").getAsString());
        if (record == null)
            throw new ApiError(NO_SUCH_RECORD, "no such share");
        String kind = string(record, "value_type", "");
        JsonObject type = store.first("check_types", "type", kind);
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(type != null ? string(type, "name", kind) : string(record, "item_label", kind)))
                .append("</title></head><body><h1>")
                .append(escape(type != null ? string(type, "name", kind) : string(record, "item_label", kind)))
                .append("</h1><p>").append(escape(string(record, "value_date", ""))).append(' ')
                .append(escape(string(record, "value_origin", ""))).append("</p><table>");
        String values = string(record, "values", "");
        if (values.trim().startsWith("[")) {
            for (JsonElement item : new JsonParser().parse(values).getAsJsonArray()) {
                JsonObject factor = item.getAsJsonObject();
                page.append("<tr><td>").append(escape(string(factor, "cname", string(factor, "name", ""))))
                        .append("</td><td>").append(escape(string(factor, "value", ""))).append(' ')
                        .append(escape(string(factor, "unit", ""))).append("</td></tr>");
            }
        }
        page.append("</table>");
        for (String picture : string(record, "value_file", "").split(",")) {
            if (!picture.trim().isEmpty())
                page.append("<img src=\"").append(escape(picture.trim())).append("\" width=\"100%\"/>");
        }
        return page.append("<p>").append(escape(string(record, "readme", ""))).append("</p></body></html>").toString();
    }

    // ----- consult records -----

    private Object consultModules(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject row : call.server.store().find("consult_modules", "category", call.intParam("type", 0))) {
            JsonObject module = new JsonObject();
            module.addProperty("name", string(row, "name", ""));
            module.addProperty("type", string(row, "type", ""));
            list.add(module);
        }
        return list;
    }

    private Object consultList(Call call) {
        JsonObject user = call.requireUser();
        int type = call.intParam("type", 0);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject row : call.server.store().find("consults", "account", user.get("id").getAsString())) {
            if (type == 0 || row.get("type").getAsInt() == type)
                mine.add(row);
        }
        mine.sort((a, b) -> string(b, "date", "").compareTo(string(a, "date", "")));
        JsonArray list = new JsonArray();
        for (JsonObject row : mine) {
            JsonObject karte = new JsonObject();
            karte.addProperty("date", string(row, "date", ""));
            karte.addProperty("content", string(row, "content", ""));
            karte.addProperty("attachment", string(row, "attachment", ""));
            list.add(karte);
        }
        return list;
    }

    private Object consultAdd(Call call) {
        JsonObject user = call.requireUser();
        int type = call.intParam("type", 0);
        if (type < 1 || type > 3)
            throw new ApiError(10004, "type must be 1, 2 or 3");
        JsonObject row = new JsonObject();
        row.addProperty("account", user.get("id").getAsString());
        row.addProperty("date", call.required("date"));
        row.addProperty("type", type);
        row.addProperty("content", call.param("content", ""));
        row.addProperty("attachment", call.param("attachment", ""));
        call.server.store().insert("consults", row);
        return Reply.ok();
    }

    // ----- today's tasks -----

    private Object assignments(Call call) {
        JsonObject user = call.requireUser();
        JsonObject reply = Reply.ok();
        JsonArray system = new JsonArray();
        JsonArray custom = new JsonArray();
        List<JsonObject> today = call.server.store().all("tasks");
        List<JsonObject> rows = new ArrayList<>(today);
        // and the doctor's tasks (the modules part's table assignments), which the app opens from this list
        rows.addAll(call.server.store().all("assignments"));
        for (JsonObject row : rows) {
            JsonObject task = row.deepCopy();
            task.remove("group");
            task.add("taskid", task.remove("id"));
            task.add("taskname", task.remove("name"));
            if (task.has("total"))
                task.add("progress_total", task.remove("total"));
            if (!task.has("url") && task.has("description") && today.contains(row)) {
                task.addProperty("url", call.server.url() + "/archive/task/" + row.get("id").getAsLong());
                task.addProperty("progress", hasRead(call, user, row) ? 1 : 0); // a page to read, once
                task.addProperty("progress_total", 1);
            }
            if ("medicine".equals(string(row, "type", "")))
                task.add("medicine", ModulesEndpoints.taskMedicines(call, user, row));
            boolean finished = task.has("progress_total") && task.has("progress")
                    && task.get("progress").getAsInt() >= task.get("progress_total").getAsInt();
            task.addProperty("isfinished", finished ? "Y" : "N");
            ("custom".equals(string(row, "group", "")) ? custom : system).add(task);
        }
        reply.add("system", system);
        reply.add("custom", custom);
        return reply;
    }

    private Object taskPage(Call call) {
        JsonObject task = call.server.store().first("tasks", "id", call.path.substring("/archive/task/".length()));
        if (task == null)
            throw new ApiError(NO_SUCH_RECORD, "no such task");
        JsonObject user = call.user(); // the app's web view sends the user's token
        if (user != null && !hasRead(call, user, task)) {
            JsonObject read = new JsonObject();
            read.add("account", user.get("id"));
            read.add("task", task.get("id"));
            call.server.store().insert("task_reads", read);
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + escape(string(task, "name", ""))
                + "</title></head><body><h1>" + escape(string(task, "name", "")) + "</h1><p>"
                + escape(string(task, "description", "")) + "</p></body></html>";
    }

    private static boolean hasRead(Call call, JsonObject user, JsonObject task) {
        for (JsonObject read : call.server.store().find("task_reads", "account", user.get("id").getAsLong())) {
            if (read.get("task").equals(task.get("id")))
                return true;
        }
        return false;
    }

    private static String string(JsonObject row, String field, String otherwise) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? otherwise : value.getAsString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
