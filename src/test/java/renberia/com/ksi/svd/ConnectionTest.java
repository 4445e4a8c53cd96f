/*
 * Exercises Connection's get, downloadFile and downloadImage against a LocalApiServer started
 * before each test and stopped after it, with the test class itself as the ResponseHandler. Each
 * answer is appended to answers as {requestId, status, responseCode, response}. answer(count) runs
 * the main looper until that many have arrived, so requests within one test are checked in the
 * order they were sent.
 */
package renberia.com.ksi.svd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renberia.com.ksi.svd.AppRun.until;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import developer.mokadim.projectmate.dialog.IndicatorStyle;
import developer.mokadim.projectmate.webservice.Connection;
import developer.mokadim.projectmate.webservice.RequestStatus;
import developer.mokadim.projectmate.webservice.ResponseHandler;
import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest implements ResponseHandler {
    private LocalApiServer api;
    private Activity activity;
    /**
     * Written by onRequestFinished and read by answer(). It is never cleared within a test, so the
     * count keeps growing from one request to the next.
     */
    private final List<Object[]> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = AppRun.startApi();
        // A bare Activity is enough as the Context handed to Connection. Its ConnectivityManager
        // shadow is what the last request in getAnswersEachStatus switches off.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Override
    public void onRequestFinished(int requestId, RequestStatus status, int responseCode, String response) {
        answers.add(new Object[]{requestId, status, responseCode, response});
    }

    /**
     * Waits for exactly count answers, not at least count, and returns the newest. For example,
     * after the second request, answer(2) returns answers.get(1).
     */
    private Object[] answer(int count) {
        until(() -> answers.size() == count);
        return answers.get(count - 1);
    }

    @Test
    public void getAnswersEachStatus() throws Exception {
        Connection.getInstance().get(1, activity, api.url() + "/me/likes?fields=name", this, true, IndicatorStyle.BallBeat);
        // With the indicator flag true and a style given, a dialog is already showing before any
        // answer arrives; it must be gone once the answer is in.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Object[] ok = answer(1);
        assertEquals(RequestStatus.SUCCEED, ok[1]);
        assertEquals(200, ok[2]);
        assertTrue((String) ok[3], ((String) ok[3]).contains("\"name\":\"Cooking Corner\""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An unknown path makes the server answer 404, which comes back as FAILED with that code
        // passed through.
        Connection.getInstance().get(2, activity, api.url() + "/no/such/path", this, false, null);
        assertEquals(RequestStatus.FAILED, answer(2)[1]);
        // Calling answer(2) a second time returns at once, because two entries are already in the
        // list.
        assertEquals(404, answer(2)[2]);

        // Binding port 0 picks a free port. Closing the socket leaves nothing listening there, so
        // the connection is refused, and Connection reports that as NO_INTERNET rather than
        // FAILED.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Connection.getInstance().get(3, activity, "http://127.0.0.1:" + closedPort + "/me/feed", this, false, null);
        assertEquals(RequestStatus.NO_INTERNET, answer(3)[1]);

        // With no active network the request ends as NO_CONNECTION even though the server is still
        // up.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Connection.getInstance().get(4, activity, api.url() + "/me/feed", this, false, null);
        assertEquals(RequestStatus.NO_CONNECTION, answer(4)[1]);
    }

    @Test
    public void downloadsSaveWhereTheListsLook() {
        List<long[]> progress = new ArrayList<>();
        // The name "clip" gets .mp4 added and is saved in the folder_download folder under
        // external storage. The answer's response text is the saved file's absolute path.
        Connection.getInstance().downloadFile(1, activity, api.url() + "/files/clip.mp4", this,
                (written, total) -> progress.add(new long[]{written, total}), false, null, "clip");
        assertEquals(RequestStatus.SUCCEED, answer(1)[1]);
        File video = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.folder_download) + "/clip.mp4");
        assertEquals(video.getAbsolutePath(), answer(1)[3]);
        assertEquals(40000, video.length());
        // Progress may be reported many times; only the final report is checked, and it must show
        // all 40000 bytes written out of 40000.
        long[] last = progress.get(progress.size() - 1);
        assertEquals(40000, last[0]);
        assertEquals(40000, last[1]);

        // downloadImage keeps the given name as it is, "77.jpg", and writes into
        // AIOVideoDownladerImage rather than the video folder.
        Connection.getInstance().downloadImage(2, activity, api.url() + "/files/photo.jpg", this, false, null, "77.jpg");
        assertEquals(RequestStatus.SUCCEED, answer(2)[1]);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "AIOVideoDownladerImage/77.jpg").length() > 0);
    }
}
