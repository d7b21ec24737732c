/*
 * Drives one upload through UploadExecutor against an in-process HttpServer that records each
 * request body and always answers with the same JSON success carrying a file URL. start() opens
 * the database, starts that server, points HttpSender at it through a system property and
 * registers this test on the default EventBus; stop() undoes these in reverse order. The test
 * stores a waiting UploadEntity through UploadCache and hands it to the executor's queue. It then
 * waits for the UploadItem event and checks the request body, the event's fields, and that the
 * stored entity moved from waiting to uploaded.
 */
package com.sellarel.mcloud.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.HttpSender;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A queued file is posted to the backend and its end is told on the EventBus and stored. */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    /**
     * The server is bound to port 0, so the system picks a free port for each test.
     */
    private HttpServer server;
    /**
     * Filled on the server's handler thread and read by the test thread, so a blocking queue
     * passes bodies between them and lets the test wait for one.
     */
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
    /**
     * Filled from onEvent and read by the test with a timeout.
     */
    private final BlockingQueue<UploadItem> events = new LinkedBlockingQueue<UploadItem>();

    @Before
    public void start() throws Exception {
        // The database has to be open before the account DAO and UploadCache are used.
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Reads the whole request body and stores it, then replies; the body is queued before the
        // reply is sent.
        server.createContext("/api/uploadFile", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read() returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // Decoded as UTF-8 so the test can search the text for the token and the file name.
            bodies.add(body.toString("UTF-8"));
            // A success code of 0 and a url; the event must carry this url as its remotePath.
            byte[] answer = "{\"errcode\":0,\"url\":\"http://files/a.jpg\"}".getBytes("UTF-8");
            // The declared length must equal the number of bytes written below.
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        // The upload code takes its server address from this property, so it must be set before
        // the executor sends anything.
        System.setProperty(HttpSender.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // Without this registration onEvent would receive no UploadItem.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // Unregistering keeps events posted by later tests from reaching this finished instance.
        EventBus.getDefault().unregister(this);
        server.stop(0);
        System.clearProperty(HttpSender.SERVER_PROPERTY);
        DatabaseManager.release();
    }

    /**
     * POSTING mode delivers the event on the thread that posts it, with no hop to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UploadItem item) {
        events.add(item);
    }

    @Test
    public void aWaitingFileIsUploadedThroughTheExecutor() throws Exception {
        Account account = new Account();
        account.setId(3);
        account.setAccessToken("token-3");
        // The account row is stored before the entity that belongs to it, and the cache queries
        // below look records up by this account.
        DatabaseManager.getInstance().getDao(Account.class).createOrUpdate(account);
        // A three-byte temporary file to upload.
        File file = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();

        UploadEntity entity = new UploadEntity();
        entity.setBelongAccount(account);
        entity.setLocalFilePath(file.getAbsolutePath());
        entity.setFileName("check-3-1.jpg");
        // Stored as waiting, so the query just below finds exactly this one record.
        entity.setState(UploadManager.STATE_WAITING);
        entity.invalidate();
        // Writes the entity through the cache before the executor sees it.
        new UploadCache().flush(entity);
        assertEquals(1, UploadCache.queryByStateAndRecord(account, UploadManager.STATE_WAITING, true).size());

        BlockingQueue<UploadEntity> queue = new LinkedBlockingQueue<UploadEntity>();
        // The executor takes entities from this queue; it is started first and the entity is
        // queued afterwards.
        UploadExecutor executor = new UploadExecutor(queue);
        executor.start();
        queue.add(entity);

        // Waits up to ten seconds for the executor's UploadItem event; null means the upload never
        // reported.
        UploadItem item = events.poll(10, TimeUnit.SECONDS);
        // Shut down before the assertions, so the executor stops whether or not they pass.
        executor.shutdown();
        assertNotNull("no upload event", item);
        assertEquals(UploadManager.STATE_UPLOADED, item.type);
        // The remote path is the url from the server's fixed answer.
        assertEquals("http://files/a.jpg", item.remotePath);
        assertEquals("check-3-1.jpg", item.fileName);
        // The handler queues the body before it replies, so it should already be here when the
        // event arrives; one second is an extra margin.
        String body = bodies.poll(1, TimeUnit.SECONDS);
        // The request carries the account's access token and the entity's file name.
        assertTrue(body.contains("token-3"));
        assertTrue(body.contains("check-3-1.jpg"));

        // After the upload the cache holds one uploaded record and no waiting one for the account.
        List<UploadEntity> done = UploadCache.queryByStateAndRecord(account, UploadManager.STATE_UPLOADED, true);
        assertEquals(1, done.size());
        assertTrue(UploadCache.queryByStateAndRecord(account, UploadManager.STATE_WAITING, true).isEmpty());
        // The check goes through the util package's UploadManager, a different class from the
        // upload package's UploadManager whose state constants are used above.
        assertTrue(new com.sellarel.mcloud.util.UploadManager(account).isUploadSuccess(item, "check-3-1.jpg"));
    }
}
