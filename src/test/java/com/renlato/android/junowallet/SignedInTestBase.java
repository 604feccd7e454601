package com.renlato.android.junowallet;

import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.net.ApiClient;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import walletserver.WalletServer;

/** A user registered on the server stand-in and signed in on the device, as Login leaves it. */
public abstract class SignedInTestBase extends ServerTestBase {
    protected WalletServer.Account account;

    @Before
    public void signIn() {
        account = server.register("user" + System.nanoTime() + "@mail.example", "pw");
        use(account);
    }

    protected static void use(WalletServer.Account user) {
        AppPreferences.setAiSignedIn(true);
        AppPreferences.setUserIdStr(user.userId);
        AppPreferences.setAiJwAccessKey(user.accessKey);
        AppPreferences.setAiJwAccessSecret(user.secret);
    }

    /** Makes one request through the app's ApiClient signed in as another member and returns its reply. */
    protected ArrayList<GiftRecord> as(WalletServer.Account other, Consumer<ApiClient> call) throws Exception {
        final List<ArrayList<GiftRecord>> reply = new ArrayList<ArrayList<GiftRecord>>();
        use(other);
        call.accept(new ApiClient(RuntimeEnvironment.getApplication(), reply::add));
        use(account);
        await(() -> !reply.isEmpty());
        return reply.get(0);
    }
}
