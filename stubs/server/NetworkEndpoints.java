/*
 * Part of the backend stand-in (see BackendServer): the "network" part's endpoints: version and
 * host, image captcha and verify codes, registration, login and tokens, the account and its
 * profile, modules and tags, and the knowledge pages.
 *
 * Tables: accounts (one row per account: id, username, phone, email, password as the app sent it,
 * access_token, nickname, gender "男"/"女", birthday yyyy-MM-dd, tall, weight, location, idcode,
 * imagefile, push_id, modules, tag...), replaced_tokens (tokens ended by a login from another device,
 * one with another push id: 40002),
 * captchas (verifyid, code), verify_codes (target, code, checked), sms_outbox (target, code,
 * content: what a phone would have received), knowledge (seed: key, title, body),
 * tags (seed: id, name, type) and tag_version (seed: version).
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
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class NetworkEndpoints implements Endpoints {

    /** Login name or password wrong. */
    static final int WRONG_PASSWORD = 10125;
    /** Verify code (image or SMS) wrong. */
    static final int WRONG_CODE = 10305;
    /** The phone or email is already registered. */
    static final int TARGET_IN_USE = 10312;
    /** The phone or email is not registered. */
    static final int NO_SUCH_ACCOUNT = 41800;

    private static final String[] PROFILE_FIELDS = {"nickname", "location", "imagefile", "idcode",
            "remark", "status", "phone", "email", "birthday", "tall", "weight", "realname"};

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(BackendServer server) {
        server.handle("/api/version", this::version);
        server.handle("/api/verifyImage", this::verifyImage);
        server.handlePrefix("/captcha/", this::captcha);
        server.handle("/api/verify", this::verify);
        server.handle("/api/sendMessage", this::sendMessage);
        server.handle("/api/registerByPhone", call -> registerAccount(call, "phone"));
        server.handle("/api/registerByEmail", call -> registerAccount(call, "email"));
        server.handle("/api/login", this::login);
        server.handle("/api/logout", this::logout);
        server.handle("/api/requestToken", this::requestToken);
        server.handle("/api/verifyAccount", this::verifyAccount);
        // the account of the token, or (type = a contact's server id) the account of that contact
        server.handle("/api/fetchAccount", call -> call.param("type") == null
                ? accountReply(call.server.store(), call.requireUser())
                : CloudEndpoints.contactAccount(call.server.store(), call.requireUser(), call.param("type")));
        server.handle("/api/queryAccount", call -> accountReply(call.server.store(), call.requireUser()));
        server.handle("/api/searchAccount", this::searchAccount);
        server.handle("/api/updateAccount", this::updateAccount);
        server.handle("/api/updateUserInfo", this::updateUserInfo);
        server.handle("/api/updateModules", this::updateModules);
        server.handle("/api/fetchTagVersion", this::fetchTagVersion);
        server.handle("/api/getTags", this::getTags);
        server.handlePrefix("/knowledge/", this::knowledge);
        new SyncEndpoints().register(server);
    }

    /** The host name the app should address the services by: the one it reached us under. */
    private Object version(Call call) {
        String host = call.header("Host");
        if (host == null)
            host = "127.0.0.1";
        if (host.startsWith("["))
            host = host.substring(0, host.indexOf(']') + 1);
        else if (host.contains(":"))
            host = host.substring(0, host.indexOf(':'));
        JsonObject reply = Reply.ok();
        reply.addProperty("version", "1.0");
        reply.addProperty("apihost", host);
        return reply;
    }

    private Object verifyImage(Call call) {
        JsonObject captcha = new JsonObject();
        captcha.addProperty("verifyid", UUID.randomUUID().toString());
        captcha.addProperty("code", digits(4));
        call.server.store().insert("captchas", captcha);
        JsonObject reply = Reply.ok();
        reply.addProperty("verifyid", captcha.get("verifyid").getAsString());
        reply.addProperty("imgurl", call.server.url() + "/captcha/"
                + captcha.get("verifyid").getAsString() + ".png");
        return reply;
    }

    private Object captcha(Call call) throws IOException {
        String id = call.path.substring("/captcha/".length()).replace(".png", "");
        JsonObject captcha = call.server.store().first("captchas", "verifyid", id);
        if (captcha == null)
            throw new ApiError(WRONG_CODE, "no such captcha");
        return Reply.raw("image/png", drawDigits(captcha.get("code").getAsString()));
    }

    /**
     * template 1 sends a code to target after checking the image code (verifyid, verifycode);
     * check_exist "Y" refuses a target that is registered, "N" one that is not. template 0 checks
     * check_code against the last code sent to target.
     */
    private Object verify(Call call) {
        Store store = call.server.store();
        String target = call.required("target");
        if (call.intParam("template", 1) == 0) {
            JsonObject sent = lastCode(store, target);
            if (sent == null || !sent.get("code").getAsString().equals(call.param("check_code", "")))
                throw new ApiError(WRONG_CODE, "the verify code is wrong");
            synchronized (store) {
                sent.addProperty("checked", true);
            }
            return Reply.ok();
        }
        JsonObject captcha = store.first("captchas", "verifyid", call.param("verifyid", ""));
        if (captcha == null || !captcha.get("code").getAsString().equalsIgnoreCase(call.param("verifycode", "")))
            throw new ApiError(WRONG_CODE, "the image code is wrong");
        store.delete("captchas", "verifyid", captcha.get("verifyid").getAsString());
        boolean registered = findAccount(store, target) != null;
        if ("Y".equalsIgnoreCase(call.param("check_exist")) && registered)
            throw new ApiError(TARGET_IN_USE, target + " is already registered");
        if ("N".equalsIgnoreCase(call.param("check_exist")) && !registered)
            throw new ApiError(NO_SUCH_ACCOUNT, target + " is not registered");
        String code = digits(6);
        JsonObject sent = new JsonObject();
        sent.addProperty("target", target);
        sent.addProperty("code", code);
        sent.addProperty("checked", false);
        store.insert("verify_codes", sent);
        outbox(store, target, code, "Your verify code is " + code);
        return Reply.ok();
    }

    /** A text message to a phone (it lands in the outbox table); without content, a verify code. */
    private Object sendMessage(Call call) {
        Store store = call.server.store();
        String phone = call.required("phone");
        String content = call.param("content");
        if (content != null && !content.isEmpty()) {
            outbox(store, phone, null, content);
            return Reply.ok();
        }
        String code = digits(6);
        JsonObject sent = new JsonObject();
        sent.addProperty("target", phone);
        sent.addProperty("code", code);
        sent.addProperty("checked", false);
        store.insert("verify_codes", sent);
        outbox(store, phone, code, "Your verify code is " + code);
        return Reply.ok();
    }

    /** Needs the code sent to the phone or email (field tag); answers the new account, logged in. */
    private Object registerAccount(Call call, String kind) {
        Store store = call.server.store();
        String target = call.required(kind);
        JsonObject sent = lastCode(store, target);
        if (sent == null || !sent.get("code").getAsString().equals(call.param("tag", "")))
            throw new ApiError(WRONG_CODE, "the verify code is wrong");
        String password = call.param("password");
        if (password == null || password.isEmpty())
            throw new ApiError(10060, "the password is empty");
        synchronized (store) {
            if (findAccount(store, target) != null)
                throw new ApiError(TARGET_IN_USE, target + " is already registered");
            JsonObject account = new JsonObject();
            account.addProperty("username", target);
            account.addProperty(kind, target);
            account.addProperty("password", password);
            copy(call, account, "nickname", "gender", "birthday", "location");
            account.addProperty("access_token", newToken());
            store.insert("accounts", account);
            return accountReply(store, account);
        }
    }

    /** name is the phone, email or user name; extra the push registration id. */
    private Object login(Call call) {
        Store store = call.server.store();
        JsonObject account = findAccount(store, call.required("name"));
        if (account == null || !account.get("password").getAsString().equals(call.param("password", "")))
            throw new ApiError(WRONG_PASSWORD, "the account or the password is wrong");
        synchronized (store) {
            JsonElement old = account.get("access_token");
            // the device is named by its push id (extra; none counts as empty, as at registration)
            String device = call.param("extra", "");
            boolean sameDevice = device.equals(account.has("push_id") ? account.get("push_id").getAsString() : "");
            // the same device logging in again keeps its token; another device's login ends it
            if (old != null && !old.isJsonNull() && !sameDevice) {
                JsonObject replaced = new JsonObject();
                replaced.addProperty("access_token", old.getAsString());
                store.insert("replaced_tokens", replaced);
            }
            if (old == null || old.isJsonNull() || !sameDevice)
                account.addProperty("access_token", newToken());
            if (call.param("extra") != null)
                account.addProperty("push_id", call.param("extra"));
            return accountReply(store, account);
        }
    }

    private Object logout(Call call) {
        JsonObject account = call.requireUser();
        synchronized (call.server.store()) {
            account.remove("access_token");
        }
        return Reply.ok();
    }

    /** A fresh token for a valid one; the old one then counts as replaced. */
    private Object requestToken(Call call) {
        Store store = call.server.store();
        JsonObject account = call.requireUser();
        synchronized (store) {
            JsonObject replaced = new JsonObject();
            replaced.addProperty("access_token", account.get("access_token").getAsString());
            store.insert("replaced_tokens", replaced);
            account.addProperty("access_token", newToken());
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("access_token", account.get("access_token").getAsString());
        return reply;
    }

    /** Checks a phone or email with its password, without logging in. */
    private Object verifyAccount(Call call) {
        String name = call.param("phone", call.param("email", ""));
        JsonObject account = findAccount(call.server.store(), name);
        if (account == null || !account.get("password").getAsString().equals(call.param("password", "")))
            throw new ApiError(WRONG_PASSWORD, "the account or the password is wrong");
        return Reply.ok();
    }

    /** Another account's public fields by its phone or email (field name). */
    private Object searchAccount(Call call) {
        JsonObject account = findAccount(call.server.store(), call.required("name"));
        if (account == null)
            throw new ApiError(NO_SUCH_ACCOUNT, "no such account");
        return publicReply(call.server.store(), account);
    }

    /**
     * Sets the account fields sent, and the password (its digest) an account made for a partner
     * app is given as the first extra; answers the whole account.
     */
    private Object updateAccount(Call call) {
        JsonObject account = call.requireUser();
        synchronized (call.server.store()) {
            copy(call, account, PROFILE_FIELDS);
            copy(call, account, "gender", "athlete_type", "pacemaker", "email2", "phone2");
            if (!call.param("extra1", "").isEmpty())
                account.addProperty("password", call.param("extra1"));
        }
        return accountReply(call.server.store(), account);
    }

    /**
     * The caller's own account (no profileid, or its own id), or one of its contacts (profileid:
     * the contact's server id; a person kept without an account on its row), gets the fields sent.
     */
    private Object updateUserInfo(Call call) {
        Store store = call.server.store();
        JsonObject account = call.requireUser();
        String profileId = call.param("profileid");
        JsonObject target = account;
        if (profileId != null && !profileId.isEmpty() && !profileId.equals(account.get("id").getAsString())) {
            JsonObject row = CloudEndpoints.contactRow(store, account, profileId);
            target = row.has("contact") ? store.first("accounts", "id", row.get("contact").getAsString()) : row;
        }
        synchronized (store) {
            copy(call, target, PROFILE_FIELDS);
            copy(call, target, "gender", "birth_year");
        }
        JsonObject reply = Reply.ok();
        for (Map.Entry<String, JsonElement> field : target.entrySet()) {
            if (!field.getKey().equals("password") && !field.getKey().equals("access_token"))
                reply.add(field.getKey(), field.getValue());
        }
        return reply;
    }

    /**
     * Stores the module specifications sent (JSON array "modules") and answers the stored ones; an
     * account that never sent any gets no "modules" (the app keeps its own).
     */
    private Object updateModules(Call call) {
        JsonObject account = call.requireUser();
        Store store = call.server.store();
        String sent = call.param("modules");
        synchronized (store) {
            if (sent != null && !sent.isEmpty()) {
                JsonArray modules = new JsonParser().parse(sent).getAsJsonArray();
                JsonArray stored = account.has("modules") ? account.getAsJsonArray("modules") : new JsonArray();
                for (JsonElement module : modules)
                    replaceModule(stored, module.getAsJsonObject());
                account.add("modules", stored);
            }
        }
        JsonObject reply = Reply.ok();
        if (account.has("modules"))
            reply.add("modules", account.get("modules"));
        return reply;
    }

    private static void replaceModule(JsonArray stored, JsonObject module) {
        JsonElement id = module.get("moduleId");
        for (int i = 0; id != null && i < stored.size(); i++) {
            if (id.equals(stored.get(i).getAsJsonObject().get("moduleId"))) {
                stored.set(i, module);
                return;
            }
        }
        stored.add(module);
    }

    private Object fetchTagVersion(Call call) {
        JsonObject reply = Reply.ok();
        JsonObject version = call.server.store().first("tag_version", "id", 1);
        reply.addProperty("tagversion", version == null ? "0" : version.get("version").getAsString());
        return reply;
    }

    /** The label list; with tagversion equal to the current version, an empty list. */
    private Object getTags(Call call) {
        call.requireUser();
        JsonObject version = call.server.store().first("tag_version", "id", 1);
        String current = version == null ? "0" : version.get("version").getAsString();
        JsonArray tags = new JsonArray();
        if (!current.equals(call.param("tagversion")))
            for (JsonObject tag : call.server.store().all("tags"))
                tags.add(tag);
        JsonObject reply = Reply.ok();
        reply.addProperty("tagversion", current);
        reply.add("tags", tags);
        return reply;
    }

    /** /knowledge/<key>.html from the knowledge table. */
    private Object knowledge(Call call) {
        String key = call.path.substring("/knowledge/".length()).replace(".html", "");
        JsonObject page = call.server.store().first("knowledge", "key", key);
        if (page == null)
            return "<html><body><h1>" + key + "</h1><p>No page yet.</p></body></html>";
        return "<html><head><title>" + page.get("title").getAsString() + "</title></head><body><h1>"
                + page.get("title").getAsString() + "</h1><p>" + page.get("body").getAsString()
                + "</p></body></html>";
    }

    // ---- helpers

    static JsonObject findAccount(Store store, String name) {
        for (String field : new String[]{"phone", "email", "username"}) {
            JsonObject account = store.first("accounts", field, name);
            if (account != null)
                return account;
        }
        return null;
    }

    /** The account's fields, password aside, on the top level of an ok reply; its balance 0 when it has none. */
    static JsonObject accountReply(Store store, JsonObject account) {
        JsonObject reply = Reply.ok();
        synchronized (store) {
            for (Map.Entry<String, JsonElement> field : account.entrySet()) {
                if (!field.getKey().equals("password"))
                    reply.add(field.getKey(), field.getValue());
            }
        }
        if (!reply.has("balance"))
            reply.addProperty("balance", 0);
        return reply;
    }

    private static JsonObject publicReply(Store store, JsonObject account) {
        JsonObject reply = accountReply(store, account);
        reply.remove("access_token");
        reply.remove("push_id");
        reply.remove("modules");
        return reply;
    }

    private static JsonObject lastCode(Store store, String target) {
        JsonObject last = null;
        for (JsonObject sent : store.find("verify_codes", "target", target))
            last = sent;
        return last;
    }

    private static void outbox(Store store, String target, String code, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("target", target);
        if (code != null)
            message.addProperty("code", code);
        message.addProperty("content", content);
        store.insert("sms_outbox", message);
    }

    /** Copies the fields that were sent (an empty value clears the field). */
    private static void copy(Call call, JsonObject row, String... fields) {
        for (String field : fields) {
            String value = call.param(field);
            if (value == null)
                continue;
            if (value.isEmpty())
                row.remove(field);
            else
                row.addProperty(field, value);
        }
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++)
            code.append(random.nextInt(10));
        return code.toString();
    }

    /** The digits drawn as seven-segment figures, dark on light, so no font is needed. */
    static byte[] drawDigits(String digits) throws IOException {
        // segments a b c d e f g of 0-9
        int[] masks = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};
        int w = 24, h = 40, pad = 8, t = 4;
        BufferedImage image = new BufferedImage(pad + digits.length() * (w + pad), h + 2 * pad,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2, 0xF2, 0xE8));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x20, 0x30, 0x60));
        for (int i = 0; i < digits.length(); i++) {
            int m = masks[digits.charAt(i) - '0'];
            int x = pad + i * (w + pad), y = pad, half = h / 2;
            if ((m & 0x40) != 0) g.fillRect(x, y, w, t);                    // a
            if ((m & 0x20) != 0) g.fillRect(x + w - t, y, t, half);         // b
            if ((m & 0x10) != 0) g.fillRect(x + w - t, y + half, t, half);  // c
            if ((m & 0x08) != 0) g.fillRect(x, y + h - t, w, t);            // d
            if ((m & 0x04) != 0) g.fillRect(x, y + half, t, half);          // e
            if ((m & 0x02) != 0) g.fillRect(x, y, t, half);                 // f
            if ((m & 0x01) != 0) g.fillRect(x, y + half - t / 2, w, t);     // g
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
