package com.velrono.expert.share;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.module.MainActivity;
import com.velrono.expert.module.tasks.view.QrcodeInviteActivity;
import com.velrono.expert.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandInServer;
import standin.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Covers the share tab and the QR invite: the QR file, the share targets and the clipboard invite
 * text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareTest {

    /**
     * Registers a package with no activities, which is enough for the installed checks. Share
     * targets are asserted by class name only.
     */
    private static void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /**
     * Consumes the next started activity and checks that it is an ACTION_SEND to cls carrying the
     * QR file through the app's FileProvider.
     */
    private static void assertShared(String cls, File qr) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls, i.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, i.getAction());
        Uri u = i.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(u.toString(), u.toString().startsWith("content://com.velrono.expert.fileprovider/") && u.toString().endsWith(qr.getName()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareTabWritesQrAndSharesToInstalledApps() throws Exception {
        String invite = StandInServer.startForApp().state().getAsJsonObject("config").get("deviceId").getAsString();
        Start device = new Start().open();
        device.act("tap:分享");
        File qr = new File(AppConfig.cacheDir + AppConfig.qrCodeFileName);
        assertTrue(qr.getPath(), qr.exists());
        BufferedImage img = ImageIO.read(qr);
        int w = img.getWidth(), h = img.getHeight();
        // With alpha masked off, the centre pixel must be neither pure black nor pure white.
        int mid = img.getRGB(w / 2, h / 2) & 0xffffff;
        assertTrue(Integer.toHexString(mid), mid != 0 && mid != 0xffffff);
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        // The QR must decode to the config's deviceId, the same text the copy-link entry puts on
        // the clipboard.
        assertEquals(invite, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());

        RecyclerView rv = (RecyclerView) device.current().findViewById(R.id.rv_share);
        // There are seven targets in a four-column grid, and rows 0 to 4 match pkg and cls below.
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals(4, ((android.support.v7.widget.GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // Before any install, a tap shows the toast and starts nothing.
        assertTrue(device.act("tap:微博").contains("[toast] 未安装该应用"));
        Application app = RuntimeEnvironment.getApplication();
        assertNull(shadowOf(app).getNextStartedActivity());
        // These are parallel arrays: row k shares through cls[k] of pkg[k]. Both WeChat rows use
        // one package, and installs accumulate.
        String[] pkg = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone", "com.sina.weibo"};
        String[] cls = {"com.tencent.mm.ui.tools.ShareToTimeLineUI", "com.tencent.mm.ui.tools.ShareImgUI",
                "com.tencent.mobileqq.activity.JumpActivity", "com.qzonex.module.operation.ui.QZonePublishMoodActivity",
                "com.sina.weibo.composerinde.ComposerDispatchActivity"};
        for (int k = 0; k < 5; k++) {
            install(pkg[k]);
            // Each share sends exactly one media scan broadcast, for the QR file.
            int scans = shadowOf(app).getBroadcastIntents().size();
            rv.getChildAt(k).performClick();
            List<Intent> b = shadowOf(app).getBroadcastIntents();
            assertEquals(scans + 1, b.size());
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, b.get(scans).getAction());
            assertEquals(Uri.fromFile(qr), b.get(scans).getData());
            assertShared(cls[k], qr);
        }

        String s = device.act("tap:复制链接");
        assertTrue(s, s.contains("[toast] 推广内容已复制于剪切板！您可以发给好友进行推广哦~"));
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(invite, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(invite, MyApplication.getInstance().getConfigDeviceId());
    }

    @Test
    public void qrInviteMakesMissingImageAndSharesToQqOrSaysNotInstalled() throws Exception {
        StandInServer.startForApp();
        Start device = new Start().open();
        device.act("tap:分享");
        File qr = new File(AppConfig.cacheDir + AppConfig.qrCodeFileName);
        // Deleted here so that opening the invite screen must create the image again.
        assertTrue(qr.delete());
        device.act("tap:二维码");
        assertEquals(QrcodeInviteActivity.class, device.current().getClass());
        assertTrue(qr.exists());
        device.act("tap:返回");
        assertEquals(MainActivity.class, device.current().getClass());
        device.act("tap:二维码");
        ImageView iv = (ImageView) device.current().findViewById(R.id.ivQrCode);
        assertNotNull(iv.getDrawable());
        String s = device.act("tap:发送给好友");
        assertTrue(s, s.contains("[toast] QQ未安装"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        install("com.tencent.mobileqq");
        device.current().findViewById(R.id.btSendTo).performClick();
        assertShared("com.tencent.mobileqq.activity.JumpActivity", qr);
        // A long press on the QR image shares the same way as the send button.
        iv.performLongClick();
        assertShared("com.tencent.mobileqq.activity.JumpActivity", qr);
        device.act("back");
        assertEquals(MainActivity.class, device.current().getClass());
    }
}
