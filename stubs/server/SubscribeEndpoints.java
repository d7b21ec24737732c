/*
 * Part of the backend stand-in (see BackendServer): the "subscribe" part's endpoints, the doctor
 * services ("studios"): the followed list, search, follow and unfollow, a studio's data and
 * modules, prices, coupons, the doctors' notices with likes and comments, the service messages
 * with their replies and ratings, face-to-face history and recorded shares. Also serves the
 * studios' article pages, placeholder pictures and PDF files (a reply's attach_url) under
 * /subscribe/.
 *
 * Seed tables (seed/subscribe.json): departments (name), services (serviceid, the studio's fields
 * as SubscribeService reads them, banner, doctor, schedule, modules), service_coupons (the
 * coupons a studio gives each follower), notices (noticeid, serviceid, ...), welcome_messages
 * (the messages a studio sends a new follower) and articles (id, title, body).
 * Tables filled by the app: service_follows (account, serviceid, applying, reason, accepted),
 * coupons (account, serviceid, status 0 unused / 1 used / 2 expired, ...), notice_likes
 * (account, noticeid), notice_comments (noticeid, parentid, at_username, username, content),
 * service_messages (account, serviceid, msgtype, reply, ...), shares (account, type, noticeid).
 * Paid orders: the table "orders" is written by the payment endpoint (/api/payOrder: account,
 * type, price, state 1 when paid, and the fields of the order's data such as serviceid, content,
 * attachment, voice, face_date, messageid, giftnum). Each paid order of a doctor service becomes,
 * once, a message of the studio (consult, face-to-face booking, telephone consult, home visit,
 * package) or, for flowers, a flower reply in the message given; an order paid at price 0 uses
 * one of the follower's unused coupons of the studio. A consult message closes after the studio's
 * answer time (answer_hours of its consult module, else 48) and a message of an order with a
 * closetime at that time: lefttime counts the seconds to it, and a closed message takes no reply.
 * Face-to-face history lists the orders of type 6 (FaceService).
 *
 * Times are epoch seconds written as strings (createtime, replytime), as the app pages by them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class SubscribeEndpoints implements Endpoints {

    /** No such studio, message or notice. */
    static final int NO_SUCH_SERVICE = 14001;
    /** The studio is suspended and takes no new followers or consults. */
    static final int SERVICE_SUSPENDED = 14002;
    /** The message is closed and takes no more replies. */
    static final int MESSAGE_CLOSED = 14003;
    /** Not a follower of the studio (or still applying). */
    static final int NOT_FOLLOWING = 14004;
    /** The notice was liked already. */
    static final int ALREADY_LIKED = 14005;

    private static final String[] SERVICE_HIDDEN = {"id", "banner"};

    @Override
    public void register(BackendServer server) {
        server.handle("/api/service2List", this::serviceList);
        server.handle("/api/serviceSearchBanner", this::searchBanner);
        server.handle("/api/departmentList", this::departmentList);
        server.handle("/api/service2Search", this::search);
        server.handle("/api/service2AddDel", this::addOrDelete);
        server.handle("/api/service2Data", this::serviceData);
        server.handle("/api/serviceAccept", this::accept);
        server.handle("/api/serviceMenu", this::serviceMenu);
        server.handle("/api/serviceMenu2", this::serviceMenu);
        server.handle("/api/messageOpen", this::messageOpen);
        server.handle("/api/faceHistory", this::faceHistory);
        server.handle("/api/serviceCoupon", this::coupons);
        server.handle("/api/serviceNoticeList", this::noticeList);
        server.handle("/api/serviceNoticeDetail", this::noticeDetail);
        server.handle("/api/publishNoticeLike", this::likeNotice);
        server.handle("/api/publishComment", this::publishComment);
        server.handle("/api/service2Message", this::messages);
        server.handle("/api/service2MessageData", this::messageData);
        server.handle("/api/service2MessagePost", this::postMessage);
        server.handle("/api/serviceComment", this::rateMessage);
        server.handle("/api/recordShareUrl", this::recordShare);
        server.handlePrefix("/subscribe/article/", this::article);
        server.handlePrefix("/subscribe/art/", this::picture);
        server.handlePrefix("/subscribe/file/", this::file);
    }

    // ----- studios -----

    /** The studios the caller follows; type "normal" leaves out those still applying, serviceType
     *  keeps those that have a module of that type. */
    private Object serviceList(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        String type = call.param("type", null);
        String moduleType = call.param("serviceType", null);
        JsonArray list = new JsonArray();
        for (JsonObject follow : store.find("service_follows", "account", id(user))) {
            JsonObject service = service(store, follow.get("serviceid").getAsInt());
            if (service == null)
                continue;
            if (type != null && "Y".equals(string(follow, "applying")))
                continue;
            if (moduleType != null && module(service, moduleType) == null)
                continue;
            list.add(serviceView(call, service, user));
        }
        return list;
    }

    private Object searchBanner(Call call) {
        JsonObject user = call.requireUser();
        JsonArray list = new JsonArray();
        for (JsonObject service : call.server.store().all("services")) {
            if (service.has("banner") && service.get("banner").getAsBoolean())
                list.add(serviceView(call, service, user));
        }
        return list;
    }

    private Object departmentList(Call call) {
        call.requireUser();
        JsonArray names = new JsonArray();
        for (JsonObject department : call.server.store().all("departments"))
            names.add(department.get("name").getAsString());
        JsonObject reply = Reply.ok();
        reply.add("departmentLists", names);
        return reply;
    }

    /** Studios whose title, hospital, department, specialty or doctors hold the keyword, and/or
     *  whose department is the one named (a name that is no department, like the app's first tab
     *  of recommendations, stands for the recommended studios); at most limit of them. */
    private Object search(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        String keyword = call.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        String department = call.param("department", null);
        boolean recommended = department != null && store.first("departments", "name", department) == null;
        int limit = call.intParam("limit", Integer.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (JsonObject service : store.all("services")) {
            if (list.size() >= limit)
                break;
            if (recommended && !(service.has("banner") && service.get("banner").getAsBoolean()))
                continue;
            if (department != null && !recommended && !department.equals(string(service, "department")))
                continue;
            if (!keyword.isEmpty() && !searchText(service).contains(keyword))
                continue;
            list.add(serviceView(call, service, user));
        }
        return list;
    }

    /**
     * delete "Y" unfollows; "N" follows, or, for a studio that verifies who joins, applies with the
     * reason. A new follower gets the studio's coupons and welcome messages.
     */
    private Object addOrDelete(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        int serviceId = call.intParam("serviceid", 0);
        JsonObject service = requireService(store, serviceId);
        synchronized (store) {
            JsonObject follow = follow(store, user, serviceId);
            if ("Y".equalsIgnoreCase(call.param("delete", "N"))) {
                if (follow == null)
                    throw new ApiError(NOT_FOLLOWING, "you do not follow this studio");
                store.delete("service_follows", "id", follow.get("id").getAsLong());
                return Reply.ok();
            }
            if ("Y".equals(string(service, "suspend")))
                throw new ApiError(SERVICE_SUSPENDED, "the studio is suspended");
            if (follow != null)
                return Reply.ok();
            follow = new JsonObject();
            follow.addProperty("account", id(user));
            follow.addProperty("serviceid", serviceId);
            boolean verify = service.has("join_verification") && service.get("join_verification").getAsInt() == 1;
            follow.addProperty("applying", verify ? "Y" : "N");
            follow.addProperty("reason", call.param("reason", ""));
            follow.addProperty("accepted", "N");
            store.insert("service_follows", follow);
            for (JsonObject coupon : store.find("service_coupons", "serviceid", serviceId)) {
                JsonObject own = coupon.deepCopy();
                own.remove("id");
                own.addProperty("account", id(user));
                own.addProperty("status", 0);
                store.insert("coupons", own);
            }
            for (JsonObject welcome : store.find("welcome_messages", "serviceid", serviceId))
                newMessage(store, user, welcome);
        }
        return Reply.ok();
    }

    private Object serviceData(Call call) {
        JsonObject user = call.requireUser();
        JsonObject service = requireService(call.server.store(), call.intParam("serviceid", 0));
        JsonObject reply = Reply.ok();
        for (java.util.Map.Entry<String, JsonElement> field : serviceView(call, service, user).entrySet())
            reply.add(field.getKey(), field.getValue());
        return reply;
    }

    /** The follower agrees (isaccept "Y") or not to the studio's protocol. */
    private Object accept(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        int serviceId = call.intParam("serviceid", 0);
        requireService(store, serviceId);
        synchronized (store) {
            JsonObject follow = follow(store, user, serviceId);
            if (follow == null)
                throw new ApiError(NOT_FOLLOWING, "you do not follow this studio");
            follow.addProperty("accepted", "Y".equalsIgnoreCase(call.param("isaccept", "N")) ? "Y" : "N");
        }
        return Reply.ok();
    }

    /** The studio's modules as the caller sees them; msgtype keeps the modules of one type. */
    private Object serviceMenu(Call call) {
        JsonObject user = call.requireUser();
        JsonObject service = requireService(call.server.store(), call.intParam("serviceid", 0));
        String type = call.param("msgtype", null);
        JsonArray list = new JsonArray();
        for (JsonObject module : modules(call, service, user)) {
            if (type == null || type.equals(string(module, "type")))
                list.add(module);
        }
        return list;
    }

    /**
     * The price of a module before it is paid: basic, the discounted price (0 while the follower
     * has an unused coupon of the studio), coupon counts, the answer time and, when dataid names
     * records, those record ids again.
     */
    private Object messageOpen(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        JsonObject service = requireService(store, call.intParam("serviceid", 0));
        if ("Y".equals(string(service, "suspend")))
            throw new ApiError(SERVICE_SUSPENDED, "the studio is suspended");
        JsonObject module = null;
        for (JsonObject candidate : modules(call, service, user)) {
            if (candidate.get("type").getAsString().equals(call.param("type", "normal_consult")))
                module = candidate;
        }
        if (module == null)
            throw new ApiError(NO_SUCH_SERVICE, "the studio has no such service");
        JsonObject ext = module.has("ext") ? module.getAsJsonObject("ext") : new JsonObject();
        JsonObject reply = Reply.ok();
        double basic = Double.parseDouble(ext.has("basic") ? ext.get("basic").getAsString() : "0");
        int left = ext.has("left_coupon_num") ? ext.get("left_coupon_num").getAsInt() : 0;
        reply.addProperty("basic", basic);
        reply.addProperty("discount", left > 0 ? 0 : Double.parseDouble(string(ext, "charge", String.valueOf(basic))));
        reply.addProperty("coupon_num", ext.has("coupon_num") ? ext.get("coupon_num").getAsInt() : 0);
        reply.addProperty("left_coupon_num", left);
        // the seed's units carry the "/" that the price rows join them with; the inquiry page puts its own "/" before this
        reply.addProperty("dialogtime", string(ext, "unit", "").replaceFirst("^/", ""));
        String dataId = call.param("dataid", "");
        reply.addProperty("dataid", dataId);
        reply.add("datas", new JsonArray());
        return reply;
    }

    /** The caller's face-to-face bookings with the studio, newest first. */
    private Object faceHistory(Call call) {
        JsonObject user = call.requireUser();
        int serviceId = call.intParam("serviceid", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : call.server.store().find("orders", "account", id(user))) {
            if (order.has("type") && order.get("type").getAsInt() == 6
                    && String.valueOf(serviceId).equals(string(order, "serviceid")))
                rows.add(order);
        }
        Collections.reverse(rows);
        JsonArray list = new JsonArray();
        for (JsonObject order : rows) {
            JsonObject record = new JsonObject();
            record.addProperty("date", string(order, "face_date", string(order, "createtime", "")));
            record.addProperty("price", string(order, "price", "0"));
            // a paid booking waits for the studio's answer (2, booking); an unpaid one is pending (0)
            record.addProperty("state", order.has("state") && order.get("state").getAsInt() == 1 ? 2 : 0);
            record.addProperty("content", string(order, "content", ""));
            list.add(record);
        }
        return list;
    }

    /** is_history "N": the unused coupons; "Y": the used and expired ones; serviceid narrows to
     *  one studio. */
    private Object coupons(Call call) {
        JsonObject user = call.requireUser();
        boolean history = "Y".equalsIgnoreCase(call.param("is_history", "N"));
        String serviceId = call.param("serviceid", null);
        JsonArray list = new JsonArray();
        for (JsonObject coupon : call.server.store().find("coupons", "account", id(user))) {
            if (serviceId != null && !serviceId.equals(string(coupon, "serviceid")))
                continue;
            if ((coupon.get("status").getAsInt() != 0) == history)
                list.add(coupon);
        }
        return list;
    }

    // ----- notices -----

    /** The studio's notices, newest first, older than end_time when given, at most limit (10). */
    private Object noticeList(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        int serviceId = call.intParam("serviceid", 0);
        requireService(store, serviceId);
        long before = call.intParam("end_time", 0);
        int limit = call.intParam("limit", 10);
        List<JsonObject> notices = store.find("notices", "serviceid", serviceId);
        Collections.sort(notices, byTime("createtime"));
        JsonArray list = new JsonArray();
        for (JsonObject notice : notices) {
            if (list.size() >= limit)
                break;
            if (before > 0 && Long.parseLong(notice.get("createtime").getAsString()) >= before)
                continue;
            list.add(noticeView(call, notice, user));
        }
        JsonObject reply = Reply.ok();
        reply.add("notices", list);
        return reply;
    }

    private Object noticeDetail(Call call) {
        JsonObject user = call.requireUser();
        JsonObject notice = requireNotice(call);
        synchronized (call.server.store()) {
            notice.addProperty("views", (notice.has("views") ? notice.get("views").getAsInt() : 0) + 1);
        }
        JsonObject reply = Reply.ok();
        reply.add("notice", noticeView(call, notice, user));
        return reply;
    }

    private Object likeNotice(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        JsonObject notice = requireNotice(call);
        synchronized (store) {
            for (JsonObject like : store.find("notice_likes", "account", id(user))) {
                if (like.get("noticeid").getAsInt() == notice.get("noticeid").getAsInt())
                    throw new ApiError(ALREADY_LIKED, "you liked this notice already");
            }
            JsonObject like = new JsonObject();
            like.addProperty("account", id(user));
            like.addProperty("noticeid", notice.get("noticeid").getAsInt());
            store.insert("notice_likes", like);
        }
        return Reply.ok();
    }

    /**
     * A comment on the notice; with commentid, a reply under that comment to its author; with
     * at_commentid as well, a reply under commentid to the author of that reply.
     */
    private Object publishComment(Call call) {
        JsonObject user = call.requireUser();
        Store store = call.server.store();
        JsonObject notice = requireNotice(call);
        String content = call.required("content");
        synchronized (store) {
            JsonObject comment = new JsonObject();
            comment.addProperty("noticeid", notice.get("noticeid").getAsInt());
            comment.addProperty("username", nickname(user));
            comment.addProperty("content", content);
            String parentId = call.param("commentid", null);
            if (parentId != null) {
                JsonObject parent = comment(store, parentId);
                String target = call.param("at_commentid", null);
                JsonObject at = target == null ? parent : comment(store, target);
                comment.addProperty("parentid", parent.get("id").getAsLong());
                comment.addProperty("at_username", string(at, "username", ""));
            }
            store.insert("notice_comments", comment);
        }
        return Reply.ok();
    }

    // ----- messages -----

    /**
     * The caller's messages, of one studio (serviceid) and type (msgtype) when given, newest reply
     * first: those replied to before end_time, skipping offset, at most limit (20).
     */
    private Object messages(Call call) {
        JsonObject user = call.requireUser();
        takePaidOrders(call.server.store(), user);
        String serviceId = call.param("serviceid", null);
        String type = call.param("msgtype", null);
        long before = call.intParam("end_time", 0);
        int offset = call.intParam("offset", 0);
        int limit = call.intParam("limit", 20);
        List<JsonObject> messages = call.server.store().find("service_messages", "account", id(user));
        Collections.sort(messages, byTime("replytime"));
        JsonArray list = new JsonArray();
        int skipped = 0;
        for (JsonObject message : messages) {
            if (serviceId != null && !serviceId.equals(string(message, "serviceid")))
                continue;
            if (type != null && !type.equals(string(message, "msgtype")))
                continue;
            if (before > 0 && Long.parseLong(message.get("replytime").getAsString()) >= before)
                continue;
            if (skipped++ < offset)
                continue;
            if (list.size() >= limit)
                break;
            list.add(messageView(call, message));
        }
        return list;
    }

    /** One message with its replies; reading it marks it read. */
    private Object messageData(Call call) {
        takePaidOrders(call.server.store(), call.requireUser());
        JsonObject message = requireMessage(call);
        synchronized (call.server.store()) {
            message.addProperty("isread", "Y");
        }
        JsonObject reply = Reply.ok();
        for (java.util.Map.Entry<String, JsonElement> field : messageView(call, message).entrySet())
            reply.add(field.getKey(), field.getValue());
        return reply;
    }

    /** The caller's reply to a message: text (description), image urls (attachment) and voice
     *  clips (voice, the JSON list the app sends). */
    private Object postMessage(Call call) {
        JsonObject user = call.requireUser();
        JsonObject message = requireMessage(call);
        String text = call.param("description", "");
        String images = call.param("attachment", "");
        String voice = call.param("voice", "");
        if (text.isEmpty() && images.isEmpty() && voice.isEmpty())
            throw new ApiError(10004, "the reply is empty");
        synchronized (call.server.store()) {
            if ("Y".equals(string(message, "isclosed")))
                throw new ApiError(MESSAGE_CLOSED, "the conversation is closed");
            JsonObject reply = new JsonObject();
            reply.addProperty("username", nickname(user));
            reply.addProperty("reply_type", "text");
            reply.addProperty("createtime", stamp());
            reply.addProperty("content", text);
            reply.addProperty("images", images);
            if (!voice.isEmpty())
                reply.add("voice", new JsonParser().parse(voice));
            message.getAsJsonArray("reply").add(reply);
            message.addProperty("replytime", now());
            message.addProperty("uptime", stamp());
        }
        return Reply.ok();
    }

    /** Rates a message: comment stores the rating; without comment the rating given is answered. */
    private Object rateMessage(Call call) {
        JsonObject message = requireMessage(call);
        String comment = call.param("comment", null);
        synchronized (call.server.store()) {
            if (comment != null) {
                message.addProperty("comment", comment);
                message.addProperty("iscommented", "Y");
            }
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("comment", string(message, "comment", ""));
        return reply;
    }

    /** Records that the caller shares a notice and answers what to share. */
    private Object recordShare(Call call) throws IOException {
        JsonObject user = call.requireUser();
        JsonObject notice = requireNotice(call);
        JsonObject share = new JsonObject();
        share.addProperty("account", id(user));
        share.addProperty("type", call.param("type", "notice"));
        share.addProperty("noticeid", notice.get("noticeid").getAsInt());
        call.server.store().insert("shares", share);
        JsonObject service = service(call.server.store(), notice.get("serviceid").getAsInt());
        JsonObject reply = Reply.ok();
        JsonObject article = notice.has("article") ? notice.getAsJsonObject("article") : null;
        reply.addProperty("url", absolute(call, article != null ? string(article, "url")
                : "/subscribe/article/notice-" + notice.get("noticeid").getAsInt()));
        reply.addProperty("title", article != null ? string(article, "title") : string(service, "title"));
        reply.addProperty("description", string(notice, "content", ""));
        reply.addProperty("thumbnail", Base64.getEncoder().encodeToString(square("notice")));
        return reply;
    }

    // ----- pages and pictures -----

    /** /subscribe/article/<id>: an article of the seed; notice-<id>: the text of a notice. */
    private Object article(Call call) {
        String key = call.path.substring("/subscribe/article/".length());
        String title;
        String body;
        if (key.startsWith("notice-")) {
            JsonObject notice = call.server.store().first("notices", "noticeid", key.substring(7));
            if (notice == null)
                throw new ApiError(NO_SUCH_SERVICE, "no such notice");
            title = "Notice";
            body = string(notice, "content", "");
        } else {
            JsonObject article = call.server.store().first("articles", "id", key);
            if (article == null)
                throw new ApiError(NO_SUCH_SERVICE, "no such article");
            title = string(article, "title");
            body = string(article, "body");
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(body) + "</p></body></html>";
    }

    /** /subscribe/art/<name>.png: a plain square whose colour follows the name. */
    private Object picture(Call call) throws IOException {
        String name = call.path.substring("/subscribe/art/".length());
        return Reply.raw("image/png", square(name));
    }

    /** /subscribe/file/<name>.pdf: a one-page PDF whose page shows the name. */
    private Object file(Call call) {
        String name = call.path.substring("/subscribe/file/".length());
        if (!name.endsWith(".pdf"))
            throw new ApiError(NO_SUCH_SERVICE, "no such file");
        return Reply.raw("application/pdf", pdf(name.substring(0, name.length() - 4)));
    }

    static byte[] pdf(String title) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets)
            out.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    // ----- views -----

    private JsonObject serviceView(Call call, JsonObject service, JsonObject user) {
        Store store = call.server.store();
        int serviceId = service.get("serviceid").getAsInt();
        JsonObject view = service.deepCopy();
        for (String hidden : SERVICE_HIDDEN)
            view.remove(hidden);
        JsonObject follow = follow(store, user, serviceId);
        view.addProperty("subscribed", follow == null ? "N" : "Y");
        view.addProperty("applying", follow != null && "Y".equals(string(follow, "applying")) ? "Y" : "N");
        int unread = 0;
        boolean exist = false;
        for (JsonObject message : store.find("service_messages", "account", id(user))) {
            if (message.get("serviceid").getAsInt() != serviceId)
                continue;
            exist = true;
            if (!"Y".equals(string(message, "isread")))
                unread++;
        }
        view.addProperty("unread", unread);
        view.addProperty("message_exist", exist ? "Y" : "N");
        view.addProperty("notice_isread", "Y");
        for (String field : new String[]{"avatar", "bannerImage", "price_url", "url"})
            if (view.has(field))
                view.addProperty(field, absolute(call, string(view, field)));
        JsonArray doctors = view.has("doctor") ? view.getAsJsonArray("doctor") : new JsonArray();
        for (JsonElement doctor : doctors)
            doctor.getAsJsonObject().addProperty("avatar", absolute(call, string(doctor.getAsJsonObject(), "avatar")));
        JsonArray modules = new JsonArray();
        JsonArray menu = new JsonArray();
        for (JsonObject module : modules(call, service, user)) {
            modules.add(module);
            // the studio's services, those of its modules that have a price, as its intro lists them
            JsonObject ext = module.getAsJsonObject("ext");
            if (!ext.has("basic"))
                continue;
            JsonObject item = new JsonObject();
            item.add("name", module.get("name"));
            item.add("image_url", module.get("image_url"));
            item.add("charge", ext.get("charge"));
            item.add("basic", ext.get("basic"));
            item.add("unit", ext.get("unit"));
            menu.add(item);
        }
        view.add("modules", modules);
        view.add("service_menu", menu);
        return view;
    }

    /** The studio's modules: permit "Y" for a follower past applying who agreed to the studio's
     *  protocol (serviceAccept), coupon counts in ext, the server time (chrono) for the booking
     *  grid, urls made absolute. */
    private List<JsonObject> modules(Call call, JsonObject service, JsonObject user) {
        Store store = call.server.store();
        int serviceId = service.get("serviceid").getAsInt();
        JsonObject follow = follow(store, user, serviceId);
        boolean permit = follow != null && !"Y".equals(string(follow, "applying"))
                && "Y".equals(string(follow, "accepted"));
        int total = 0;
        int left = 0;
        for (JsonObject coupon : store.find("coupons", "account", id(user))) {
            if (coupon.get("serviceid").getAsInt() != serviceId)
                continue;
            total++;
            if (coupon.get("status").getAsInt() == 0)
                left++;
        }
        List<JsonObject> list = new ArrayList<>();
        JsonArray modules = service.has("modules") ? service.getAsJsonArray("modules") : new JsonArray();
        for (JsonElement element : modules) {
            JsonObject module = element.getAsJsonObject().deepCopy();
            module.addProperty("permit", permit ? "Y" : "N");
            if (module.has("url"))
                module.addProperty("url", absolute(call, string(module, "url")));
            if (module.has("image_url"))
                module.addProperty("image_url", absolute(call, string(module, "image_url")));
            JsonObject ext = module.has("ext") ? module.getAsJsonObject("ext") : new JsonObject();
            if ("normal_consult".equals(string(module, "type")) || "face_consult".equals(string(module, "type"))) {
                ext.addProperty("coupon_num", total);
                ext.addProperty("left_coupon_num", left);
            }
            ext.addProperty("hasbuy", bought(store, user, serviceId, string(module, "type")) ? "Y" : "N");
            ext.addProperty("chrono", System.currentTimeMillis() / 1000);
            module.add("ext", ext);
            list.add(module);
        }
        return list;
    }

    /** Order type of each bought module type (Order.OrderType of the app). */
    private static final String[][] MODULE_ORDERS = {{"package", "2"}, {"recipe", "7"}, {"monthly", "8"},
            {"visit", "9"}, {"tel_consult", "10"}, {"kidney_follow_monthly", "14"}};

    /** Whether the user has a paid order of the studio for this type of module. */
    private static boolean bought(Store store, JsonObject user, int serviceId, String moduleType) {
        for (String[] pair : MODULE_ORDERS) {
            if (!pair[0].equals(moduleType))
                continue;
            for (JsonObject order : store.find("orders", "account", id(user))) {
                if (order.has("state") && order.get("state").getAsInt() == 1 && order.has("serviceid")
                        && order.get("serviceid").getAsInt() == serviceId
                        && order.has("type") && pair[1].equals(order.get("type").getAsString()))
                    return true;
            }
        }
        return false;
    }

    private JsonObject noticeView(Call call, JsonObject notice, JsonObject user) {
        Store store = call.server.store();
        JsonObject view = notice.deepCopy();
        view.remove("id");
        int noticeId = notice.get("noticeid").getAsInt();
        List<JsonObject> likes = store.find("notice_likes", "noticeid", noticeId);
        boolean liked = false;
        for (JsonObject like : likes)
            liked |= like.get("account").getAsLong() == id(user);
        view.addProperty("likes", String.valueOf(likes.size()));
        view.addProperty("is_like", liked ? "Y" : "N");
        view.addProperty("views", String.valueOf(notice.has("views") ? notice.get("views").getAsInt() : 0));
        if (view.has("article")) {
            JsonObject article = view.getAsJsonObject("article");
            article.addProperty("url", absolute(call, string(article, "url")));
            article.addProperty("image_url", absolute(call, string(article, "image_url")));
        }
        if (view.has("link")) {
            JsonObject link = view.getAsJsonObject("link");
            link.addProperty("url", absolute(call, string(link, "url")));
        }
        if (notice.get("type").getAsInt() == 4 && !view.has("schedule")) {
            JsonObject service = service(store, notice.get("serviceid").getAsInt());
            if (service != null && service.has("schedule"))
                view.add("schedule", service.get("schedule"));
        }
        JsonArray comments = new JsonArray();
        for (JsonObject comment : store.find("notice_comments", "noticeid", noticeId)) {
            if (comment.has("parentid"))
                continue;
            JsonObject top = commentView(comment);
            JsonArray replies = new JsonArray();
            for (JsonObject reply : store.find("notice_comments", "parentid", comment.get("id").getAsLong())) {
                JsonObject at = commentView(reply);
                at.addProperty("at_username", string(reply, "at_username", ""));
                replies.add(at);
            }
            top.add("at_comments", replies);
            comments.add(top);
        }
        view.add("comments", comments);
        return view;
    }

    private static JsonObject commentView(JsonObject comment) {
        JsonObject view = new JsonObject();
        view.addProperty("commentid", comment.get("id").getAsLong());
        view.addProperty("username", string(comment, "username", ""));
        view.addProperty("content", string(comment, "content", ""));
        return view;
    }

    private static JsonObject messageView(Call call, JsonObject message) {
        expire(call.server.store(), message);
        JsonObject view = message.deepCopy();
        if (message.has("closetime"))
            view.addProperty("lefttime", Math.max(0, message.get("closetime").getAsLong() - System.currentTimeMillis() / 1000));
        view.remove("id");
        view.remove("account");
        view.remove("comment");
        for (JsonElement reply : view.getAsJsonArray("reply")) {
            if (reply.getAsJsonObject().has("attach_url"))
                reply.getAsJsonObject().addProperty("attach_url", absolute(call, string(reply.getAsJsonObject(), "attach_url")));
        }
        return view;
    }

    // ----- helpers -----

    /** Order types (Order.OrderType) and the message types they open. */
    private static final int[][] ORDER_MESSAGES = {
            {1, 8}, {5, 8}, {6, 9}, {10, 13}, {9, 12}, {2, 5}, {7, 5}, {8, 5}, {14, 5}};
    private static final int ORDER_FLOWER = 11;

    /** Turns the user's paid, not yet taken orders into messages or flower replies. */
    private static void takePaidOrders(Store store, JsonObject user) {
        synchronized (store) {
            for (JsonObject order : store.find("orders", "account", id(user))) {
                if (order.has("subscribe_taken") || !order.has("state") || order.get("state").getAsInt() != 1)
                    continue;
                int type = order.has("type") ? order.get("type").getAsInt() : 0;
                if (type == ORDER_FLOWER) {
                    giveFlowers(store, user, order);
                    continue;
                }
                int msgType = 0;
                for (int[] pair : ORDER_MESSAGES)
                    if (pair[0] == type)
                        msgType = pair[1];
                JsonObject service = order.has("serviceid") ? service(store, order.get("serviceid").getAsInt()) : null;
                if (msgType == 0 || service == null)
                    continue;
                order.addProperty("subscribe_taken", true);
                if (order.get("price").getAsDouble() == 0)
                    useCoupon(store, user, service.get("serviceid").getAsInt());
                JsonObject message = new JsonObject();
                message.addProperty("serviceid", service.get("serviceid").getAsInt());
                message.addProperty("msgtype", msgType);
                message.addProperty("typename", string(service, "title"));
                message.addProperty("title", msgType == 5 ? "Package bought" : null);
                message.addProperty("content", string(order, "content", ""));
                message.addProperty("images", string(order, "attachment", string(order, "img_url", "")));
                if (order.has("voice") && !string(order, "voice", "").isEmpty()) {
                    try {
                        message.add("voice", new JsonParser().parse(string(order, "voice")));
                    } catch (RuntimeException e) {
                        // voice that is not the JSON list of clips is left out
                    }
                }
                message.addProperty("date", string(order, "face_date", ""));
                message.addProperty("state", msgType == 9 ? 2 : msgType == 5 ? 1 : 0);
                message.addProperty("username", nickname(user));
                long closeTime = order.has("closetime") ? order.get("closetime").getAsLong() : 0;
                if (closeTime == 0 && msgType == 8)
                    closeTime = System.currentTimeMillis() / 1000 + 3600L * answerHours(service);
                if (closeTime > 0)
                    message.addProperty("closetime", closeTime);
                newMessage(store, user, message);
            }
        }
    }

    /** The hours a studio's doctors take to answer a consult (its consult module's answer_hours). */
    private static int answerHours(JsonObject service) {
        for (JsonElement module : service.getAsJsonArray("modules")) {
            JsonObject ext = module.getAsJsonObject().getAsJsonObject("ext");
            if ("normal_consult".equals(string(module.getAsJsonObject(), "type")) && ext != null && ext.has("answer_hours"))
                return ext.get("answer_hours").getAsInt();
        }
        return 48;
    }

    /** A message with a close time is closed once that time has passed. */
    private static void expire(Store store, JsonObject message) {
        synchronized (store) {
            if (message.has("closetime") && message.get("closetime").getAsLong() <= System.currentTimeMillis() / 1000)
                message.addProperty("isclosed", "Y");
        }
    }

    /** A flower order: a gift_flower reply in the message it names. */
    private static void giveFlowers(Store store, JsonObject user, JsonObject order) {
        JsonObject message = order.has("messageid")
                ? store.first("service_messages", "id", order.get("messageid").getAsLong()) : null;
        if (message == null || message.get("account").getAsLong() != id(user))
            return;
        order.addProperty("subscribe_taken", true);
        int count = order.has("giftnum") ? order.get("giftnum").getAsInt() : 1;
        JsonObject reply = new JsonObject();
        reply.addProperty("username", nickname(user));
        reply.addProperty("reply_type", "gift_flower");
        reply.addProperty("createtime", stamp());
        reply.addProperty("content", count + (count == 1 ? " flower" : " flowers"));
        reply.addProperty("gift_url", "/subscribe/art/flower.png");
        message.getAsJsonArray("reply").add(reply);
        message.addProperty("replytime", now());
        message.addProperty("uptime", stamp());
        JsonObject service = service(store, message.get("serviceid").getAsInt());
        if (service != null)
            service.addProperty("flowernum", (service.has("flowernum") ? service.get("flowernum").getAsInt() : 0) + count);
    }

    private static void useCoupon(Store store, JsonObject user, int serviceId) {
        for (JsonObject coupon : store.find("coupons", "account", id(user))) {
            if (coupon.get("serviceid").getAsInt() == serviceId && coupon.get("status").getAsInt() == 0) {
                coupon.addProperty("status", 1);
                return;
            }
        }
    }

    /** A message from the studio to the follower, from a template of welcome_messages. */
    private static void newMessage(Store store, JsonObject user, JsonObject template) {
        JsonObject message = template.deepCopy();
        message.remove("id");
        message.addProperty("account", id(user));
        message.addProperty("createtime", stamp());
        message.addProperty("replytime", now());
        message.addProperty("uptime", stamp());
        message.addProperty("isread", "N");
        message.addProperty("isclosed", "N");
        message.addProperty("iscommented", "N");
        if (!message.has("reply"))
            message.add("reply", new JsonArray());
        for (JsonElement reply : message.getAsJsonArray("reply"))
            reply.getAsJsonObject().addProperty("createtime", stamp());
        store.insert("service_messages", message);
        message.addProperty("messageid", message.get("id").getAsLong());
    }

    private static JsonObject requireService(Store store, int serviceId) {
        JsonObject service = service(store, serviceId);
        if (service == null)
            throw new ApiError(NO_SUCH_SERVICE, "no such studio");
        return service;
    }

    private static JsonObject service(Store store, int serviceId) {
        return store.first("services", "serviceid", serviceId);
    }

    private static JsonObject module(JsonObject service, String type) {
        if (!service.has("modules"))
            return null;
        for (JsonElement module : service.getAsJsonArray("modules")) {
            if (type.equals(string(module.getAsJsonObject(), "type")))
                return module.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject follow(Store store, JsonObject user, int serviceId) {
        for (JsonObject follow : store.find("service_follows", "account", id(user))) {
            if (follow.get("serviceid").getAsInt() == serviceId)
                return follow;
        }
        return null;
    }

    private static JsonObject requireNotice(Call call) {
        JsonObject notice = call.server.store().first("notices", "noticeid", call.intParam("noticeid", 0));
        if (notice == null)
            throw new ApiError(NO_SUCH_SERVICE, "no such notice");
        return notice;
    }

    private static JsonObject comment(Store store, String id) {
        JsonObject comment = store.first("notice_comments", "id", id);
        if (comment == null)
            throw new ApiError(NO_SUCH_SERVICE, "no such comment");
        return comment;
    }

    /** The caller's message of that messageid. */
    private static JsonObject requireMessage(Call call) {
        JsonObject user = call.requireUser();
        JsonObject message = call.server.store().first("service_messages", "id", call.intParam("messageid", 0));
        if (message == null || message.get("account").getAsLong() != id(user))
            throw new ApiError(NO_SUCH_SERVICE, "no such message");
        expire(call.server.store(), message);
        return message;
    }

    private static String searchText(JsonObject service) {
        StringBuilder text = new StringBuilder();
        for (String field : new String[]{"title", "hospital", "department", "specialty", "description"})
            text.append(string(service, field, "")).append('\n');
        if (service.has("doctor")) {
            for (JsonElement doctor : service.getAsJsonArray("doctor"))
                text.append(string(doctor.getAsJsonObject(), "name", "")).append('\n');
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    /** Newest first by a field of epoch seconds. */
    private static Comparator<JsonObject> byTime(final String field) {
        return (a, b) -> Long.compare(Long.parseLong(b.get(field).getAsString()),
                Long.parseLong(a.get(field).getAsString()));
    }

    private static String absolute(Call call, String url) {
        return url != null && url.startsWith("/") ? call.server.url() + url : url;
    }

    private static long id(JsonObject user) {
        return user.get("id").getAsLong();
    }

    private static String nickname(JsonObject user) {
        String nickname = string(user, "nickname", "");
        return nickname.isEmpty() ? string(user, "username", "") : nickname;
    }

    /** Epoch seconds, the form the app pages messages and notices by. */
    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The time as the app shows it. */
    private static String stamp() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new java.util.Date());
    }

    private static String string(JsonObject row, String field) {
        return string(row, field, null);
    }

    private static String string(JsonObject row, String field, String otherwise) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? otherwise : value.getAsString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 64 x 64 PNG of one colour chosen by the name. */
    static byte[] square(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
