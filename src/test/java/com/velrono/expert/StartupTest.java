package com.velrono.expert;

import com.velrono.expert.module.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import standin.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class StartupTest {

    @Test
    public void launcherReachesMainScreenWithThreeTabs() throws Exception {
        StandInServer.startForApp();
        Start device = new Start().open();
        assertEquals(MainActivity.class, device.current().getClass());
        String screen = device.describe();
        assertTrue(screen, screen.contains("任务") && screen.contains("分享") && screen.contains("设置"));
        assertTrue(screen, screen.contains("注册领红包"));
    }
}
