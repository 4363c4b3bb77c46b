package com.velrono.expert.start;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.module.MainActivity;
import com.velrono.expert.module.Setting.view.AboutActivity;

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
public class ScreenStackTest {

    /**
     * The back arrow must close only the about screen and return to the main screen.
     * finishAllActivities must then leave no screen open at all.
     */
    @Test
    public void backArrowClosesTopScreenAndFinishAllClosesAll() throws Exception {
        StandInServer.startForApp();
        Start device = new Start().open();
        device.act("tap:设置");
        String about = device.act("tap:关于新版");
        assertTrue(about, about.contains("完成任务即可获得现金奖励"));
        device.current().findViewById(R.id.iv_back).performClick();
        // settle lets the finish take effect before the current screen is read.
        device.settle();
        assertEquals(MainActivity.class, device.current().getClass());
        device.act("tap:关于新版");
        assertEquals(AboutActivity.class, device.current().getClass());
        MyApplication.getInstance().finishAllActivities();
        device.settle();
        assertNull(device.describe(), device.current());
    }
}
