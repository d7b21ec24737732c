/*
 * Runs the framework layer's network calls against a local backend server and reads the results
 * back over plain HTTP from server.url(). start() stores an account row in the server's store and
 * makes a matching Account the session's current account, so later tasks can send its id and
 * token. The tests cover four things: a file upload whose returned URL serves the same bytes, a
 * measurement upload that yields a report page, a bills load for the account's orders, and
 * HostInterceptor sending requests to the host it was given.
 */
package com.sellarel.mcloud.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;
import com.sellarel.AppSession;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.http.HostInterceptor;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.network.RetrofitManager;
import com.sellarel.mcloud.data.bean.AccessRequestAssembler;
import com.sellarel.mcloud.data.bean.Bill;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.BackendServer;
import server.TestBackend;

/** The framework part's requests against the backend stand-in: upload, report page, bills, the resolved API host. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkEndpointsTest {

    /**
     * Set anew before each test from TestBackend.start(); every expected URL below is built from
     * its url().
     */
    private BackendServer server;
    private Account account;

    @Before
    public void start() {
        server = TestBackend.start();
        // AppSession has to be initialised here, before getInstance() is called at the end of this
        // setup.
        AppSession.init(RuntimeEnvironment.getApplication());
        JsonObject row = new JsonObject();
        // The nanoTime suffix gives each setup's account a different access token.
        row.addProperty("access_token", "fw-token-" + System.nanoTime());
        row.addProperty("nickname", "Fw");
        // The billing test expects this same 20.5 back as the balance.
        row.addProperty("balance", 20.5);
        // The row that insert returns carries the id the store assigned; the Account below takes
        // that id.
        JsonObject stored = server.store().insert("accounts", row);
        account = new Account();
        account.setId(stored.get("id").getAsInt());
        account.setAccessToken(row.get("access_token").getAsString());
        // The tasks and the upload below act for the session's current account.
        AppSession.getInstance().setCurrentAccount(account);
    }

    @Test
    public void aFileIsUploadedAndServedBack() throws Exception {
        // A temporary file holding the five bytes of "hello" in UTF-8.
        File file = File.createTempFile("note", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("hello".getBytes("UTF-8"));
        out.close();
        UploadEntity entity = new UploadEntity();
        entity.setBelongAccount(account);
        entity.setLocalFilePath(file.getAbsolutePath());
        entity.setFileName("fw-1-note.txt");
        // UploadRunnable.upload is reached through the test accessor in its package and returns
        // the remote URL of the file.
        String url = com.sellarel.mcloud.upload.UploadRunnableAccess.upload(entity);
        // The server serves the file under /files/ by the entity's file name, not by the temporary
        // file's name.
        assertEquals(server.url() + "/files/fw-1-note.txt", url);
        InputStream in = new URL(url).openStream();
        // Sixteen bytes is room enough for the five expected bytes; the single read counts on all
        // of them arriving at once.
        byte[] buffer = new byte[16];
        int n = in.read(buffer);
        in.close();
        // Only the n bytes actually read are decoded, so the unused end of the buffer is ignored.
        assertEquals("hello", new String(buffer, 0, n, "UTF-8"));
    }

    @Test
    public void aMeasurementGetsItsReportPage() throws Exception {
        // runTask() runs the task on this thread and returns its result, which is cast to
        // JsonTaskResult to read the JSON.
        JsonTaskResult result = (JsonTaskResult) new MeasureUploadTask(account.getId(), "bp", 120f, 80f, 70f, null,
                null, null, true).runTask();
        // An error code of 0 is what the task reports on success.
        assertEquals(0, result.getErrorCode());
        String url = result.getJson().getString("url");
        assertTrue(url, url.startsWith(server.url() + "/report/"));
        InputStream in = new URL(url).openStream();
        // With "\\A" (start of input) as the delimiter, the Scanner returns the whole page as one
        // token.
        String page = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The float 120f appears on the page as "120.0", next to the measurement type "bp".
        assertTrue(page, page.contains("120.0") && page.contains("bp"));
    }

    @Test
    public void billsAreTheAccountsOrders() throws Exception {
        // An order row that belongs to the seeded account by its id.
        JsonObject order = new JsonObject();
        order.addProperty("account", account.getId());
        order.addProperty("type", 3);
        order.addProperty("price", 12.0);
        order.addProperty("createtime", "1709618709");
        server.store().insert("orders", order);
        // The request carries only the access token, so the server has to find the account and its
        // orders from the token alone.
        JsonTaskResult result = (JsonTaskResult) new RecordLoadTask(new AccessRequestAssembler().setAccessToken(account.getAccessToken()))
                .runTask();
        assertEquals(0, result.getErrorCode());
        // One stored order should give exactly one Bill.
        List<Bill> bills = Bill.createBill(result.getBills());
        assertEquals(1, bills.size());
        // The balance comes from the account row inserted in start(), compared within 0.001.
        assertEquals(20.5, result.getJson().getDouble("balance"), 0.001);
    }

    @Test
    public void aResolvedHostIsAskedUnderItsOwnScheme() throws Exception {
        HostInterceptor hosts = new HostInterceptor();
        // The host given here has no port.
        hosts.setUrl("http://127.0.0.1");
        // The interceptor is added to the app's own client from RetrofitManager, so the client's
        // other settings stay in place.
        OkHttpClient client = RetrofitManager.getInstance().createHttpClient().newBuilder().addInterceptor(hosts).build();
        // The URL is built with https, but the server only answers plain HTTP. A 200 therefore
        // shows that the request went out under the interceptor's http scheme and kept the
        // server's port.
        Request version = new Request.Builder().url(server.url().replace("http://", "https://") + "/api/version")
                .post(RequestBody.create(null, new byte[0])).build();
        Response reply = client.newCall(version).execute();
        assertEquals(200, reply.code());
        // The reply is the version JSON, recognised by its "apihost" key.
        assertTrue(reply.body().string().contains("\"apihost\""));
    }

    @Test
    public void aResolvedHostWithAPortAndASlashIsAskedThere() throws Exception {
        HostInterceptor hosts = new HostInterceptor();
        // This time the host has the server's port and a trailing slash.
        hosts.setUrl(server.url() + "/");
        OkHttpClient client = RetrofitManager.getInstance().createHttpClient().newBuilder().addInterceptor(hosts).build();
        // Nothing listens on localhost port 1. The call can only succeed if the interceptor moves
        // it to the server's host and port, and the trailing slash must not spoil the /api/version
        // path.
        Request version = new Request.Builder().url("http://localhost:1/api/version")
                .post(RequestBody.create(null, new byte[0])).build();
        assertEquals(200, client.newCall(version).execute().code());
    }
}
