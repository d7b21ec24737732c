/*
 * Part of the backend stand-in (see BackendServer): the "home" part's endpoints: the food guide
 * (categories, a category's foods page by page, search by name) and the home screen's count of
 * new messages, paying an order (/api/payOrder), and the recommended articles with their pages.
 *
 * Seed tables (seed/home.json): food_categories (id, name, iconurl), foods (id, categoryid,
 * name, imageurl, calory, sugar, sugarlevel 1 low / 2 medium / 3 high, equivalent, remark,
 * nutrients [{name, value, label}]) and home_articles (id, typename, title, note, body, time
 * "yyyy-MM-dd HH:mm:ss"). /api/recommendations answers the articles out by the time given (now),
 * grouped by typename ({"recommendations": [{typename, title, note, image, url, more_url, more:
 * [articles]}]}, both on the top level and under data); an article's page is /home/article/<id>.
 * New messages are counted from the table service_messages (written by the subscribe part's
 * endpoints): rows of the account not marked isread "Y"; "service" counts those of followed
 * studios (service_follows, accepted), "service_all" all of them.
 *
 * An order (fields access_token, paytype 0 cloud balance / 1 WeChat / 2 Alipay, type, price,
 * tradeid, data: a JSON object of the order's own fields) is stored in the table orders (account,
 * paytype, type, price, tradeid, state, createtime and the fields of data, e.g. serviceid,
 * face_date); one sent with the tradeid of the account's earlier order is that order, tried again.
 * Paid from the cloud balance it is paid at once when the account's balance covers the
 * price (state 1, the balance lowered; else errcode 48702); for WeChat and Alipay it stays unpaid
 * (state 0) and the answer's data carries the trade id and the sign data the pay SDK is handed
 * (nothing here pays it).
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
        server.handle("/api/payOrder", this::payOrder);
        server.handle("/api/recommendations", this::recommendations);
        server.handlePrefix("/home/article/", this::article);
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

    private Object payOrder(Call call) {
        JsonObject user = call.requireUser();
        int payType = call.intParam("paytype", 0);
        double price;
        try {
            price = Double.parseDouble(call.required("price"));
        } catch (NumberFormatException e) {
            throw new ApiError(48702, "invalid price");
        }
        // a free order (a coupon covers it) is paid from the cloud balance at a price of 0
        if (price < 0 || (price == 0 && payType != 0) || payType < 0 || payType > 2)
            throw new ApiError(payType < 0 || payType > 2 ? 48703 : 48702, "invalid order");
        JsonObject order = new JsonObject();
        String data = call.param("data");
        if (data != null && !data.isEmpty()) {
            try {
                for (java.util.Map.Entry<String, JsonElement> field : new com.google.gson.JsonParser().parse(data).getAsJsonObject().entrySet())
                    order.add(field.getKey(), field.getValue());
            } catch (RuntimeException e) {
                throw new ApiError(48701, "invalid order data");
            }
        }
        order.addProperty("account", user.get("id").getAsLong());
        order.addProperty("paytype", payType);
        order.addProperty("type", call.intParam("type", 0));
        order.addProperty("price", price);
        String tradeId = call.param("tradeid", "");
        order.addProperty("tradeid", tradeId.isEmpty() ? "T" + System.currentTimeMillis() : tradeId);
        order.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000));
        Store store = call.server.store();
        JsonObject answer = new JsonObject();
        answer.addProperty("tradeid", order.get("tradeid").getAsString());
        if (payType == 0) {
            synchronized (store) {
                double balance = user.has("balance") ? user.get("balance").getAsDouble() : 0;
                if (balance < price)
                    throw new ApiError(48702, "the balance does not cover the price");
                user.addProperty("balance", Math.round((balance - price) * 100) / 100.0);
            }
            order.addProperty("state", 1);
        } else {
            order.addProperty("state", 0);
            answer.addProperty("sign_data", payType == 1 ? weChatSign(order) : aliPaySign(order));
        }
        synchronized (store) {
            // a payment tried again sends the trade id its first attempt was answered: it pays that order
            JsonObject known = null;
            for (JsonObject row : store.find("orders", "tradeid", tradeId))
                if (row.get("account").equals(order.get("account")))
                    known = row;
            if (known == null) {
                store.insert("orders", order);
            } else {
                for (java.util.Map.Entry<String, JsonElement> field : order.entrySet())
                    if (!"createtime".equals(field.getKey()))
                        known.add(field.getKey(), field.getValue());
            }
        }
        JsonObject reply = Reply.ok();
        reply.add("data", answer);
        return reply;
    }

    private Object recommendations(Call call) {
        call.requireUser();
        String since = call.param("time", "");
        java.util.Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
        for (JsonObject article : call.server.store().all("home_articles")) {
            if (!since.isEmpty() && text(article, "time").compareTo(since) > 0)
                continue;
            String type = text(article, "typename");
            JsonObject group = groups.get(type);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("typename", type);
                group.addProperty("title", text(article, "title"));
                group.addProperty("note", text(article, "note"));
                group.addProperty("image", "");
                group.addProperty("url", call.server.url() + "/home/article/" + article.get("id").getAsLong());
                group.addProperty("more_url", call.server.url() + "/home/article/" + article.get("id").getAsLong());
                group.add("more", new JsonArray());
                groups.put(type, group);
            }
            JsonObject item = new JsonObject();
            item.addProperty("title", text(article, "title"));
            item.addProperty("note", text(article, "note"));
            item.addProperty("image", "");
            item.addProperty("url", call.server.url() + "/home/article/" + article.get("id").getAsLong());
            group.getAsJsonArray("more").add(item);
        }
        JsonArray list = new JsonArray();
        for (JsonObject group : groups.values())
            list.add(group);
        JsonObject data = new JsonObject();
        data.add("recommendations", list);
        JsonObject reply = Reply.ok();
        reply.add("recommendations", list);
        reply.add("data", data);
        return reply;
    }

    /** An article's page (HTML). */
    private Object article(Call call) {
        String id = call.path.substring(call.path.lastIndexOf('/') + 1);
        JsonObject article = call.server.store().first("home_articles", "id", id);
        if (article == null)
            throw new ApiError(10004, "no such article");
        return "<html><head><title>" + text(article, "title") + "</title></head><body><h1>"
                + text(article, "title") + "</h1><p>" + text(article, "body") + "</p></body></html>";
    }

    /** The prepay fields the WeChat SDK's PayReq is built from, as JSON text. */
    private static String weChatSign(JsonObject order) {
        JsonObject sign = new JsonObject();
        sign.addProperty("appid", "stand-in-app");
        sign.addProperty("partnerid", "stand-in-partner");
        sign.addProperty("prepayid", "wx" + order.get("tradeid").getAsString());
        sign.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        sign.addProperty("timestamp", System.currentTimeMillis() / 1000);
        sign.addProperty("package", "Sign=WXPay");
        sign.addProperty("sign", Integer.toHexString(order.toString().hashCode()));
        return sign.toString();
    }

    /** The order string the Alipay SDK is handed. */
    private static String aliPaySign(JsonObject order) {
        String info = "out_trade_no=\"" + order.get("tradeid").getAsString() + "\"&total_fee=\""
                + order.get("price").getAsString() + "\"";
        return info + "&sign=\"" + Integer.toHexString(info.hashCode()) + "\"";
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
