/*
 * Checks the NetService singleton against the local BackendServer. A code request must reach the
 * server with the common device parameters and answer on the main looper. A connection to a port
 * with no listener must end in onFailure, also on the main looper. Each test resets the cached
 * client through reflection, so it is built against the current server setting.
 */
package com.weldanix.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.weldanix.app.TestSupport;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {

    /**
     * One-element arrays let the anonymous callback store what it received. failure stays -1 until
     * onFailure runs, which the wait in the second test relies on.
     */
    private final String[] answer = new String[1];
    private final Looper[] thread = new Looper[1];
    private final int[] failure = { -1 };

    private final AjaxCallBack<String> callback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            thread[0] = Looper.myLooper();
            answer[0] = t;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            thread[0] = Looper.myLooper();
            failure[0] = errorNo;
        }
    };

    @After
    public void forgetClient() throws Exception {
        // Clears the private static instance field so the next getIns call builds a new client. It
        // runs after each test and also at the start of each, since the server address can change
        // in between.
        Field instance = NetService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void requestReachesTheServerWithTheCommonParametersAndAnswersOnTheMainThread() throws Exception {
        TestSupport.setUp();
        forgetClient();
        NetService.getIns().getCode("13811112222", "1", callback);
        TestSupport.waitFor(() -> answer[0] != null);
        assertSame(Looper.getMainLooper(), thread[0]);
        assertEquals(1, new JSONObject(answer[0]).getInt("resultCode"));
        Map<String, String> sent = BackendServer.lastRequest("/app/sms.app");
        assertEquals("android", sent.get("platform"));
        assertEquals("13811112222", sent.get("phoneno"));
        assertNotNull(sent.get("versionNumber"));
        assertTrue(sent.containsKey("imei") && sent.containsKey("mobileModel"));
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        TestSupport.setUp();
        int port;
        // Binding to port 0 gets a free port from the system; the socket is closed at once, so
        // nothing listens there and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String server = System.getProperty("weldanix.server");
        // The server address property is swapped only around the request and restored in finally,
        // so later tests see the original address.
        System.setProperty("weldanix.server", "http://127.0.0.1:" + port);
        try {
            forgetClient();
            NetService.getIns().getCode("13811112222", "1", callback);
            TestSupport.waitFor(() -> failure[0] != -1);
        } finally {
            System.setProperty("weldanix.server", server);
        }
        assertSame(Looper.getMainLooper(), thread[0]);
        // The refused connection is expected to be reported with errorNo 0.
        assertEquals(0, failure[0]);
    }
}
