package com.renlato.android.junowallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import walletserver.WalletServer;

/** Starts the wallet server stand-in on a free port and points the app's server setting at it. */
public abstract class ServerTestBase {
    protected WalletServer server;

    @Before
    public void startServer() {
        server = WalletServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE).edit()
                .putString("server_base_url", server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive on worker threads and post back. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
