package com.sellarel.mcloud.network;

import android.content.Context;

import com.google.gson.Gson;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.error.NetworkException;
import com.sellarel.framework.net.HttpSender;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.net.NetworkInfo2;
import com.sellarel.framework.network.HttpEngine;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.RequestAssembler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's calls to its backend. Every method is synchronous (callers run it inside a task), posts
 * its values as form fields (a null value is not sent) to the path named in its comment, under the
 * base URL of {@link HttpSender#getBaseUrl()}, and returns a {@link JsonTaskResult}: errcode and
 * errmsg of the flat JSON answer, and the answer itself. A failed exchange gives errcode 10001, an
 * unreadable answer 10005.
 */
public class NetworkClient {

    private static NetworkClient instance;

    private final HttpEngine engine;

    private NetworkClient() {
        this.engine = new HttpEngine(HttpSender.getBaseUrl());
    }

    public static synchronized void init(Context context) {
        if (instance != null)
            instance.engine.shutdown();
        instance = new NetworkClient();
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.engine.shutdown();
            instance = null;
        }
    }

    public static synchronized NetworkClient getInstance() {
        if (instance == null)
            instance = new NetworkClient();
        return instance;
    }

    /** A full backend URL from a path format and its arguments (String.format). */
    public static String formatUrl(String format, Object... args) {
        return HttpSender.buildUrl(format, args);
    }

    /** Posts the fields, given as name, value, name, value... */
    private TaskResult post(String path, Object... fields) {
        NetworkInfo2.Request request = new NetworkInfo2.Request();
        for (int i = 0; i < fields.length; i += 2)
            request.add((String) fields[i], fields[i + 1]);
        try {
            return JsonTaskResult.parse((String) engine.execute(HttpSender.buildUrl(path), request));
        } catch (NetworkException e) {
            return new JsonTaskResult(10001, String.valueOf(e.getMessage()));
        }
    }

    private static String yesNo(Boolean value) {
        return value == null ? null : value ? "Y" : "N";
    }

    private static String day(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private static String gender(Boolean male) {
        return male == null ? null : male ? "男" : "女";
    }

    // ---- start

    /**
     * /api/version: the backend's version and API host; the host is handed to the Retrofit
     * services so they need not ask for it.
     */
    public TaskResult initialize() {
        TaskResult result = post("/api/version");
        if (result.getErrorCode() == 0) {
            String host = ((JsonTaskResult) result).getJson().optString("apihost", null);
            if (host != null && !host.isEmpty())
                com.sellarel.framework.net.ApiManager.getInstance().setHost(host);
        }
        return result;
    }

    // ---- account

    /** /api/login: name (phone, email or user name), password, extra (push id). */
    public TaskResult login(String name, String password, String extra) {
        return post("/api/login", "name", name, "password", password, "extra", extra);
    }

    /** /api/logout: ends the token. */
    public TaskResult logout(String accessToken) {
        return post("/api/logout", "access_token", accessToken);
    }

    /** /api/requestToken: a fresh token (access_token) for a valid one. */
    public TaskResult requestToken(String accessToken) {
        return post("/api/requestToken", "access_token", accessToken);
    }

    /** /api/verifyAccount: phone or email with password, checked without logging in. */
    public TaskResult verifyAccount(Account account) {
        return post("/api/verifyAccount", "phone", account.getPhone(), "email", account.getEmail(),
                "password", account.getPassword());
    }

    /** /api/fetchAccount: the account of the token, or with type the account of that contact id. */
    public TaskResult fetchAccount(String accessToken, Integer type) {
        return post("/api/fetchAccount", "access_token", accessToken, "type", type);
    }

    /** /api/queryAccount: the account of the token. */
    public TaskResult queryAccount(String accessToken) {
        return post("/api/queryAccount", "access_token", accessToken);
    }

    /** /api/searchAccount: another account's public fields by its phone or email (name). */
    public TaskResult searchAccount(String accessToken, String name) {
        return post("/api/searchAccount", "access_token", accessToken, "name", name);
    }

    /** /api/lookupAccount: the members of a subscription (subscribeid). */
    public TaskResult lookupAccount(String accessToken, long subscribeId) {
        return post("/api/lookupAccount", "access_token", accessToken, "subscribeid", subscribeId);
    }

    /**
     * /api/updateAccount: the account's profile fields (nickname, gender 男/女, birthday
     * yyyy-MM-dd, tall, weight, location, idcode, imagefile, pacemaker true/false, athlete_type) and
     * its tied information (realname, email2, phone2), field
     * (which one changed, null: all) and extra1, extra2. Answers the whole account.
     */
    public TaskResult updateAccount(String accessToken, Integer field, Account account, String[] extras) {
        return post("/api/updateAccount", "access_token", accessToken, "field", field,
                "nickname", account.getNickname(), "gender", gender(account.isMale()),
                "birthday", day(account.getBirthday()), "tall", account.getTall(),
                "weight", account.getWeight(), "location", account.getLocation(),
                "idcode", account.getIDCard(), "imagefile", account.getHeadPortRait(),
                "pacemaker", String.valueOf(account.isPacemaker()), "athlete_type", account.getAthleteType(),
                "realname", account.getRealName(), "email2", account.getEmail2(), "phone2", account.getPhone2(),
                "extra1", extras == null || extras.length < 1 ? null : extras[0],
                "extra2", extras == null || extras.length < 2 ? null : extras[1]);
    }

    /** /api/updateTask: an assignment (taskid) switched on or off (enabled) and shown (visible). */
    public TaskResult updateTask(String accessToken, int taskId, Boolean enabled, Boolean visible) {
        return post("/api/updateTask", "access_token", accessToken, "taskid", taskId,
                "enabled", yesNo(enabled), "visible", yesNo(visible));
    }

    /**
     * /api/updateUserInfo: profileid (the caller's own id or a contact's profile) with the fields
     * given (nickname, location, imagefile, birth_year, gender, tall, idcode, weight, remark,
     * status, phone).
     */
    public TaskResult updateUserInfo(String accessToken, String profileId, String nickname,
                                     String location, String headPortrait, Integer birthYear,
                                     Integer gender, Integer height, String idCard, Integer weight,
                                     String remark, Integer status, String phone) {
        return post("/api/updateUserInfo", "access_token", accessToken, "profileid", profileId,
                "nickname", nickname, "location", location, "imagefile", headPortrait,
                "birth_year", birthYear, "gender", gender == null ? null : gender(gender == 1),
                "tall", height, "idcode", idCard, "weight", weight, "remark", remark,
                "status", status, "phone", phone);
    }

    /** /api/updateProfileList: a page of the caller's profiles, one of them (id) given a status. */
    public TaskResult updateProfileList(String accessToken, Integer profileId, Integer page, Integer size,
                                    Integer status, Boolean enabled) {
        return post("/api/updateProfileList", "access_token", accessToken, "id", profileId,
                "page", page, "size", size, "status", status, "enabled", yesNo(enabled));
    }

    /** /api/bindAccount: binds an outside account (open_code, info JSON) to a phone with its code. */
    public TaskResult bindAccount(String phone, String code, String openCode, String info) {
        return post("/api/bindAccount", "phone", phone, "code", code, "open_code", openCode,
                "info", info);
    }

    /** /api/requestProfile: answers a contact request (messageid) with accept Y or N. */
    public TaskResult requestProfile(String accessToken, Integer messageId, String accept, String extra) {
        return post("/api/requestProfile", "access_token", accessToken, "messageid", messageId,
                "accept", accept, "extra", extra);
    }

    /**
     * /api/registerByPhone: phone, tag (the verify code sent to it), password, nickname, gender
     * 男/女, birthday yyyy-MM-dd, location. Answers the new account, logged in.
     */
    public TaskResult registerByPhone(String phone, String tag, String password, String nickname,
                                      Boolean male, Date birthday, String location) {
        return post("/api/registerByPhone", "phone", phone, "tag", tag, "password", password,
                "nickname", nickname, "gender", gender(male), "birthday", day(birthday),
                "location", location);
    }

    /** /api/registerByEmail: as registerByPhone, with email. */
    public TaskResult registerByEmail(String email, String tag, String password, String nickname,
                                      Boolean male, Date birthday, String location) {
        return post("/api/registerByEmail", "email", email, "tag", tag, "password", password,
                "nickname", nickname, "gender", gender(male), "birthday", day(birthday),
                "location", location);
    }

    /**
     * /api/registration: records registered on the server for an account: type (e.g. "ecg"),
     * up (JSON array), account_id, session_id, status.
     */
    public TaskResult register(String accessToken, String type, String records, Integer accountId,
                               Long sessionId, Integer status) {
        return post("/api/registration", "access_token", accessToken, "type", type, "up", records,
                "account_id", accountId, "session_id", sessionId, "status", status);
    }

    /** /api/sendMessage: a text message to phone; without content, a verify code. */
    public TaskResult sendMessage(String phone, String content, String sign, String extra) {
        return post("/api/sendMessage", "phone", phone, "content", content, "sign", sign,
                "extra", extra);
    }

    /** /api/sendmail: a mail (subject, body) to address. */
    public TaskResult sendMail(String accessToken, String address, String subject, String body) {
        return post("/api/sendmail", "access_token", accessToken, "address", address,
                "subject", subject, "body", body);
    }

    // ---- modules and labels

    /**
     * /api/updateModules: modules (a JSON array of the module specifications, as Gson writes them;
     * null: none sent) and account_id. Answers the stored specifications in "modules".
     */
    public TaskResult updateModules(String accessToken, List<?> modules, Integer accountId) {
        return post("/api/updateModules", "access_token", accessToken,
                "modules", modules == null ? null : new Gson().toJson(modules), "account_id", accountId);
    }

    /** /api/fetchTagVersion: the labels' version (tagversion). */
    public TaskResult fetchTagVersion() {
        return post("/api/fetchTagVersion");
    }

    /** /api/getTags: the labels (tags) unless tagversion is current. */
    public TaskResult getTags(String accessToken, String tagVersion) {
        return post("/api/getTags", "access_token", accessToken, "tagversion", tagVersion);
    }

    // ---- records

    /**
     * /api/synchronize: type (bp, bs, oxy...), up (JSON of the records to upload), up_serial,
     * down_serial, limit. Answers down (new records), up (the uploaded ones' server ids), deleted
     * and down_serial.
     */
    public TaskResult synchronize(String accessToken, String type, String up, Integer upSerial,
                                  Long downSerial, Integer limit) {
        return post("/api/synchronize", "access_token", accessToken, "type", type, "up", up,
                "up_serial", upSerial, "down_serial", downSerial, "limit", limit);
    }

    /** /api/queryDeletedRecords: type and query; answers deleted (record ids). */
    public TaskResult queryDeletedRecords(String accessToken, String type, String query) {
        return post("/api/queryDeletedRecords", "access_token", accessToken, "type", type,
                "query", query);
    }

    /**
     * /api/ecgSegment: the 30 s wave segments of an ECG record (measureuid, recordid): action
     * "put-segment" stores the segments sent (JSON {"segments": [{segmentid, wave, event, note}]},
     * extra the segment id), "get-segment" answers the record's segments in "root".
     */
    public TaskResult ecgSegment(String accessToken, String action, String measureUid, Integer recordId,
                                 String extra, String segments) {
        return post("/api/ecgSegment", "access_token", accessToken, "action", action, "measureuid", measureUid,
                "recordid", recordId, "extra", extra, "segments", segments);
    }

    /** /api/submitRecord: a record (name, content, tag, sequence, score, week, check_type...). */
    public TaskResult submitRecord(String accessToken, String name, String content, String tag,
                                   Integer sequence, Integer score, Integer pregnancyWeek,
                                   Integer checkType, String remark, Integer category) {
        return post("/api/submitRecord", "access_token", accessToken, "name", name,
                "content", content, "tag", tag, "sequence", sequence, "score", score,
                "week", pregnancyWeek, "check_type", checkType, "remark", remark,
                "category", category);
    }

    /** /api/uploadGeguaData: records taken for a contact (syncid): type, up, and two extras. */
    public TaskResult uploadGeguaData(String accessToken, String type, String up, Integer contactId,
                                      String extra1, String extra2) {
        return post("/api/uploadGeguaData", "access_token", accessToken, "type", type, "up", up,
                "syncid", contactId, "extra1", extra1, "extra2", extra2);
    }

    /** /api/measureRequest: readings for a measure key and time (device_token). */
    public TaskResult request(String measureKey, long measureTime, String deviceToken) {
        return post("/api/measureRequest", "key", measureKey, "time", measureTime,
                "device_token", deviceToken);
    }

    /** /api/query: a list (aid) in a state. */
    public TaskResult query(String aid, String state) {
        return post("/api/query", "aid", aid, "state", state);
    }

    /** /api/queryById: one item by id. */
    public TaskResult queryById(String accessToken, Integer id) {
        return post("/api/queryById", "access_token", accessToken, "id", id);
    }

    /** /api/modifyItem: renames an item (id) to name. */
    public TaskResult modifyItem(String accessToken, String name, Integer id) {
        return post("/api/modifyItem", "access_token", accessToken, "name", name, "id", id);
    }

    /** /api/submitFeedback: feedback on an item (id). */
    public TaskResult submitFeedback(String accessToken, Integer id) {
        return post("/api/submitFeedback", "access_token", accessToken, "id", id);
    }

    /** /api/submitQAHealth: answers (JSON) of a questionnaire type for a record, allow flag, remark. */
    public TaskResult submitQAHealth(String accessToken, String recordId, String answers, Integer type,
                                     String flag, String remark) {
        return post("/api/submitQAHealth", "access_token", accessToken, "recordid", recordId,
                "answers", answers, "type", type, "flag", flag, "remark", remark);
    }

    /** /api/recommendations: articles since time (yyyy-MM-dd HH:mm:ss). */
    public TaskResult getRecommendations(String accessToken, String time) {
        return post("/api/recommendations", "access_token", accessToken, "time", time);
    }

    /** /api/assignments: the account's tasks, system and custom. */
    public TaskResult getAllAssignment(String accessToken) {
        return post("/api/assignments", "access_token", accessToken);
    }

    /** /api/assignment: one task (taskid) with its fields; start and end dates are sent when given. */
    public TaskResult loadAssignment(String accessToken, int taskId, String start, String end) {
        return post("/api/assignment", "access_token", accessToken, "taskid", taskId,
                "start", start, "end", end);
    }

    /**
     * /api/profileData: a health profile (type, e.g. "_manage"); up_data (its items' keys and
     * values, JSON) saves it, without it the profile is loaded; answers the profile's items.
     */
    public TaskResult saveProfile(String accessToken, String type, String upData, Integer taskId,
                                  Boolean full, String prefix) {
        return post("/api/profileData", "access_token", accessToken, "type", type, "up_data", upData,
                "taskid", taskId, "full", yesNo(full), "prefix", prefix);
    }

    // ---- contacts and messages

    /** /api/contactList: a page (page, size) of the contacts. */
    public TaskResult getContactPersonList(String accessToken, Integer page, Integer size) {
        return post("/api/contactList", "access_token", accessToken, "page", page, "size", size);
    }

    /** /api/contactAdd: a new contact. */
    public TaskResult addContactPerson(String accessToken, String remark, String phone, String idCard,
                                       String location, String headPortrait, Boolean male,
                                       Integer loadType) {
        return post("/api/contactAdd", "access_token", accessToken, "remark", remark, "phone", phone,
                "idcode", idCard, "location", location, "imagefile", headPortrait,
                "gender", gender(male), "type", loadType);
    }

    /** /api/contactEdit: a contact's remark, care, permissions, subscription type and tags. */
    public TaskResult editContactPerson(String accessToken, String personId, String remark,
                                        String care, String allowEdit, String allowGauge,
                                        String allowChat, String allowPush, String allowViewType,
                                        Integer subsType, String tags) {
        return post("/api/contactEdit", "access_token", accessToken, "syncid", personId,
                "remark", remark, "iscare", care, "allowedit", allowEdit, "allowtest", allowGauge,
                "allowchat", allowChat, "allowpush", allowPush, "allowview", allowViewType,
                "substype", subsType, "tags", tags);
    }

    /** /api/contactField: one field of a contact. */
    public TaskResult updateContactPersonField(String accessToken, Integer personId, String field,
                                               String value) {
        return post("/api/contactField", "access_token", accessToken, "syncid", personId,
                "field", field, "value", value);
    }

    /** /api/contactSetting: a contact's push setting (enabled) and subscription cycle (value). */
    public TaskResult updateContactPersonSetting(String accessToken, String profileId, Boolean enabled,
                                                 String value) {
        return post("/api/contactSetting", "access_token", accessToken, "syncid", profileId,
                "allowpush", yesNo(enabled), "value", value);
    }

    /** /api/contactState: a contact's state. */
    public TaskResult updateContactPersonState(String accessToken, String personId, Integer state) {
        return post("/api/contactState", "access_token", accessToken, "syncid", personId,
                "state", state);
    }

    /** /api/contactFlag: flags a contact. */
    public TaskResult flagContact(String accessToken, Integer personId, Integer flag) {
        return post("/api/contactFlag", "access_token", accessToken, "syncid", personId,
                "flag", flag);
    }

    /** /api/contactTags: moves contacts (ids) from the label old_tag to tag. */
    public TaskResult submitContacts(String accessToken, String tag, String oldTag, String ids) {
        return post("/api/contactTags", "access_token", accessToken, "tag", tag, "old_tag", oldTag,
                "ids", ids);
    }

    /** /api/contactInfo: the caller's own contact card. */
    public TaskResult updateContactInfo(String accessToken, String name, String remark, Integer gender,
                                        String phone, String location) {
        return post("/api/contactInfo", "access_token", accessToken, "name", name, "remark", remark,
                "gender", gender == null ? null : gender(gender == 1), "phone", phone,
                "location", location);
    }

    /** /api/notifyRead: notices (one id, or all) marked read; flag Y forces it. */
    public TaskResult notifyRead(String accessToken, Integer id, Boolean flag, Integer size) {
        return post("/api/notifyRead", "access_token", accessToken, "id", id, "flag", yesNo(flag),
                "size", size);
    }

    /** /api/notifyUpdate: a notice (id) given a state (value, D: deleted). */
    public TaskResult notifyUpdate(String accessToken, Integer id, String value, Integer size) {
        return post("/api/notifyUpdate", "access_token", accessToken, "id", id, "value", value,
                "size", size);
    }

    /** /api/phoneContacts: the phone book's numbers (comma-joined); answers each one's state. */
    public TaskResult uploadPhoneContacts(String accessToken, String phones) {
        return post("/api/phoneContacts", "access_token", accessToken, "phones", phones);
    }

    /** /api/notifyList: the latest notices (limit). */
    public TaskResult getNotifyMessageList(String accessToken, Integer limit, Integer minId,
                                           Integer maxId) {
        return post("/api/notifyList", "access_token", accessToken, "limit", limit, "minid", minId,
                "maxid", maxId);
    }

    /** /api/chatRooms: an outside partner's data checked, with the caller's token if logged in. */
    public TaskResult getChatRooms(String partnerData, String accessToken, String extra) {
        return post("/api/chatRooms", "partner_data", partnerData, "access_token", accessToken,
                "extra", extra);
    }

    /** /api/messageSessions: the chat sessions (session, contact: filters; flag). */
    public TaskResult getMessageSessions(String accessToken, Long sessionId, Long contactId,
                                         Boolean flag) {
        return post("/api/messageSessions", "access_token", accessToken, "session", sessionId,
                "contact", contactId, "flag", yesNo(flag));
    }

    /** /api/messageList: the messages between sender and target with ids in (minid, maxid). */
    public TaskResult getMessageList(String accessToken, Long senderId, Long targetId, Integer minId,
                                     Integer maxId, Integer count, Integer flag) {
        return post("/api/messageList", "access_token", accessToken, "sender", senderId,
                "target", targetId, "minid", minId, "maxid", maxId, "count", count, "flag", flag);
    }

    /** /api/interlocutor: an action (flag) on a chat between sender and target, with a remark. */
    public TaskResult updateInterlocutor(String accessToken, Long senderId, Long targetId,
                                         Integer flag, String remark) {
        return post("/api/interlocutor", "access_token", accessToken, "sender", senderId,
                "target", targetId, "flag", flag, "remark", remark);
    }

    /** /api/subscribeList: the account's subscriptions. */
    public TaskResult getSubscribeList(String accessToken) {
        return post("/api/subscribeList", "access_token", accessToken);
    }

    /** /api/subscribeDelete: ends a subscription (id). */
    public TaskResult deleteSubscribe(String accessToken, Integer subscribeId) {
        return post("/api/subscribeDelete", "access_token", accessToken, "id", subscribeId);
    }

    // ---- pay

    /** /api/payOrder: the order's fields as it assembles them; answers the payment's data. */
    public TaskResult request(RequestAssembler<?, ?> order) {
        Map<?, ?> fields;
        try {
            fields = order.assembleMap();
        } catch (IllegalAccessException e) {
            return new JsonTaskResult(-1, String.valueOf(e.getMessage()));
        }
        NetworkInfo2.Request request = new NetworkInfo2.Request();
        for (Map.Entry<?, ?> field : fields.entrySet())
            request.add(String.valueOf(field.getKey()), field.getValue());
        try {
            return JsonTaskResult.parse((String) engine.execute(HttpSender.buildUrl("/api/payOrder"), request));
        } catch (NetworkException e) {
            return new JsonTaskResult(10001, String.valueOf(e.getMessage()));
        }
    }

    // ---- medication

    /** /api/medicationAdd: a medicine with its plan. */
    public TaskResult addMedication(String accessToken, String name, Integer frequency, String setting,
                                    String unit, Boolean clock, Boolean clock2, Integer drugId,
                                    String startTime, String stopTime, Float restNum,
                                    String specification) {
        return post("/api/medicationAdd", "access_token", accessToken, "medicine_name", name,
                "frequency", frequency, "setting", setting, "unit", unit, "clock", yesNo(clock),
                "clock2", yesNo(clock2), "drugid", drugId, "medicine_start_date", startTime,
                "medicine_stop_date", stopTime, "medicine_left", restNum,
                "specification", specification);
    }

    /** /api/medicationSave: a medicine's plan changed. */
    public TaskResult saveMedication(String accessToken, Integer frequency, String setting,
                                     Integer drugId, String unit, String name, Boolean clock,
                                     Float restNum, String startTime, String stopTime,
                                     Boolean clock2, Boolean enabled, String specification) {
        return post("/api/medicationSave", "access_token", accessToken, "frequency", frequency,
                "setting", setting, "drugid", drugId, "unit", unit, "medicine_name", name,
                "clock", yesNo(clock), "medicine_left", restNum, "medicine_start_date", startTime,
                "medicine_stop_date", stopTime, "clock2", yesNo(clock2), "enabled", yesNo(enabled),
                "specification", specification);
    }

    /** /api/medicationDelete: a medicine by name. */
    public TaskResult deleteMedication(String accessToken, String name) {
        return post("/api/medicationDelete", "access_token", accessToken, "medicine_name", name);
    }

    /** /api/medicationList: the medicines (history Y: past ones), code: one medicine. */
    public TaskResult loadMedication(String accessToken, String history, String code) {
        return post("/api/medicationList", "access_token", accessToken, "history", history,
                "code", code);
    }

    /** /api/medicationStatus: a medicine's reminders switched. */
    public TaskResult updateMedicationStatus(String accessToken, Integer id, Boolean clock, Boolean clock2) {
        return post("/api/medicationStatus", "access_token", accessToken, "id", id,
                "clock", yesNo(clock), "clock2", yesNo(clock2));
    }
}
