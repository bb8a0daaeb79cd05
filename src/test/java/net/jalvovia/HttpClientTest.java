/*
 * Sends requests through the SDK's HttpClient to the local SdkServer, then checks what reaches the
 * server and what comes back to the listener. Each answer is recorded in one list as status:data
 * or error:message, and the tests wait on its size. setUp initializes the SDK and waits for its
 * init post, so each test starts with the SDK's settings from the server. tearDown stops the
 * servers again.
 */
package net.jalvovia;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.presenter.LoginPresenter;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ShareManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServer;
import testhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Copy-on-write, so the HTTP callbacks and the test thread can add and read without a lock.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final HttpResultLister listener = new HttpResultLister() {
        public void Success(int Status, String Data) {
            answers.add(Status + ":" + Data);
        }

        public void Error(Exception ex) {
            answers.add("error:" + ex.getMessage());
        }
    };
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Host.startServers();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AiwuSDK.init(activity);
        // Posts in the tests are sent only after the init post has finished.
        Host.waitFor(() -> LoginPresenter.getInstance().isInitPostFinish());
    }

    @After
    public void tearDown() {
        Host.stopServers();
    }

    private Map<String, String> params(String roleId) {
        Map<String, String> params = new HashMap<>();
        params.put("RoleId", roleId);
        return params;
    }

    @Test
    public void aSignedPostReachesSuccess() throws Exception {
        // Stores a logged-in user, whose token the signed post then carries.
        ShareManager.setLoginUser(activity, "U1", "tok-1");
        HttpClient.getInstance().post(Constant.getReportRoleUrl(), params("r1"), listener);
        Host.waitFor(() -> !answers.isEmpty());
        assertEquals("200:{\"Code\":0}", answers.get(0));
        Map<String, String> request = server.requests.get(server.requests.size() - 1);
        assertEquals("r1", request.get("RoleId"));
        assertEquals("tok-1", request.get("Token"));
        // 77 is the AIWU_GAME_ID that Host puts in the meta-data.
        assertEquals("77", request.get("GameId"));
        assertEquals(NormalUtil.getDeviceSerial(), request.get("Serial"));
        // Path is dropped first, since the test expects Sign to be computed over the remaining
        // fields with the app key.
        request.remove("Path");
        assertEquals(SdkServer.sign(request, Host.APP_KEY), request.get("Sign"));
    }

    @Test
    public void anEncryptedAnswerArrivesDecrypted() {
        // The server now encrypts its answers; the listener must still get the plain JSON.
        server.setEncrypt(true);
        HttpClient.getInstance().post(Constant.getReportRoleUrl(), params("r2"), listener);
        Host.waitFor(() -> !answers.isEmpty());
        assertEquals("200:{\"Code\":0}", answers.get(0));
    }

    @Test
    public void aDownServerMovesTheRequestToTheBackupThenErrorsOnce() throws Exception {
        SdkServer backup = new SdkServer(Host.APP_KEY);
        // The main server hands out the backup's URL, and the SDK is initialized again before the
        // test expects posts to reach the backup.
        server.setBackups(Arrays.asList(backup.getUrl()));
        AiwuSDK.init(activity);
        Host.waitFor(() -> LoginPresenter.getInstance().isInitPostFinish());
        // With the main server down, the post must end up on the backup.
        server.stop();
        HttpClient.getInstance().post(Constant.getReportRoleUrl(), params("r3"), listener);
        Host.waitFor(() -> backup.roles.containsKey("r3") && !answers.isEmpty());
        assertEquals("200:{\"Code\":0}", answers.get(0));

        backup.stop();
        // With both servers down, exactly one failure message is expected.
        HttpClient.getInstance().post(Constant.getReportRoleUrl(), params("r4"), listener);
        Host.waitFor(() -> answers.size() == 2);
        // Waits a little longer, so that a second, late error report would show up in the assert.
        Thread.sleep(300);
        assertEquals(Arrays.asList("200:{\"Code\":0}", "error:网络异常，请稍后再试"), answers);
    }

    @Test
    public void aRepeatedPostInFlightIsDropped() throws Exception {
        HttpClient.getInstance().post(Constant.getReportRoleUrl(), params("r5"), listener);
        // Same URL and same parameters while the first post is still in flight.
        HttpClient.getInstance().post(Constant.getReportRoleUrl(), params("r5"), listener);
        Host.waitFor(() -> !answers.isEmpty());
        Thread.sleep(300);
        assertEquals(1, answers.size());

        RequestHistory history = RequestHistory.getInstance();
        // Keys are built here as the URL followed by a map's text, as in <url>{RoleId=r6}.
        String order = Constant.getReportRoleUrl() + "{RoleId=r6}";
        history.add(order);
        // This second key contains the first one; after the first is removed, contains must not
        // find it through the second.
        history.add(Constant.getReportRoleUrl() + "{NotifyUrl=" + order + "}");
        history.remove(order);
        assertFalse(history.contains(order));
    }

    @Test
    public void anImageDecodesAndADownloadIsEnqueued() {
        final Bitmap[] bitmap = new Bitmap[1];
        HttpClient.getInstance().loadBitmap(server.getUrl() + "img.png", new HttpBitmapLister() {
            public void Success(Bitmap result) {
                bitmap[0] = result;
            }

            public void Error(Exception ex) {
                answers.add(ex.toString());
            }
        });
        Host.waitFor(() -> bitmap[0] != null);
        // 48 is the width of the image the server serves.
        assertEquals(48, bitmap[0].getWidth());

        HttpClient.downloadFile(activity, server.getUrl() + "game.apk", "game.apk");
        ShadowDownloadManager downloads = Shadow.extract(activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // downloadFile only enqueues with the system DownloadManager; the shadow counts the
        // request.
        assertEquals(1, downloads.getRequestCount());
        // No bitmap error was reported.
        assertTrue(answers.isEmpty());
    }
}
