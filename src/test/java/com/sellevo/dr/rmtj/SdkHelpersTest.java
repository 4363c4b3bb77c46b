package com.sellevo.dr.rmtj;

import android.content.Context;
import android.os.Environment;

import com.sellevo.dr.rmtj.c.ConfigStore;
import com.sellevo.dr.rmtj.c.FileStorage;
import com.sellevo.dr.rmtj.config.AppConfig;
import com.sellevo.dr.rmtj.deepscreen.DeepScreenApi;
import com.sellevo.dr.rmtj.install.AppInstaller;
import com.sellevo.dr.rmtj.process.AppProcess;
import com.sellevo.dr.rmtj.process.ProcessInfo;
import com.sellevo.dr.rmtj.util.DRParams;
import com.sellevo.dr.rmtj.util.DRUtil;
import com.sellevo.dr.rmtj.util.FileNames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.sellevo.dr.rmtj.deepscreen.DeepScreenApiTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Covers the file-backed stores, the DRUtil helpers and the process listing read from /proc.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class SdkHelpersTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ConfigStore store = ConfigStore.getInstance();

    @Before
    public void mount() {
        // The stores write to external storage, so it is reported mounted before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void storesKeepAndReadBackAndDropExpiredFiles() {
        store.putPreference(app, "GPU_MODEL", "Mali");
        assertEquals("Mali", store.getPreference(app, "GPU_MODEL"));
        store.removePreference(app, "GPU_MODEL");
        // A removed preference reads back as "", while a missing property reads back as null.
        assertEquals("", store.getPreference(app, "GPU_MODEL"));
        assertNull(ConfigStore.readProperty("old", "k1"));
        store.saveProperty("old", "k1", "v1");
        store.saveProperty("old", "k2", "v2");
        assertEquals("v1", ConfigStore.readProperty("old", "k1"));
        store.saveProperty("new", "k1", "v3");
        FileStorage.saveText("中文", "u");
        FileStorage.appendText("+1", "u");
        assertEquals("中文+1", FileStorage.readText("u"));
        FileStorage.overwriteText("x", "u");
        assertEquals("x", FileStorage.readText("u"));
        // Properties live one file per name under the times directory. Backdating that file by the
        // expiry time plus a minute makes deleteExpiredFiles drop k1 and k2 together, while the
        // "new" file survives.
        File old = new File(FileStorage.getTimesDir() + FileNames.toFileName("old"));
        assertTrue(old.setLastModified(System.currentTimeMillis() - AppConfig.fileExpireTime - 60000));
        ConfigStore.deleteExpiredFiles();
        assertFalse(old.exists());
        assertEquals("v3", ConfigStore.readProperty("new", "k1"));
    }

    @Test
    public void helpersFollowTheirRules() {
        // The literal "null" and whitespace count as empty; "0" does not.
        assertTrue(DRUtil.isEmpty(null) && DRUtil.isEmpty("null") && DRUtil.isEmpty(" \t") && !DRUtil.isEmpty("0"));
        List<String> parts = new ArrayList<>(Arrays.asList("", "a", "null", " ", "b", ""));
        // Empty entries are skipped and the rest joined with "$". The leading "" is also removed
        // from the list passed in.
        assertEquals("a$b", DRUtil.join(parts));
        assertEquals(Arrays.asList("a", "null", " ", "b", ""), parts);
        assertEquals("", DRUtil.join(new ArrayList()));
        // Leading whitespace is allowed. Objects become Maps and arrays become Lists. Malformed or
        // empty input gives null.
        List<?> list = (List<?>) DRUtil.parseJson(" [1,{\"a\":[\"x\"]}]");
        assertEquals(Collections.singletonList("x"), ((Map<?, ?>) list.get(1)).get("a"));
        assertEquals(2, ((Map<?, ?>) ((Map<?, ?>) DRUtil.parseJson("{\"k\":{\"n\":2}}")).get("k")).get("n"));
        assertNull(DRUtil.parseJson("{bad"));
        assertNull(DRUtil.parseJson(""));
        // Extensions match case-insensitively and may sit in the query. A gif is not counted as an
        // image.
        assertTrue(DRUtil.isImageUrl("http://h/a.JPG") && DRUtil.isImageUrl("http://h/a?f=b.png"));
        assertFalse(DRUtil.isImageUrl("http://h/a.gif") || DRUtil.isImageUrl(null));
        long now = System.currentTimeMillis();
        String image = "http://h/i.png", text = "http://h/t", timeKey = "time_" + DeepScreenApi.getAppId();
        // An image with no timestamp counts as expired. Images use the "time" key and
        // imageCacheTime, while text uses "time_" plus the app id. Text 61 s old is expired by
        // default but not once modify_time_space is 120000.
        assertTrue(DRUtil.isExpired(image));
        store.saveProperty(image, "time", "" + (now - 1000));
        assertFalse(DRUtil.isExpired(image));
        store.saveProperty(image, "time", "" + (now - AppConfig.imageCacheTime - 1000));
        assertTrue(DRUtil.isExpired(image));
        store.saveProperty(text, timeKey, "" + (now - 61000));
        assertTrue(DRUtil.isExpired(text));
        store.saveProperty("modify_time", "modify_time_space", "120000");
        assertFalse(DRUtil.isExpired(text));
        assertTrue(DRUtil.isPackageInstalled(app, app.getPackageName()));
        assertFalse(DRUtil.isPackageInstalled(app, "com.demo.quizfun") || DRUtil.isPackageInstalled(app, null));
        assertNull(DRUtil.getAppMetaData(app, app.getPackageName()));
        // AppConfig is static, so the keys are reset in finally. With keys set, the first present
        // key comes back as "key:value".
        AppConfig.metaDataKeys = "DR_APPKEY_HOT,NONE";
        try {
            assertEquals("DR_APPKEY_HOT:drhotappkey1", DRUtil.getAppMetaData(app, app.getPackageName()));
        } finally {
            AppConfig.metaDataKeys = "";
        }
        // Values are stored as strings. A null value is not stored, and reading a missing key
        // gives "null".
        DRParams params = new DRParams().put(DRParams.STEP, 2).put(DRParams.TITLE, (String) null).put(DRParams.RUNTIME, 1.5f);
        assertEquals("2", params.get(DRParams.STEP));
        assertEquals("1.5", params.get(DRParams.RUNTIME));
        assertFalse(params.has(DRParams.TITLE));
        assertEquals("null", params.get(DRParams.TITLE));
    }

    private static int spawn(List<Process> started, String name) throws Exception {
        // bash prints its own pid, then exec -a replaces it with sleep under the given name, so
        // that pid shows the name in /proc. This needs bash on the host.
        Process p = new ProcessBuilder("bash", "-c", "echo $$; exec -a " + name + " sleep 60").start();
        started.add(p);
        return Integer.parseInt(new BufferedReader(new InputStreamReader(p.getInputStream())).readLine().trim());
    }

    @Test
    public void launchableProcessesAreReadFromProc() throws Exception {
        List<Process> started = new ArrayList<>();
        try {
            final int own = spawn(started, app.getPackageName()), sub = spawn(started, app.getPackageName() + ":remote"),
                    other = spawn(started, "com.demo.quizfun");
            // The new name appears only after the exec, so the test waits for it.
            await(() -> new ProcessInfo(own).name.equals(app.getPackageName()) && new ProcessInfo(sub).name.endsWith(":remote")
                    && new ProcessInfo(other).name.equals("com.demo.quizfun"));
            AppProcess remote = new AppProcess(sub);
            assertEquals(app.getPackageName(), remote.getPackageName());
            int uid = (int) new com.sun.security.auth.module.UnixSystem().getUid();
            assertEquals(uid, remote.uid);
            List<Integer> pids = new ArrayList<>();
            for (Object p : AppInstaller.getLaunchableProcesses(app)) {
                pids.add(((AppProcess) p).pid);
            }
            // The main process of the own package is listed only when the uid lies outside
            // 1000–9999. ":remote" subprocesses and other packages are never listed.
            assertEquals(uid < 1000 || uid > 9999, pids.contains(own));
            assertFalse(pids.contains(sub) || pids.contains(other));
        } finally {
            for (Process p : started) {
                p.destroy();
            }
        }
    }
}
