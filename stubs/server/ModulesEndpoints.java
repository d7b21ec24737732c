/*
 * Part of the backend stand-in (see BackendServer): the "modules" part's endpoints: the medicine
 * box, the medicine catalogue, the doctor's tasks, the reminder settings, the health profile and
 * the questionnaires, and the bar code site the app scrapes.
 *
 * Seed tables (seed/modules.json):
 *  - medicine_categories (category, categoryName) and medicines, the catalogue (drugid,
 *    category, name, specification, factory, unit, frequency, dose, barcode, description);
 *    a medicine's instructions page is /medicine/<drugid>.
 *  - barcode_products: what the bar code site knows (barcode, name, specification, trademark,
 *    company); its search page /searchResult2.aspx?keyword=<code> lays them out the way the app
 *    reads them (dd entries of "p-info": code, name, specification; of "p-supplier": trademark;
 *    the element "repList_ctl00_firmLink": the maker).
 *  - assignments: the doctor's tasks (id, name, type, subtype, doctor_date, description: for a
 *    visit the things to bring, medicine: the medicines of a dose or dispensing task);
 *    /api/assignment answers one of them, or one of today's tasks (the archive part's table
 *    tasks, listed by its /api/assignments), by its id, a medicine task with its medicines as
 *    the user's medications hold them (taskMedicines); /api/updateTask sets a doctor's task's
 *    enabled and visible and answers it the same way.
 *  - profiles (type, items: [{key, label, type, value, options, depend}]) and questionnaires
 *    (type, title, scored, questions: [{profileid, name, title, validator, unit, required,
 *    showon}]).
 *
 * The user's medicines are the table medications (account, name, freq, setting: doses
 * [{week, time, num}], unit, left, drugid, start, stop "0000-00-00" for none, clock, clock2,
 * specification, company, url, description). A medicine is current while it has no stop date or
 * the date is still to come (stopped today is stopped); the others are the history, grouped by name. The profile's answers are
 * kept in profile_values (account, type, values {key: value}), the questionnaires' in
 * questionnaire_answers (account, type, messageid, answers {profileid: value}).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ModulesEndpoints implements Endpoints {

    /** No such medicine, task, profile or questionnaire. */
    static final int NOT_FOUND = 40404;

    static final String NO_STOP = "0000-00-00";

    @Override
    public void register(BackendServer server) {
        server.handle("/api/medicationList", this::medicationList);
        server.handle("/api/medicationAdd", this::medicationAdd);
        server.handle("/api/medicationSave", this::medicationSave);
        server.handle("/api/medicationDelete", this::medicationDelete);
        server.handle("/api/medicationStatus", this::medicationStatus);
        server.handle("/api/medicineHandle", this::medicineHandle);
        server.handle("/api/medicineSearch", this::medicineSearch);
        server.handle("/api/medicineCategory", this::medicineCategory);
        server.handle("/api/medicineBarcode", this::medicineBarcode);
        server.handlePrefix("/medicine/", this::instructions);
        server.handle("/searchResult2.aspx", this::barcodeSite);
        server.handle("/api/assignment", this::assignment);
        server.handle("/api/updateTask", this::updateTask);
        server.handle("/api/profileEdit", this::profileEdit);
        server.handle("/api/profile", this::profile);
        server.handle("/api/profileData", this::profileData);
        server.handle("/api/profileEx", this::questionnaire);
    }

    // ---- the medicine box

    /**
     * code: one medicine's fields on the top level; history Y: {"history": [{name, records}]};
     * else the current ones: {"root": [{syncid, id, name, unit, specification, freq, left, start,
     * stop, setting}]}.
     */
    private Object medicationList(Call call) {
        JsonObject user = call.requireUser();
        String code = call.param("code", "");
        if (!code.isEmpty()) {
            JsonObject reply = Reply.ok();
            JsonObject medication = medication(call, user, Long.parseLong(code.trim()));
            for (Map.Entry<String, JsonElement> field : medicationView(call, medication).entrySet())
                reply.add(field.getKey(), field.getValue());
            return reply;
        }
        JsonObject reply = Reply.ok();
        if ("Y".equalsIgnoreCase(call.param("history", ""))) {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject medication : medications(call, user)) {
                if (isCurrent(medication))
                    continue;
                String name = medication.get("name").getAsString();
                if (!groups.containsKey(name))
                    groups.put(name, new JsonArray());
                groups.get(name).add(medicationView(call, medication));
            }
            JsonArray history = new JsonArray();
            for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", group.getKey());
                entry.add("records", group.getValue());
                history.add(entry);
            }
            reply.add("history", history);
            return reply;
        }
        JsonArray root = new JsonArray();
        for (JsonObject medication : medications(call, user)) {
            if (!isCurrent(medication))
                continue;
            JsonObject item = medicationView(call, medication);
            item.addProperty("syncid", user.get("id").getAsLong());
            root.add(item);
        }
        reply.add("root", root);
        return reply;
    }

    /** A new medicine of the user (medicine_name required); answers {"up": {"id"}}. */
    private Object medicationAdd(Call call) {
        JsonObject user = call.requireUser();
        JsonObject medication = new JsonObject();
        medication.addProperty("account", user.get("id").getAsLong());
        medication.addProperty("name", requiredName(call, "medicine_name"));
        medication.addProperty("start", call.param("medicine_start_date", today()));
        medication.addProperty("stop", call.param("medicine_stop_date", NO_STOP));
        medication.addProperty("freq", call.intParam("frequency", 1));
        medication.add("setting", doses(call.param("setting", "[]")));
        medication.addProperty("unit", call.param("unit", ""));
        medication.addProperty("left", number(call.param("medicine_left", "0")));
        medication.addProperty("drugid", call.intParam("drugid", 0));
        medication.addProperty("clock", "Y".equals(call.param("clock", "N")));
        medication.addProperty("clock2", "Y".equals(call.param("clock2", "N")));
        medication.addProperty("specification", call.param("specification", ""));
        call.server.store().insert("medications", medication);
        return upReply(medication);
    }

    /** A current medicine's plan changed, found by its name; a medicine the user has none of is added. */
    private Object medicationSave(Call call) {
        JsonObject user = call.requireUser();
        String name = requiredName(call, "medicine_name");
        JsonObject medication = null;
        for (JsonObject row : medications(call, user)) {
            if (isCurrent(row) && name.equals(row.get("name").getAsString()))
                medication = row;
        }
        if (medication == null)
            return medicationAdd(call); // one the user does not take yet: a doctor's task's medicine taken on
        synchronized (call.server.store()) {
            copy(call, medication, "frequency", "freq", false);
            if (call.param("setting") != null)
                medication.add("setting", doses(call.param("setting")));
            copy(call, medication, "drugid", "drugid", false);
            copy(call, medication, "unit", "unit", false);
            copy(call, medication, "medicine_start_date", "start", false);
            copy(call, medication, "medicine_stop_date", "stop", false);
            copy(call, medication, "specification", "specification", false);
            if (call.param("medicine_left") != null)
                medication.addProperty("left", number(call.param("medicine_left")));
            copy(call, medication, "clock", "clock", true);
            copy(call, medication, "clock2", "clock2", true);
        }
        return upReply(medication);
    }

    /** Removes the user's medicines of that name. */
    private Object medicationDelete(Call call) {
        JsonObject user = call.requireUser();
        String name = requiredName(call, "medicine_name");
        for (JsonObject row : medications(call, user)) {
            if (name.equals(row.get("name").getAsString()))
                call.server.store().delete("medications", "id", row.get("id").getAsLong());
        }
        return Reply.ok();
    }

    private Object medicationStatus(Call call) {
        JsonObject user = call.requireUser();
        JsonObject medication = medication(call, user, call.intParam("id", 0));
        synchronized (call.server.store()) {
            copy(call, medication, "clock", "clock", true);
            copy(call, medication, "clock2", "clock2", true);
        }
        return Reply.ok();
    }

    /**
     * One of the user's medicines (id): isdelete Y removes it; else the fields sent change
     * (medicinename, freq, setting, unit, isclock, isclock2, restnum, drugid, starttime, stoptime).
     */
    private Object medicineHandle(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        JsonObject medication = medication(call, user, Long.parseLong(call.required("id").trim()));
        if ("Y".equalsIgnoreCase(call.param("isdelete", "N"))) {
            store.delete("medications", "id", medication.get("id").getAsLong());
            return Reply.ok();
        }
        synchronized (store) {
            copy(call, medication, "medicinename", "name", false);
            copy(call, medication, "freq", "freq", false);
            if (call.param("setting") != null && !call.param("setting").isEmpty())
                medication.add("setting", doses(call.param("setting")));
            copy(call, medication, "unit", "unit", false);
            copy(call, medication, "isclock", "clock", true);
            copy(call, medication, "isclock2", "clock2", true);
            if (call.param("restnum") != null)
                medication.addProperty("left", number(call.param("restnum")));
            copy(call, medication, "drugid", "drugid", false);
            copy(call, medication, "starttime", "start", false);
            copy(call, medication, "stoptime", "stop", false);
        }
        return Reply.ok();
    }

    // ---- the catalogue

    /** The catalogue's medicines whose name holds key, ignoring case (a bare list). */
    private Object medicineSearch(Call call) {
        JsonObject user = call.requireUser();
        String key = call.param("key", "").trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        if (key.isEmpty())
            return list;
        for (JsonObject medicine : call.server.store().all("medicines")) {
            if (medicine.get("name").getAsString().toLowerCase(Locale.ROOT).contains(key))
                list.add(searchItem(call, user, medicine));
        }
        return list;
    }

    /** Without category: the categories; with it: its medicines (bare lists). */
    private Object medicineCategory(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        String category = call.param("category", "").trim();
        JsonArray list = new JsonArray();
        if (category.isEmpty()) {
            for (JsonObject row : store.all("medicine_categories"))
                list.add(row);
            return list;
        }
        for (JsonObject medicine : store.find("medicines", "category", category))
            list.add(searchItem(call, user, medicine));
        return list;
    }

    /**
     * The catalogue's medicines of a bar code: barcode_state 1 with them as data, or 0 when there
     * are none. updata (what the app read for the code on the bar code site: name,
     * specification, trademark, company) adds the medicine to the catalogue first.
     */
    private Object medicineBarcode(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        String barcode = call.required("barcode").trim();
        String updata = call.param("updata", "");
        if (!updata.isEmpty() && store.find("medicines", "barcode", barcode).isEmpty()) {
            JsonObject found = new JsonParser().parse(updata).getAsJsonObject();
            JsonObject medicine = new JsonObject();
            synchronized (store) {
                int drugId = 0;
                for (JsonObject row : store.all("medicines"))
                    drugId = Math.max(drugId, row.get("drugid").getAsInt());
                medicine.addProperty("drugid", drugId + 1);
            }
            medicine.addProperty("barcode", barcode);
            medicine.addProperty("name", string(found, "name", barcode));
            medicine.addProperty("specification", string(found, "specification", ""));
            medicine.addProperty("factory", string(found, "company", string(found, "trademark", "")));
            medicine.addProperty("unit", "");
            medicine.addProperty("frequency", 0);
            medicine.addProperty("description", "");
            store.insert("medicines", medicine);
        }
        JsonArray data = new JsonArray();
        for (JsonObject medicine : store.find("medicines", "barcode", barcode))
            data.add(searchItem(call, user, medicine));
        JsonObject reply = Reply.ok();
        reply.addProperty("barcode_state", data.size() == 0 ? 0 : 1);
        if (data.size() > 0)
            reply.add("data", data);
        return reply;
    }

    /** A catalogue medicine's instructions. */
    private Object instructions(Call call) {
        String id = call.path.substring("/medicine/".length()).replace(".html", "");
        JsonObject medicine = call.server.store().first("medicines", "drugid", id);
        if (medicine == null)
            return "<html><body><h1>No such medicine</h1></body></html>";
        return "<html><head><title>" + string(medicine, "name", "") + "</title></head><body><h1>"
                + string(medicine, "name", "") + "</h1><p>" + string(medicine, "specification", "")
                + "</p><p>" + string(medicine, "factory", "") + "</p><p>"
                + string(medicine, "description", "") + "</p></body></html>";
    }

    /** The bar code site's search page for keyword. */
    private Object barcodeSite(Call call) {
        String code = call.param("keyword", "").trim();
        JsonObject product = code.isEmpty() ? null : call.server.store().first("barcode_products", "barcode", code);
        StringBuilder page = new StringBuilder("<html><body>");
        if (product == null) {
            page.append("<p class=\"no-result\">No product found</p>");
        } else {
            page.append("<dl class=\"p-info\"><dt>Product</dt><dd>").append(code).append("</dd><dd>")
                    .append(string(product, "name", "")).append("</dd><dd>")
                    .append(string(product, "specification", "")).append("</dd></dl>")
                    .append("<dl class=\"p-supplier\"><dd>").append(string(product, "trademark", ""))
                    .append("</dd></dl><a id=\"repList_ctl00_firmLink\">")
                    .append(string(product, "company", "")).append("</a>");
        }
        return page.append("</body></html>").toString();
    }

    // ---- tasks

    /** One task (taskid), its fields on the top level: a doctor's task, or one of today's tasks. */
    private Object assignment(Call call) {
        JsonObject user = call.requireUser();
        int taskId = call.intParam("taskid", 0);
        JsonObject task = call.server.store().first("assignments", "id", taskId);
        if (task == null)
            task = call.server.store().first("tasks", "id", taskId);
        if (task == null)
            throw new ApiError(NOT_FOUND, "no such task");
        JsonObject reply = Reply.ok();
        for (Map.Entry<String, JsonElement> field : task.entrySet())
            reply.add(field.getKey(), field.getValue());
        if ("medicine".equals(string(task, "type", "")))
            reply.add("medicine", taskMedicines(call, user, task));
        return reply;
    }

    /**
     * A medicine task's medicines as the user's medicine box holds them: each the task names, the
     * user's current one of that name where there is one; a task naming none, all current ones.
     */
    static JsonArray taskMedicines(Call call, JsonObject user, JsonObject task) {
        List<JsonObject> current = new ArrayList<>();
        for (JsonObject row : medications(call, user)) {
            if (isCurrent(row))
                current.add(medicationView(call, row));
        }
        JsonArray medicines = new JsonArray();
        if (!task.has("medicine")) {
            current.forEach(medicines::add);
            return medicines;
        }
        for (JsonElement named : task.getAsJsonArray("medicine")) {
            JsonObject medicine = named.getAsJsonObject();
            for (JsonObject row : current) {
                if (row.get("name").equals(medicine.get("name")))
                    medicine = row;
            }
            medicines.add(medicine);
        }
        return medicines;
    }

    /** A doctor's task (taskid) switched on or off (enabled) and shown (visible) when given; answered as it now is. */
    private Object updateTask(Call call) {
        synchronized (call.server.store()) {
            JsonObject task = call.server.store().first("assignments", "id", call.intParam("taskid", 0));
            if (task != null) {
                copy(call, task, "enabled", "enabled", false);
                copy(call, task, "visible", "visible", false);
            }
        }
        return assignment(call);
    }

    // ---- reminder settings

    /** The medication reminders: medicine_clock (the phone's alarm) and medicine_push, Y or N. */
    private Object profileEdit(Call call) {
        JsonObject user = call.requireUser();
        synchronized (call.server.store()) {
            copy(call, user, "medicine_clock", "medication_clock", false);
            copy(call, user, "medicine_push", "medication_push", false);
        }
        return Reply.ok();
    }

    /** The account as the app's Account reads it (id, nickname and the reminder switches). */
    private Object profile(Call call) {
        JsonObject user = call.requireUser();
        JsonObject reply = Reply.ok();
        reply.add("id", user.get("id"));
        reply.addProperty("nickname", string(user, "nickname", ""));
        reply.addProperty("medicationClock", string(user, "medication_clock", "N"));
        reply.addProperty("medicationPush", string(user, "medication_push", "N"));
        return reply;
    }

    // ---- health profile

    /**
     * A health profile (type) with the user's answers: up_data ([{key, value}]) saves answers
     * first; answers {"items": [...]}.
     */
    private Object profileData(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        String type = call.required("type");
        JsonObject profile = store.first("profiles", "type", type);
        if (profile == null)
            throw new ApiError(NOT_FOUND, "no such profile");
        JsonObject saved = answers(store, "profile_values", user, type, null);
        String upData = call.param("up_data", "");
        if (!upData.isEmpty()) {
            synchronized (store) {
                JsonObject values = saved.getAsJsonObject("values");
                for (JsonElement element : new JsonParser().parse(upData).getAsJsonArray()) {
                    JsonObject pair = element.getAsJsonObject();
                    values.add(pair.get("key").getAsString(), pair.get("value"));
                }
            }
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : profile.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            JsonElement value = saved.getAsJsonObject("values").get(string(item, "key", ""));
            if (value != null)
                item.add("value", value);
            items.add(item);
        }
        JsonObject reply = Reply.ok();
        reply.add("items", items);
        return reply;
    }

    // ---- questionnaires

    /**
     * A questionnaire (type) for a message (messageid): up_data holding the answers (a JSON
     * object {profileid: value}) saves them and answers the score ({"score"}: for a scored
     * questionnaire the sum of its choice answers, else empty); otherwise the questions with the
     * saved answers as values (a bare list).
     */
    private Object questionnaire(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        String type = call.required("type");
        JsonObject questionnaire = store.first("questionnaires", "type", type);
        if (questionnaire == null)
            throw new ApiError(NOT_FOUND, "no such questionnaire");
        // a message id of 0 or less is none (the app sends -1, or leaves it out, for a questionnaire of no message)
        String messageId = call.param("messageid", "").trim().matches("[1-9]\\d*") ? call.param("messageid").trim() : "";
        JsonObject saved = answers(store, "questionnaire_answers", user, type, messageId);
        String upData = call.param("up_data", "").trim();
        if (upData.startsWith("{")) {
            JsonObject answers = new JsonParser().parse(upData).getAsJsonObject();
            int score = 0;
            synchronized (store) {
                for (Map.Entry<String, JsonElement> answer : answers.entrySet())
                    saved.getAsJsonObject("values").add(answer.getKey(), answer.getValue());
            }
            for (JsonElement element : questionnaire.getAsJsonArray("questions")) {
                JsonObject question = element.getAsJsonObject();
                JsonElement answer = answers.get(string(question, "profileid", ""));
                if (string(question, "validator", "").startsWith("enum:") && answer != null
                        && answer.getAsString().matches("\\d+"))
                    score += answer.getAsInt();
            }
            JsonObject reply = Reply.ok();
            boolean scored = questionnaire.has("scored") && questionnaire.get("scored").getAsBoolean();
            reply.addProperty("score", scored ? "Your score: " + score : "");
            return reply;
        }
        JsonArray questions = new JsonArray();
        for (JsonElement element : questionnaire.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject().deepCopy();
            JsonElement value = saved.getAsJsonObject("values").get(string(question, "profileid", ""));
            if (value != null && !value.isJsonNull())
                question.addProperty("value", value.isJsonPrimitive() ? value.getAsString() : value.toString());
            questions.add(question);
        }
        return questions;
    }

    // ---- helpers

    /** The user's saved answers of a form (a row of table, made when missing). */
    private static JsonObject answers(Store store, String table, JsonObject user, String type, String messageId) {
        long account = user.get("id").getAsLong();
        synchronized (store) {
            for (JsonObject row : store.find(table, "account", account)) {
                if (type.equals(string(row, "type", "")) && (messageId == null || messageId.equals(string(row, "messageid", ""))))
                    return row;
            }
            JsonObject row = new JsonObject();
            row.addProperty("account", account);
            row.addProperty("type", type);
            if (messageId != null)
                row.addProperty("messageid", messageId);
            row.add("values", new JsonObject());
            return store.insert(table, row);
        }
    }

    private static List<JsonObject> medications(Call call, JsonObject user) {
        return call.server.store().find("medications", "account", user.get("id").getAsLong());
    }

    private static JsonObject medication(Call call, JsonObject user, long id) {
        for (JsonObject row : medications(call, user)) {
            if (row.get("id").getAsLong() == id)
                return row;
        }
        throw new ApiError(NOT_FOUND, "no such medicine");
    }

    private static boolean isCurrent(JsonObject medication) {
        String stop = string(medication, "stop", NO_STOP);
        return stop.isEmpty() || NO_STOP.equals(stop) || stop.compareTo(today()) > 0;
    }

    /**
     * A medicine of the user as the app reads it: with the catalogue's instructions page, text
     * and maker of its drug, and the days it was taken.
     */
    private static JsonObject medicationView(Call call, JsonObject medication) {
        JsonObject view = medication.deepCopy();
        view.remove("account");
        fromCatalogue(call, view);
        String start = string(medication, "start", today());
        String stop = string(medication, "stop", NO_STOP);
        String end = NO_STOP.equals(stop) || stop.compareTo(today()) > 0 ? today() : stop;
        view.addProperty("days", Math.max(0, daysBetween(start, end) + 1));
        return view;
    }

    /** A catalogue medicine as a search result; taking (and id) when the user takes it now. */
    private static JsonObject searchItem(Call call, JsonObject user, JsonObject medicine) {
        JsonObject item = new JsonObject();
        item.add("drugid", medicine.get("drugid"));
        for (String field : new String[]{"name", "specification", "factory", "unit", "dose", "category"})
            item.addProperty(field, string(medicine, field, ""));
        item.addProperty("frequency", medicine.has("frequency") ? medicine.get("frequency").getAsInt() : 0);
        item.addProperty("url", call.server.url() + "/medicine/" + medicine.get("drugid").getAsString());
        JsonObject category = call.server.store().first("medicine_categories", "category", string(medicine, "category", ""));
        if (category != null)
            item.addProperty("categoryName", string(category, "categoryName", ""));
        for (JsonObject taken : medications(call, user)) {
            if (isCurrent(taken) && (string(taken, "name", "").equals(string(medicine, "name", ""))
                    || string(taken, "drugid", "0").equals(medicine.get("drugid").getAsString()))) {
                item.addProperty("taking", true);
                item.add("id", taken.get("id"));
                item.addProperty("restnum", string(taken, "left", ""));
            }
        }
        return item;
    }

    /** The catalogue's url, description and maker of a medicine, found by its drug id. */
    private static void fromCatalogue(Call call, JsonObject medication) {
        JsonObject medicine = call.server.store().first("medicines", "drugid", string(medication, "drugid", "0"));
        if (medicine == null)
            return;
        medication.addProperty("url", call.server.url() + "/medicine/" + medicine.get("drugid").getAsString());
        medication.addProperty("description", string(medicine, "description", ""));
        medication.addProperty("company", string(medicine, "factory", ""));
        if (string(medication, "specification", "").isEmpty())
            medication.addProperty("specification", string(medicine, "specification", ""));
    }

    private static JsonObject upReply(JsonObject medication) {
        JsonObject reply = Reply.ok();
        JsonObject up = new JsonObject();
        up.add("id", medication.get("id"));
        reply.add("up", up);
        return reply;
    }

    /** A name that is sent and not blank. */
    private static String requiredName(Call call, String field) {
        String name = call.param(field, "").trim();
        if (name.isEmpty())
            throw new ApiError(10004, "missing field " + field);
        return name;
    }

    /** Copies a sent field into the row, Y/N as true/false when flag. */
    private static void copy(Call call, JsonObject row, String field, String column, boolean flag) {
        String value = call.param(field);
        if (value == null)
            return;
        if (flag)
            row.addProperty(column, "Y".equalsIgnoreCase(value));
        else if (value.matches("-?\\d+"))
            row.addProperty(column, Long.parseLong(value));
        else
            row.addProperty(column, value);
    }

    private static JsonArray doses(String json) {
        JsonElement element = new JsonParser().parse(json.isEmpty() ? "[]" : json);
        return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static float number(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String string(JsonObject row, String field, String otherwise) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? otherwise : value.getAsString();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static long daysBetween(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return TimeUnit.MILLISECONDS.toDays(format.parse(end).getTime() - format.parse(start).getTime());
        } catch (Exception e) {
            return 0;
        }
    }
}
