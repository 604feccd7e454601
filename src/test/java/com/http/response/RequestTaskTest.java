/*
 * Robolectric tests of RequestTask's GET path against a raw local socket server that answers with
 * a fixed HTTP reply. server() counts connections and closes the first few unanswered; get() runs
 * a task, pumps the main looper until the Recorder holds a result, then closes the server. One
 * test checks a single clean exchange, the other that two dropped connections lead to a third that
 * succeeds.
 */
package com.http.response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

    /** Records what RequestTask hands its listener. */
    static class Recorder implements RequestTask.Listener {
        HttpResponse2 deserialized, result;
        public void onResult(HttpResponse2 response) { result = response; }
        public void onDeserialized(HttpResponse2 response) { deserialized = response; }
        public void onStart() { }
        public void onCancel() { }
    }

    /** A local server that drops the first `drop` connections and answers the rest with "hello". */
    private static ServerSocket server(final int drop, final AtomicInteger connections) throws Exception {
        // Port 0 lets the system choose a free port; get() reads it back with getLocalPort.
        final ServerSocket socket = new ServerSocket(0);
        new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket s = socket.accept();
                        // Connections count from 1, so with drop 2 the first two close unanswered
                        // and the third gets the reply.
                        if (connections.incrementAndGet() > drop) {
                            // One read of up to 4096 bytes takes in the request before answering.
                            s.getInputStream().read(new byte[4096]);
                            OutputStream out = s.getOutputStream();
                            // Content-Length 5 matches "hello".
                            out.write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello".getBytes("UTF-8"));
                            out.flush();
                        }
                        s.close();
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        }.start();
        return socket;
    }

    private Recorder get(ServerSocket socket) throws Exception {
        Recorder recorder = new Recorder();
        new RequestTask(recorder).execute(RequestMethod.Method.GET,
                Uri.parse("http://127.0.0.1:" + socket.getLocalPort() + "/x"), null, null, null);
        // Up to 500 rounds of 20 ms, about 10 seconds; if no result arrives, the caller's asserts
        // then fail on a null result.
        for (int i = 0; i < 500 && recorder.result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Closing makes accept throw, which ends the server thread's loop.
        socket.close();
        return recorder;
    }

    @Test
    public void getHandsTheBodyToTheListener() throws Exception {
        AtomicInteger connections = new AtomicInteger();
        Recorder recorder = get(server(0, connections));
        assertEquals(200, recorder.result.getStatusCode());
        assertEquals("hello", recorder.result.getBody());
        assertEquals(recorder.result, recorder.deserialized);
        assertEquals(1, connections.get());
    }

    @Test
    public void aDroppedConnectionIsRetried() throws Exception {
        AtomicInteger connections = new AtomicInteger();
        Recorder recorder = get(server(2, connections));
        assertEquals("hello", recorder.result.getBody());
        assertEquals(3, connections.get());
    }
}
