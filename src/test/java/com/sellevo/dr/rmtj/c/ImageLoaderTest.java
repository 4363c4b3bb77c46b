package com.sellevo.dr.rmtj.c;

import android.graphics.Bitmap;
import android.os.Environment;

import com.sellevo.dr.rmtj.deepscreen.DeepScreenApi;
import com.sellevo.dr.rmtj.http.ResponseHandler;
import com.sellevo.dr.rmtj.util.FileNames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import standin.StandInServer;

import static com.sellevo.dr.rmtj.deepscreen.DeepScreenApiTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Checks the order of memory, disk and network lookups, and that concurrent loads of one URL share
 * a single fetch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class ImageLoaderTest {
    private final ImageLoader loader = ImageLoader.getInstance();
    private final ConfigStore store = ConfigStore.getInstance();

    static final class Got implements ResponseHandler {
        Object response;

        public void onSuccess(int code, String url, Object response) {
            this.response = response;
        }

        public void onFailure(int code, Throwable error) {
            this.response = error;
        }
    }

    private Got load(String url) {
        Got got = new Got();
        loader.load(url, got);
        return got;
    }

    @Before
    public void mount() {
        StandInServer.startForApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void textComesFromDiskThenMemoryAndExpiredTextIsFetchedOnce() throws Exception {
        String url = "http://files.example/files/faq.html", timeKey = "time_" + DeepScreenApi.getAppId();
        FileStorage.saveText("已缓存", url);
        store.saveProperty(url, timeKey, "" + System.currentTimeMillis());
        // A disk hit needs the "time_" plus app id stamp to be fresh.
        assertEquals("已缓存", load(url).response);
        // The disk file is deleted, so the second hit must come from memory.
        assertTrue(new File(FileStorage.getDescDir() + FileNames.toFileName(url)).delete());
        assertEquals("已缓存", load(url).response);
        // A stamp of 0 expires the text. Both loads return null at once, then receive the same
        // fetched object. The fetch also rewrites the disk copy and its stamp.
        store.saveProperty(url, timeKey, "0");
        final Got first = load(url), second = load(url);
        assertNull(first.response);
        await(() -> first.response != null && second.response != null);
        assertSame(first.response, second.response);
        assertTrue(first.response + "", first.response.toString().contains("<"));
        assertEquals(first.response, FileStorage.readText(url));
        assertNotEquals("0", ConfigStore.readProperty(url, timeKey));
    }

    @Test
    public void aFailedUrlIsLookedUpAfreshOnTheNextLoad() throws Exception {
        String url = "http://files.example/files/none.txt";
        final Got first = load(url);
        await(() -> first.response != null);
        // A missing URL fails with NullPointerException. The failure is not remembered, so cached
        // text is served on the next load.
        assertTrue(first.response instanceof NullPointerException);
        FileStorage.saveText("已缓存", url);
        store.saveProperty(url, "time_" + DeepScreenApi.getAppId(), "" + System.currentTimeMillis());
        assertEquals("已缓存", load(url).response);
    }

    @Test
    public void imageComesFromNetworkThenMemoryOrDiskAndIsRefetchedWhenExpired() throws Exception {
        // "none.png" exists only in the disk cache, written below.
        String url = "http://files.example/files/dr_shot2.png", stored = "http://files.example/files/none.png";
        final Got first = load(url), second = load(url);
        assertNull(first.response);
        await(() -> first.response instanceof Bitmap && second.response != null);
        assertSame(first.response, second.response);
        assertSame(first.response, load(url).response);
        assertNotNull(FileStorage.loadImage(url));
        FileStorage.saveImage(first.response, stored);
        store.saveProperty(stored, "time", "" + System.currentTimeMillis());
        assertTrue(load(stored).response instanceof Bitmap);
        // Images use the plain "time" key. Once that is expired, a fresh Bitmap is fetched instead
        // of the cached one.
        store.saveProperty(url, "time", "0");
        final Got again = load(url);
        assertNull(again.response);
        await(() -> again.response != null);
        assertTrue(again.response instanceof Bitmap);
        assertNotSame(first.response, again.response);
    }
}
