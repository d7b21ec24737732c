/*
 * Uploads measurement data that the signed-in account takes for contacts who allow it, either on a
 * repeating background scan or for one contact on demand. The singleton gathers, once at
 * construction, the data-provider classes and tags of the current account's measure modules. Each
 * upload pass calls static methods on those classes by reflection to pack records, sends each
 * package to the server, and reports the record ids the server returns back to the provider. One
 * reusable GeguaUploadRunnable runs on a single-thread executor, and its pending flag stops a
 * second pass from being bound while one is running. At the end of each pass a delayed handler
 * message queues the next scan, and the loop goes on only while the static auto-scan flag is set.
 */
package com.sellarel.cloud.measure;

import android.content.Context;
import android.os.Handler;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.network.NetworkClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台自动上传 , 处理线程，手动上传
 */
public class GeguaDataController {

    private static final String tag = GeguaDataController.class.getSimpleName();

    /**
     * Read and written from several threads, hence volatile; while it is false, any tick that
     * fires ends the loop instead of scanning.
     */
    private static volatile boolean isAutoScanable = false;

    /**
     * Provider classes in module order; each is expected to offer the static methods looked up by
     * reflection below.
     */
    private List<Class<?>> mProviderList;
    /**
     * Tag for each provider class, sent to the server with every upload of that provider's data.
     */
    private HashMap<Class<?>, String> mTagMap;

    /**
     * Created eagerly when the class loads, so the provider list reflects the account that is
     * current at that moment and is never rebuilt.
     */
    private static GeguaDataController instance = new GeguaDataController();

    public static GeguaDataController getInstance() {

        return instance;
    }

    private GeguaDataController() {

        mProviderList = new LinkedList<>();
        mTagMap = new HashMap<>();

        Account account = AccountProxy.getInstance().getCurrentAccount();
        List<MeasureModule<?>> measures = ModuleManager.getInstance().getModules(account);
        // A module that returns a null class is skipped; if two modules return the same class, the
        // list holds it twice and the map keeps only the last tag.
        for (MeasureModule<?> module : measures) {
            Class<?> clazz = module.makeDataProviderClass();
            String tag = module.makeDataProviderTag();
            if (clazz != null) {
                mProviderList.add(clazz);
                mTagMap.put(clazz, tag);
            }
        }
    }

    /**
     * A single thread, so upload passes never overlap and run in the order they were submitted.
     */
    private ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * One instance reused for every pass; it stays null until the first scan.
     */
    private GeguaUploadRunnable runnable;
    /**
     * The no-argument Handler uses the looper of the thread that creates the singleton, so ticks
     * are handled there and not on the executor.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Holds the instance monitor, the same lock bindIfIdle takes, so a tick and an
            // on-demand request never test and rebind the shared runnable at the same time.
            synchronized (instance) {
                if (isAutoScanable) {
                    // Starts a pass; the pass's reset2 queues the next tick, so ticks come
                    // delayMillis after each pass ends, not at a fixed rate.
                    scanGaguePersons();
                } else {
                    handler.removeMessages(0);
                    Logger.log(tag, "检测到不允许自动扫描上传代测数据，关闭循环。");
                }
            }
        }
    };
    /**
     * Gap before the next tick: 60 * 1000 = 60000 ms, one minute.
     */
    private long delayMillis = 60 * 1000;

    /**
     * 申请删除代测的数据！
     *
     * @param aDataCreatedID  数据创建的id
     * @param recordId 记录的id
     */
    public DelGeguaRunnable applyDelGeguaRunnable(int aDataCreatedID, int recordId) {

        // Only creates the runnable; the caller decides where and when to run it.
        return new DelGeguaRunnable(aDataCreatedID, recordId);
    }

    /**
     * 设置循环扫描间隔.
     *
     * @param millis 间隔毫秒数
     */
    public void setIntervalMillis(long millis) {
        // Used by the next tick that gets queued; a tick already queued keeps its old delay.
        delayMillis = millis;
    }

    /**
     * 设置自动循环扫描标志
     */
    private void setAutoScanable(boolean scanable) {
        isAutoScanable = scanable;
    }

    /**
     * 取消后台循环扫描代测数据上传功能
     */
    public void cancelScanGaguePersons() {
        if (handler != null) {
            // Clearing the flag ends the loop: queued ticks are dropped, and a tick queued later
            // by a running upload sees the flag and stops.
            setAutoScanable(false);
            handler.removeMessages(0);
        }
        Logger.e(tag, "(cancelScanGaguePersons)手动移除自动扫描代测数据上传操作.");
    }

    /**
     * 扫描所有的代测人，更新代测图表数据 由服务器来决定代测数据是否有变更
     */
    public void scanGaguePersons() {
        Logger.e(tag, "(scanGaguePersons)扫描所有联系人是否有数据变更，若有则执行代测数据上传。");
        // The flag is set before the first scan is started, so the ticks it queues keep looping.
        setAutoScanable(true);
        scanGaguePersons(null, false);
    }

    /**
     * 扫描指定代测人，更新代测图表数据
     *
     * @param person
     */
    public void scanGaguePersons(ContactPerson person) {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // Changes the caller's object: the current account is stamped on it before upload.
        person.setBelongAccount(account);
        final String accessToken = account.getAccessToken();
        final int accountId = account.getId();
        final List<ContactPerson> persons = new ArrayList<>();
        persons.add(person);

        // The wait runs on a new thread so the caller never blocks; it polls every 100 ms until
        // the shared runnable is idle and takes this one person.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // 正在执行时，等待上一次同步结束
                while (!bindIfIdle(accessToken, accountId, persons)) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
        };
        thread.start();
    }

    /**
     * Returns false with no side effects while a pass is pending; otherwise it creates the
     * runnable on first use, binds the arguments and submits them. Binding sets pending under the
     * monitor, so two waiting threads can't both take the same idle slot.
     */
    private boolean bindIfIdle(String pAccessToken, int pAccountId, List<ContactPerson> pPersons) {
        synchronized (instance) {
            if (runnable == null) {
                runnable = new GeguaUploadRunnable();
            } else if (runnable.isPending()) {
                return false;
            }
            runnable.bindContactPerson2(pAccessToken, pAccountId, pPersons);
            pool.execute(runnable);
            return true;
        }
    }

    /**
     * 执行循环扫描代测数据上传功能
     * <p/>
     * 通过handler延时消息循环调用
     */
    private void scanGaguePersons(Context pContext, boolean pNotify) {

        // 如果当前没有登陆账号
        if (!AccountProxy.getInstance().getCurrentAccount().isLoginSuccess()) {
            // Once stopped here, no further tick scans until the public scanGaguePersons() is
            // called again.
            Logger.e(tag, "检测到账号已经异常退出了.");
            cancelScanGaguePersons();
            return;
        }

        List<ContactPerson> allContactPersons = ((ContactPersonDao) ((ContactPersonController) ContactModule
                .getInstance().getCacheController()).getModel()).snapshot();
        if (allContactPersons.size() <= 0) {
            // With no contacts, or none that allow it below, the next tick is still queued, so the
            // loop keeps polling.
            handler.sendEmptyMessageDelayed(0, delayMillis);
            return;
        }

        // 挑选可以被代测的人的测量数据 .
        ArrayList<ContactPerson> geguaPersons = new ArrayList<ContactPerson>();
        for (ContactPerson contactPerson : allContactPersons) {
            // A null flag counts as not allowed: a contact whose flag is null is skipped, and one
            // with true is taken.
            if (contactPerson.getAllowgaugeFM() != null && contactPerson.getAllowgaugeFM()) {
                geguaPersons.add(contactPerson);
            }
        }
        if (geguaPersons.size() <= 0) {

            Logger.e(tag, "，未发现有授权您代测的人，无需后台同步代测数据");
            handler.sendEmptyMessageDelayed(0, delayMillis);
            return;
        }

        // 如果当前没有登陆账号
        Account account = AccountProxy.getInstance().getCurrentAccount();
        if (account == null) {
            return;
        }
        int accountId = account.getId();
        String key = account.getAccessToken();
        // Same rule as bindIfIdle: create the runnable on first use, and skip while a pass is
        // pending. A skipped tick queues nothing; the running pass's reset2 queues the next one.
        if (runnable == null) {
            runnable = new GeguaUploadRunnable();
            runnable.bindContactPerson2(key, accountId, geguaPersons);
            // 启动 .
            pool.execute(runnable);
        } else {// 正在执行时忽略本次请求
            if (this.runnable.isPending()) {
                Logger.log(tag, "代测数据同步线程正在执行数据同步……忽略本次的同步请求");
            } else {

                runnable.bindContactPerson2(key, accountId, geguaPersons);
                pool.execute(runnable);
            }
        }
    }

    /**
     * 内部类，此类管理上传代测操作<br/>
     */
    final class GeguaUploadRunnable implements Runnable {

        private final String logTag = GeguaUploadRunnable.class.getSimpleName();

        /**
         * Holds the account id, not a contact id; -1 means nothing has been bound yet, and run()
         * returns at once.
         */
        private int dataCreateId = -1;
        private List<ContactPerson> persons;
        private String accessToken;
        /**
         * True from binding until reset2 at the end of run(); callers read it so they don't rebind
         * a pass that is running.
         */
        private boolean pending = false;

        public boolean isPending() {
            return pending;
        }

        public void bindContactPerson2(String pAccessToken, int pAccountId,
                                       List<ContactPerson> pPersons) {
            Logger.e(logTag, "bindContactPerson()");
            accessToken = pAccessToken;
            dataCreateId = pAccountId;
            persons = pPersons;
            pending = true;
        }

        @Override
        public void run() {
            Logger.e(logTag, "+run()");
            if (dataCreateId == -1) {
                Logger.e(logTag, "run()#dataCreateID is invalid." );
                return;
            }
            if (persons==null||persons.size()==0){
                Logger.e(logTag, "run()#geguaPersons is invalid." );
                return;
            }
            for (ContactPerson geguaPerson : persons) {

                if (geguaPerson.getContactPersonID() == null) { // 该用户不存在或者未拉取过联系人
                    continue;
                }
                // Every provider is packed and uploaded for each person in turn; a provider that
                // fails to pack yields null, which uploadMeasureData skips.
                for (Class<?> clazz :mProviderList) {
                    String packedSource = fetchSourcePacked(clazz, geguaPerson);
                    uploadMeasureData(clazz, packedSource, geguaPerson);
                }
            }
            // Runs only after every person and provider is done, so the next tick never overlaps
            // this pass.
            reset2();
            Logger.e(logTag, "-run()" );

        }

        /**
         * 执行重置
         */
        private void reset2() {
            Logger.e(logTag, "reset()" );
            pending = false;
            persons = null;
            // Posted from the executor thread onto the handler's looper; whether it scans depends
            // on the flag when it fires.
            handler.sendEmptyMessageDelayed(0, delayMillis);
        }

        /**
         * 通过反射获取被打包的源数据,此过程为耗时过程，需在子线程执行
         */
        private String fetchSourcePacked(Class<?> clazz, ContactPerson geguaPerson) {
            String packedSource = null;
            if (geguaPerson.getContactPersonID() != null) {
                try {
                    // getMethod finds public methods, inherited ones included, and invoke(null,
                    // ...) only works for a static method. The third argument is passed as 1001.
                    // Any lookup, invoke or cast failure is caught and yields null.
                    Method method = clazz.getMethod("getGeguaSourcePacked", int.class,
                            ContactPerson.class, int.class);

                    packedSource = (String) method.invoke(null, dataCreateId,
                            geguaPerson, 1000 + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return packedSource;
        }

        /**
         * 通过反射标记本地业务数据已经同步完毕
         */
        private void markUploadComplete(Class<?> clazz, String[] uuids, int[] recordIds) {
            try {
                // getDeclaredMethod looks only at methods declared on the class itself; the
                // parameter types String[] and int[] are taken from the arrays' classes. A failure
                // is only logged.
                Method method = clazz.getDeclaredMethod("markGeguaRecordUploadComplete", uuids
                        .getClass(), recordIds.getClass());
                method.invoke(null, uuids, recordIds);
                Logger.e(logTag, "reflectMarkGeguaRecordUploadComplete()#" + clazz
                        .getSimpleName() + ":已更新本地数据条目：" + uuids.length);
            } catch (Exception e) {
                Logger.d(logTag, "reflectMarkGeguaRecordUploadComplete()#" + clazz
                        .getSimpleName() + ":ERROR:更新本地数据条目：" + uuids.length);
                e.printStackTrace();
            }
        }

        private void uploadMeasureData(Class<?> clazz, String packedSource,
                                       ContactPerson geguaPerson) {
            String tag = mTagMap.get(clazz);
            if (packedSource != null) {
                Logger.e(logTag, String.format("+%s的%s测量数据待上传：%s", geguaPerson.getDisplayName(),
                        tag,packedSource));

                TaskResult result = NetworkClient.getInstance().uploadGeguaData(accessToken, tag,
                        packedSource, geguaPerson.getContactPersonID(), null,
                        null);
                // Only error code 0 is parsed; any other code is logged and no local record is
                // marked.
                switch (result.getErrorCode()) {
                    case 0:

                        // A code-0 result is read as a JsonTaskResult to reach the response body.
                        JSONObject object = ((JsonTaskResult) result).getJsonObject();
                        try {
                            if (object.has("up") && !object.isNull("up")) {
                                JSONArray up = object.getJSONArray("up");
                                String[] uuids = new String[up.length()];
                                int[] recordIds = new int[up.length()];
                                // Both arrays follow the "up" array by index. An entry with no
                                // measureuid leaves null there, and one with no recordid leaves 0.
                                // For example, up = [{measureuid:a, recordid:5}, {measureuid:b}]
                                // gives uuids {a, b} and recordIds {5, 0}.
                                for (int i = 0; i < up.length(); i++) {
                                    JSONObject obj = up.getJSONObject(i);
                                    if (obj.has("measureuid")
                                            && !obj.isNull("measureuid")) {
                                        uuids[i] = obj.getString("measureuid");
                                    }
                                    if (obj.has("recordid")
                                            && !obj.isNull("recordid")) {
                                        recordIds[i] = obj.getInt("recordid");
                                    }
                                }
                                // An empty "up" array still gets here, with zero-length arrays; an
                                // absent or null "up" marks nothing.
                                markUploadComplete(clazz, uuids, recordIds);

                                Logger.d(logTag,
                                        String.format("+%s的%s测量数据待上传："+
                                                        "%s的结果：%s",
                                                geguaPerson.getDisplayName(),
                                                tag,packedSource, result.getErrorCode()));

                            }
                        } catch (JSONException e) {
                            // A malformed entry stops parsing before marking, so nothing from this
                            // response is marked.
                            e.printStackTrace();
                        }

                        break;
                    default:
                        Logger.d(logTag,
                                String.format("+%s的%s测量数据待上传："
                                                + "%s的结果：%s",
                                        geguaPerson.getDisplayName(),tag,packedSource,
                                        result.getErrorCode()));
                        break;
                }
            }
        }
    }

    /**
     * 执行删除代测数据时的反馈操作
     */
    public class DelGeguaRunnable implements Runnable {

        private int recordId;
        private int dataCreateId;

        public DelGeguaRunnable(int pDataCreateId, int pRecordId) {
            this.dataCreateId = pDataCreateId;
            this.recordId = pRecordId;
        }

        @Override
        public void run() {
            // Every provider gets the callback; a class without delGeguaRecordComplete throws
            // inside the helper, the exception is caught, and the loop goes on.
            for (Class<?> clazz : mProviderList) {
                invokeDelGeguaRecordComplete(clazz, dataCreateId, recordId);
            }
        }

        /**
         * 调用删除反馈接口
         */
        private void invokeDelGeguaRecordComplete(Class<?> clazz, int aDataCreatedID, int anInt) {
            try {

                // Looks for a method declared on the class itself taking (int, int), called
                // statically through invoke(null, ...).
                Method deleteMethod = clazz.getDeclaredMethod("delGeguaRecordComplete", int.class,
                        int.class);
                deleteMethod.invoke(null, aDataCreatedID, anInt);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void unInit() {
        // Only stops the scan loop; the providers, executor and runnable remain, and a later call
        // to scanGaguePersons() restarts the loop.
        cancelScanGaguePersons();
        Logger.e(tag,"unInit");
    }
}
