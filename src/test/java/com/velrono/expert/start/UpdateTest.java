package com.velrono.expert.start;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.velrono.expert.MyApplication;
import com.velrono.expert.module.splash.view.NotificationUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;
import standin.Start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class UpdateTest {

    /** Cancel mid-download (a server that stalls after a quarter), fail to connect, then start again and let the update install. */
    @Test
    public void newerVersionDownloadsAndInstallsCancelLogsOut() throws Exception {
        StandInServer server = StandInServer.startForApp();
        JsonObject up = server.state().getAsJsonObject("upgrade");
        final int version = up.get("versionCode").getAsInt();
        final String url = up.get("url").getAsString();
        // A one-connection listener on loopback that serves a single stalled download.
        final ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final CountDownLatch gate = new CountDownLatch(1);
        new Thread() {
            public void run() {
                try (Socket s = slow.accept(); OutputStream o = s.getOutputStream()) {
                    // It announces 4096 bytes but sends 1024 and then waits on the gate, so
                    // progress stops at 1024/4096 = 25%.
                    o.write("HTTP/1.0 200 OK\r\nContent-Length: 4096\r\n\r\n".getBytes());
                    o.write(new byte[1024]);
                    o.flush();
                    // The gate opens only after the cancel, so the download is held at 25% while
                    // the screen and notification are checked.
                    gate.await();
                    o.write(new byte[1024]);
                } catch (Exception ignored) {
                }
            }
        }.start();
        System.setProperty("robolectric.bindRealServices", "true");
        synchronized (server) {
            // A higher versionCode with a URL pointing at the stalled server makes startup offer
            // this download.
            up.addProperty("versionCode", 2);
            up.addProperty("url", "http://127.0.0.1:" + slow.getLocalPort() + "/update.apk");
        }
        try {
            Start device = new Start().open();
            Application app = RuntimeEnvironment.getApplication();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(NotificationUpdateActivity.class, device.current().getClass());
            assertTrue(device.describe(), device.describe().contains("下载更新包中，进度 25% ..."));
            // Exactly one notification is showing progress while the download runs.
            assertEquals(1, shadowOf(nm).size());
            device.act("tap:取消");
            // Releases the server thread so it can finish writing and close its socket.
            gate.countDown();
            // Cancelling must close the screen, clear the notification and end the downloading
            // flag.
            assertNull(device.current());
            assertEquals(0, shadowOf(nm).size());
            assertFalse(MyApplication.getInstance().isDownloadingUpdate());

            ServerSocket refused = new ServerSocket(0); // a download that cannot connect closes the screen and its notification
            synchronized (server) {
                up.addProperty("url", "http://127.0.0.1:" + refused.getLocalPort() + "/update.apk");
            }
            // The port's number is taken before it is closed, so a connect to it is refused.
            refused.close();
            device.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            device.settle();
            assertNull(device.describe(), device.current());
            assertEquals(0, shadowOf(nm).size());
            assertFalse(MyApplication.getInstance().isDownloadingUpdate());

            synchronized (server) {
                up.addProperty("url", url);
            }
            device.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            device.settle();
            assertNull(device.describe(), device.current());
            assertEquals(0, shadowOf(nm).size());
            // outside collects the intents that leave the app. The only one must be the package
            // install for the downloaded file.
            assertEquals(1, device.outside.size());
            Intent install = device.outside.get(0);
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://com.velrono.expert.fileprovider/ddhb/dbhunter.apk", install.getData().toString());
            // The saved file must match the server's update file byte for byte.
            assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/update.apk").toPath()),
                    Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ddhb/dbhunter.apk").toPath()));
        } finally {
            // Restores the version and URL so later tests are not offered an update.
            synchronized (server) {
                up.addProperty("versionCode", version);
                up.addProperty("url", url);
            }
            System.clearProperty("robolectric.bindRealServices");
            slow.close();
        }
    }
}
