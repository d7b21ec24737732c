/*
 * Part of the backend stand-in (see BackendServer): the "framework" part's endpoints.
 *
 *  - /api/uploadFile (multipart: access_token, name, file): keeps the file under name (the last
 *    upload of a name wins) and answers {"url": "<server>/files/<name>"}; /files/<name> serves it
 *    back. Table files (account, name, size, createtime) lists the uploads. No file: errcode 10006.
 *  - /api/measureReport (access_token, userid, type, value1, value2, value3, avg, duration, state,
 *    abnormal, ismeasure): the report page of a measurement; the fields are kept in table
 *    measure_reports and the answer is {"url": "<server>/report/<id>"}, a page listing them.
 *  - /api/shareUrl (access_token, type, kind record/curve/stat/table/wave, and the kind's fields:
 *    recordid, measureuid, month, days, start, period, item, segment): a share page of measure
 *    data; kept in table share_pages, answered {"url": "<server>/share/<id>", "dataid": id}.
 *  - /api/billList (access_token): the account's bills, made from its paid orders (the home part's
 *    table orders; an order without a state is taken as paid): {"bills": {"list": [{date "yyyy-MM-dd HH:mm", type "充值" for a top-up (order
 *    type 3) else "消费", num "+12.00" / "-12.00", description}]}, "balance": the account's
 *    balance}, newest first.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrameworkEndpoints implements Endpoints {

    /** The uploaded files by name. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @Override
    public void register(BackendServer server) {
        server.handle("/api/uploadFile", this::uploadFile);
        server.handlePrefix("/files/", this::file);
        server.handle("/api/measureReport", this::measureReport);
        server.handlePrefix("/report/", call -> page(call, "measure_reports", "/report/", "测量报告"));
        server.handle("/api/shareUrl", this::shareUrl);
        server.handlePrefix("/share/", call -> page(call, "share_pages", "/share/", "分享"));
        server.handle("/api/billList", this::billList);
    }

    private Object uploadFile(Call call) throws Exception {
        JsonObject user = call.requireUser();
        byte[] bytes = call.files.get("file");
        if (bytes == null)
            throw new ApiError(10006, "no file was sent");
        String name = call.param("name", "").trim();
        if (name.isEmpty())
            name = "file-" + System.currentTimeMillis();
        files.put(name, bytes);
        JsonObject row = new JsonObject();
        row.addProperty("account", user.get("id").getAsLong());
        row.addProperty("name", name);
        row.addProperty("size", bytes.length);
        row.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000));
        call.server.store().insert("files", row);
        JsonObject reply = Reply.ok();
        reply.addProperty("url", call.server.url() + "/files/" + URLEncoder.encode(name, "UTF-8"));
        return reply;
    }

    private Object file(Call call) throws Exception {
        String name = URLDecoder.decode(call.path.substring(call.path.indexOf("/files/") + "/files/".length()), "UTF-8");
        byte[] bytes = files.get(name);
        if (bytes == null)
            throw new ApiError(10007, "no such file");
        String type = URLConnection.guessContentTypeFromName(name);
        return Reply.raw(type == null ? "application/octet-stream" : type, bytes);
    }

    /** Keeps the call's fields (all but the token) in table, with the account. */
    private static JsonObject keep(Call call, String table) {
        JsonObject user = call.requireUser();
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> field : call.params.entrySet())
            if (!field.getKey().equals("access_token"))
                row.addProperty(field.getKey(), field.getValue());
        row.addProperty("account", user.get("id").getAsLong());
        return call.server.store().insert(table, row);
    }

    private Object measureReport(Call call) {
        JsonObject row = keep(call, "measure_reports");
        JsonObject reply = Reply.ok();
        reply.addProperty("url", call.server.url() + "/report/" + row.get("id").getAsLong());
        return reply;
    }

    private Object shareUrl(Call call) {
        JsonObject row = keep(call, "share_pages");
        JsonObject reply = Reply.ok();
        reply.addProperty("url", call.server.url() + "/share/" + row.get("id").getAsLong());
        reply.addProperty("dataid", row.get("id").getAsLong());
        return reply;
    }

    /** A page listing the fields of a kept row (text/html). */
    private static Object page(Call call, String table, String prefix, String title) {
        String id = call.path.substring(call.path.indexOf(prefix) + prefix.length());
        JsonObject row;
        try {
            row = call.server.store().first(table, "id", Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            row = null;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h1>").append(title).append("</h1>");
        if (row == null) {
            html.append("<p>没有找到</p>");
        } else {
            html.append("<table>");
            for (Map.Entry<String, JsonElement> field : row.entrySet())
                html.append("<tr><th>").append(field.getKey()).append("</th><td>")
                        .append(field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString())
                        .append("</td></tr>");
            html.append("</table>");
        }
        return html.append("</body></html>").toString();
    }

    private Object billList(Call call) {
        JsonObject user = call.requireUser();
        long account = user.get("id").getAsLong();
        List<JsonObject> orders = new ArrayList<>(call.server.store().find("orders", "account", account));
        orders.sort((a, b) -> Long.compare(number(b, "createtime"), number(a, "createtime")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        JsonArray list = new JsonArray();
        for (JsonObject order : orders) {
            if (order.has("state") && order.get("state").getAsInt() != 1)
                continue; // not paid
            boolean topUp = number(order, "type") == 3;
            double price = order.has("price") ? order.get("price").getAsDouble() : 0;
            JsonObject bill = new JsonObject();
            bill.addProperty("date", format.format(new Date(number(order, "createtime") * 1000L)));
            bill.addProperty("type", topUp ? "充值" : "消费");
            bill.addProperty("num", String.format(Locale.US, "%s%.2f", topUp ? "+" : "-", price));
            bill.addProperty("description", topUp ? "会员充值" : "服务购买");
            list.add(bill);
        }
        JsonObject bills = new JsonObject();
        bills.add("list", list);
        JsonObject reply = Reply.ok();
        reply.add("bills", bills);
        reply.addProperty("balance", user.has("balance") ? user.get("balance").getAsDouble() : 0);
        return reply;
    }

    private static long number(JsonObject row, String field) {
        try {
            return row.has(field) ? Long.parseLong(row.get(field).getAsString().trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
