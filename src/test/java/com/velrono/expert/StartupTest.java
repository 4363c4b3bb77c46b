package com.velrono.expert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrono.expert.module.MainActivity;
import com.velrono.expert.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import standin.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class StartupTest {

    @Test
    public void launcherReachesMainScreenWithThreeTabs() throws Exception {
        StandInServer server = StandInServer.startForApp();
        JsonObject config = server.state().getAsJsonObject("config");
        JsonElement rate = config.get("commissionRate");
        // The server's state is shared with its handler thread, so edits hold its lock and the old
        // rate is restored in finally.
        synchronized (server) {
            config.addProperty("commissionRate", 0.02); // a DR offer of 180 points: +3.60元
        }
        try {
            Start device = new Start().open();
            assertEquals(MainActivity.class, device.current().getClass());
            String screen = device.describe();
            assertTrue(screen, screen.contains("任务") && screen.contains("分享") && screen.contains("设置"));
            assertTrue(screen, screen.contains("注册领红包") && screen.contains("+3.60元"));
            assertEquals(config.get("shareText").getAsString(), AppConfig.shareText);
            assertEquals(config.get("appKey").getAsString(), MyApplication.getInstance().getAppKey());
            // Going back from the main screen finishes it and leaves no activity.
            device.act("back");
            assertNull("the launcher stays under the main screen", device.current());
        } finally {
            synchronized (server) {
                config.add("commissionRate", rate);
            }
        }
    }
}
