package com.velrono.expert.start;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrono.expert.MyApplication;
import com.velrono.expert.module.splash.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class TokenTest {

    @Test
    public void expiredTokenIsRefreshedBeforeTheCall() throws Exception {
        StandInServer server = StandInServer.startForApp();
        Start device = new Start().open();
        MyApplication app = MyApplication.getInstance();
        String old = app.getToken();
        // Expiring on the server and setting the local expiry to 0 forces a refresh before the
        // next call. The withdraw screen showing the balance proves the call went through, and the
        // token must differ from the old one.
        server.expireTokens();
        app.setToken(old, 0);
        String screen = device.act("tap:提现");
        assertTrue(screen, screen.contains("12.50元"));
        assertNotEquals(old, app.getToken());
    }

    @Test
    public void tokenEndpointFailureStopsTheLauncherWithAuthError() throws Exception {
        StandInServer server = StandInServer.startForApp();
        JsonObject clients = server.state().getAsJsonObject("clients");
        JsonElement secret;
        // Removing the app's client entry makes the token endpoint fail. Like every change to the
        // server state here, it is made under the server's lock.
        synchronized (server) {
            secret = clients.remove("velrono-app");
        }
        try {
            Start device = new Start().open();
            // A token failure must leave the launcher up with the auth-error toast, and must store
            // no token or channel id.
            assertEquals(SplashActivity.class, device.current().getClass());
            assertEquals("认证出错,请检查网络配置", ShadowToast.getTextOfLatestToast());
            assertNull(MyApplication.getInstance().getToken());
            assertNull(MyApplication.getInstance().getChannelId());
        } finally {
            synchronized (server) {
                clients.add("velrono-app", secret);
            }
        }
    }
}
