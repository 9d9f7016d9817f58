/*
 * Checks that an event queued by the steel order screen reaches an HTTP endpoint when
 * Reporter.flush runs. A daemon thread runs a minimal local HTTP server that answers every request
 * with 200 and queues the body of each POST to /track. The test saves a project name so the screen
 * opens on its orders list. It then keeps flushing and draining that queue until a "show orders"
 * event stamped no earlier than the test's start is found or 30 seconds pass.
 */
package com.test.lakedawn.civilenghelper.Utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.test.lakedawn.civilenghelper.steelorder.SteelOrderActivity;
import com.test.lakedawn.civilenghelper.steelorder.SteelOrderData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {

    /** Answers every request like the service does and keeps the bodies posted to /track. */
    private static void serve(ServerSocket server, BlockingQueue<String> tracked) {
        // The loop ends only when accept or a read throws, which happens once the test's
        // try-with-resources closes the server socket.
        try {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    String requestLine = in.readLine(), line;
                    int length = 0;
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            // "content-length:" is 15 characters, so substring(15) leaves the
                            // number; a request without that header keeps length 0 and reads an
                            // empty body.
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    char[] body = new char[length];
                    // read may return fewer chars than asked for, so this repeats until the whole
                    // body is in.
                    for (int n = 0; n < length; ) {
                        n += in.read(body, n, length - n);
                    }
                    if (requestLine.startsWith("POST /track")) {
                        tracked.add(new String(body));
                    }
                    // Every request gets the same one-byte body with Connection: close, so each
                    // exchange uses a fresh socket.
                    socket.getOutputStream().write(
                            "HTTP/1.1 200 OK\r\nContent-Length: 1\r\nConnection: close\r\n\r\n1".getBytes("UTF-8"));
                }
            }
        } catch (Exception closed) {
            // The test closed the server.
        }
    }

    @Test
    public void reportedEventIsPostedToTheManifestEndpointByAFlush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final BlockingQueue<String> tracked = new LinkedBlockingQueue<>();
        // Binds loopback only; the assertion can pass only if the reporter posts to this address
        // and port.
        try (final ServerSocket server = new ServerSocket(8089, 50, InetAddress.getByName("127.0.0.1"))) {
            Thread listener = new Thread(() -> serve(server, tracked));
            listener.setDaemon(true);
            listener.start();

            // With a saved project the steel order screen opens on the orders list and reports it.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(SteelOrderData.PROJECT_NAME_PREF_KEY, "Bridge").commit();
            // The event's time property is compared in seconds, so the start time is cut to
            // seconds as well, and an event stamped before this run cannot match.
            long since = System.currentTimeMillis() / 1000;
            Robolectric.setupActivity(SteelOrderActivity.class);

            // Each flush posts one batch of queued events (the form field "data", base64 JSON).
            boolean arrived = false;
            // One flush may not carry the event yet, so flushes repeat, each followed by draining
            // bodies with a 2-second wait per poll, for up to 30 seconds.
            long deadline = System.currentTimeMillis() + 30000;
            while (!arrived && System.currentTimeMillis() < deadline) {
                Reporter.flush(app);
                for (String body; !arrived && (body = tracked.poll(2, TimeUnit.SECONDS)) != null; ) {
                    // The body is form-encoded: the text after "data=" (5 characters) is
                    // URL-decoded, then base64-decoded into a JSON array of events.
                    String data = URLDecoder.decode(body.substring(body.indexOf("data=") + 5), "UTF-8");
                    JSONArray events = new JSONArray(new String(Base64.decode(data, Base64.DEFAULT), "UTF-8"));
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject event = events.getJSONObject(i);
                        arrived |= event.getString("event").equals("show orders")
                                && event.getJSONObject("properties").getLong("time") >= since;
                    }
                }
            }
            assertTrue(arrived);
        }
    }
}
