/*
 * Part of the backend stand-in (see BackendServer): the "home" part's endpoints: the food guide
 * (categories, a category's foods page by page, search by name) and the home screen's count of
 * new messages.
 *
 * Seed tables (seed/home.json): food_categories (id, name, iconurl) and foods (id, categoryid,
 * name, imageurl, calory, sugar, sugarlevel 1 low / 2 medium / 3 high, equivalent, remark,
 * nutrients [{name, value, label}]).
 * New messages are counted from the table service_messages (written by the subscribe part's
 * endpoints): rows of the account not marked isread "Y"; "service" counts those of followed
 * studios (service_follows, accepted), "service_all" all of them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

public class HomeEndpoints implements Endpoints {

    @Override
    public void register(BackendServer server) {
        server.handle("/api/foodList", this::foodList);
        server.handle("/api/foodSearch", this::foodSearch);
        server.handle("/api/newCount", this::newCount);
    }

    /** Without categoryid: the categories; with it: limit foods of it from offset (a bare list). */
    private Object foodList(Call call) {
        call.requireUser();
        Store store = call.server.store();
        String category = call.param("categoryid");
        JsonArray list = new JsonArray();
        if (category == null || category.isEmpty()) {
            for (JsonObject row : store.all("food_categories"))
                list.add(row);
            return list;
        }
        int limit = call.intParam("limit", Integer.MAX_VALUE);
        int offset = Math.max(0, call.intParam("offset", 0));
        List<JsonObject> foods = store.find("foods", "categoryid", Integer.parseInt(category.trim()));
        for (int i = offset; i < foods.size() && list.size() < limit; i++)
            list.add(foods.get(i));
        return list;
    }

    /** The foods whose name holds the keyword, ignoring case (a bare list). */
    private Object foodSearch(Call call) {
        call.requireUser();
        String keyword = call.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        if (keyword.isEmpty())
            return list;
        for (JsonObject food : call.server.store().all("foods")) {
            JsonElement name = food.get("name");
            if (name != null && name.getAsString().toLowerCase(Locale.ROOT).contains(keyword))
                list.add(food);
        }
        return list;
    }

    /** contact (unread notices), service (unread messages of followed studios), service_all. */
    private Object newCount(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        long id = user.get("id").getAsLong();
        int service = 0;
        int all = 0;
        for (JsonObject message : store.find("service_messages", "account", id)) {
            if ("Y".equals(text(message, "isread")))
                continue;
            all++;
            for (JsonObject follow : store.find("service_follows", "account", id)) {
                if (follow.get("serviceid").equals(message.get("serviceid")) && !"Y".equals(text(follow, "applying"))) {
                    service++;
                    break;
                }
            }
        }
        int contact = 0;
        for (JsonObject notice : store.find("notify_messages", "account", id))
            if (!"Y".equals(text(notice, "isread")))
                contact++;
        JsonObject reply = Reply.ok();
        reply.addProperty("contact", contact);
        reply.addProperty("service", service);
        reply.addProperty("service_all", all);
        return reply;
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
