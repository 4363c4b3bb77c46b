package com.velrono.expert.tasks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrono.expert.R;
import com.velrono.expert.model.databean.InternalDoPanicBuyingBean;
import com.velrono.expert.module.MainActivity;
import com.velrono.expert.module.tasks.adapter.FieldsAdapter;
import com.velrono.expert.module.tasks.view.InternalTaskDetailActivity;
import com.velrono.expert.module.tasks.view.WebViewWithShareWxActivity;
import com.velrono.expert.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import standin.StandInServer;
import standin.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class TaskDetailTest {
    /**
     * Each test instance starts the server this way before any test body runs.
     */
    private final StandInServer srv = StandInServer.startForApp();
    private Start device;

    private String open(String task) throws Exception {
        device = new Start().open();
        return device.act("tap:" + task);
    }

    private View view(int id) {
        return device.current().findViewById(id);
    }

    private View tile(int list, int i) {
        return ((RecyclerView) view(list)).getChildAt(i);
    }

    private String click(View v) throws Exception {
        v.performClick();
        return device.act("wait");
    }

    /**
     * Adds add to the task's amount and returns the amount before the change. With add 0 it only
     * reads. Example: amount 20 and add -1 store 19 and return 20. Returns -1 if no task has that
     * id.
     */
    private int amount(String taskId, int add) {
        synchronized (srv) {
            for (JsonElement e : srv.state().getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("taskId").getAsString().equals(taskId)) t.addProperty("amount", t.get("amount").getAsInt() + add);
                if (t.get("taskId").getAsString().equals(taskId)) return t.get("amount").getAsInt() - add;
            }
        }
        return -1;
    }

    private JsonObject task(String taskId) {
        synchronized (srv) {
            for (JsonElement e : srv.state().getAsJsonArray("tasks")) if (e.getAsJsonObject().get("taskId").getAsString().equals(taskId)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The user's own record of the task, or null when the task is not held.
     */
    private JsonObject held(String taskId) {
        synchronized (srv) {
            return srv.state().getAsJsonObject("users").getAsJsonObject(AppConfig.phoneId).getAsJsonObject("tasks").getAsJsonObject(taskId);
        }
    }

    /**
     * Field k of the last SMS sent. It throws if none has been sent.
     */
    private String lastSms(String k) {
        synchronized (srv) {
            JsonElement a = srv.state().getAsJsonArray("sms");
            return a.getAsJsonArray().get(a.getAsJsonArray().size() - 1).getAsJsonObject().get(k).getAsString();
        }
    }

    /** A copy of step_n.png, or a file of n bytes when n > 2. */
    private File image(int n) throws Exception {
        // Sizes above 2 make a file of that length for the size checks. 1 and 2 copy the matching
        // step image.
        File f = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        if (n <= 2) Files.write(f.toPath(), Files.readAllBytes(new File("stubs/data/files/step_" + n + ".png").toPath()));
        else new RandomAccessFile(f, "rw").setLength(n);
        return f;
    }

    private String pick(File f) throws Exception {
        // Tile 0 is always the add tile. The picked file is handed back as the result of the
        // ACTION_PICK it starts.
        View add = tile(R.id.rv_image, 0).findViewById(R.id.iv);
        add.performClick();
        Intent i = shadowOf(device.current()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, i.getAction());
        shadowOf(device.current()).receiveResult(i, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return device.act("wait");
    }

    @Test
    public void runningTaskShowsItsDetailStepsFieldsAndCountdown() throws Exception {
        // Opening the task grabs a unit of it, so the amount is put back in finally. amount("t1",
        // left - current) sets it to left.
        int left = amount("t1", 0);
        try {
            String s = open("注册领红包");
            assertEquals(InternalTaskDetailActivity.class, device.current().getClass());
            // The countdown starts at 59:xx of the 60-minute limit.
            assertTrue(s, s.matches("(?s).*注册领红包\n  注册\n  剩余20份\n  \\+2.00元\n  \\(剩余时间:59:\\d\\d\\)\n  1. 点击开始任务.*手机号\n  \\[et_content\\] \\(请输入注册手机号\\).*"));
            assertEquals(View.VISIBLE, view(R.id.ll_code).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.ll_upload).getVisibility());
            assertEquals(1, ((RecyclerView) view(R.id.rv_fields)).getAdapter().getItemCount());
            String later = device.act("wait");
            // The countdown must have moved between the two reads.
            assertNotEquals(s.replaceAll("(?s).*(剩余时间:..:..).*", "$1"), later.replaceAll("(?s).*(剩余时间:..:..).*", "$1"));
            assertEquals(InputType.TYPE_CLASS_PHONE, ((EditText) view(R.id.et_content)).getInputType());
            ((FieldsAdapter) ((RecyclerView) view(R.id.rv_fields)).getAdapter()).setFields(Collections.singletonList( // the row reused for another field
                    new Gson().fromJson("{\"name\":\"qq\",\"label\":\"QQ号\"}", InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean.FieldsBean.class)));
            assertTrue(device.act("wait").contains("  QQ号\n"));
            device.act("type:et_content=13800138000");
            // Rebinding the row to a non-phone field must drop the phone input type.
            assertNotEquals(InputType.TYPE_CLASS_PHONE, ((EditText) view(R.id.et_content)).getInputType());
            s = device.act("tap:获取验证码");
            assertTrue(s, s.contains("[toast] 请正确输入手机号"));
            assertEquals(2, ((RecyclerView) view(R.id.rv_guide)).getAdapter().getItemCount());
            click(tile(R.id.rv_guide, 1).findViewById(R.id.iv_step));
            assertEquals(WebViewWithShareWxActivity.class, device.current().getClass());
            // A step tile opens only its own image. The guide button opens all step images joined
            // by '#'.
            assertEquals("http://files.example/files/step_2.png", device.current().getIntent().getStringExtra("URL"));
            device.current().finish();
            device.settle();
            click(view(R.id.iv_guide));
            assertEquals("http://files.example/files/step_1.png#http://files.example/files/step_2.png", device.current().getIntent().getStringExtra("URL"));
            JsonObject data = new JsonObject(), vo;
            synchronized (srv) {
                vo = task("t1").deepCopy();
            }
            // The launched bean carries fields as JSON text, so the array is turned into its
            // string form.
            vo.addProperty("fields", vo.get("fields").toString());
            data.add("taskDetailVo", vo);
            // Opening from an intent with the bean must give the same guide, fields and code row
            // as opening from the wall.
            device.launch(new Intent(RuntimeEnvironment.getApplication(), InternalTaskDetailActivity.class).putExtra("type", 1)
                    .putExtra("taskDetail", new Gson().fromJson(data, InternalDoPanicBuyingBean.DataBean.class)));
            device.settle();
            assertEquals(2, ((RecyclerView) view(R.id.rv_guide)).getAdapter().getItemCount());
            assertEquals(1, ((RecyclerView) view(R.id.rv_fields)).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, view(R.id.ll_code).getVisibility());
        } finally {
            amount("t1", left - amount("t1", 0));
        }
    }

    @Test
    public void startTaskOpensStartUrlAndEnablesCommit() throws Exception {
        JsonElement fields;
        // t2's fields are emptied only while its screen loads, so it shows neither the code nor
        // the upload row. They are restored right after.
        synchronized (srv) {
            fields = task("t2").get("fields");
            task("t2").add("fields", new JsonArray());
        }
        try {
            open("关注公众号");
        } finally {
            synchronized (srv) {
                task("t2").add("fields", fields);
            }
        }
        assertEquals(View.GONE, view(R.id.ll_code).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_upload).getVisibility());
        assertFalse(view(R.id.btn_commit).isEnabled());
        view(R.id.btn_starttask).performClick();
        // Starting the task opens its start URL in a browser view.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://files.example/files/task_start.html", i.getDataString());
        device.settle();
        // Commit is enabled only after the task has been started, and the start hint is hidden
        // then.
        assertTrue(view(R.id.btn_commit).isEnabled());
        assertEquals(View.GONE, view(R.id.tv_hint_starttask).getVisibility());
        assertTrue(device.act("tap:提交审核").contains("确定提交任务进行审核吗？"));
    }

    @Test
    public void smsCodeIsSentAndCheckedAtSubmit() throws Exception {
        int left = amount("t1", 0);
        try {
            String s = open("注册领红包");
            assertTrue(s, s.contains("验证码") && view(R.id.ll_upload).getVisibility() == View.VISIBLE);
            s = device.act("tap:获取验证码");
            assertTrue(s, s.contains("[toast] 请正确输入手机号"));
            // A 7-digit number is refused like an empty one. The 11-digit number is accepted.
            device.act("type:et_content=1380013");
            s = device.act("tap:获取验证码");
            assertTrue(s, s.contains("[toast] 请正确输入手机号"));
            device.act("type:et_content=13800138000");
            s = device.act("tap:获取验证码");
            // After sending, the code button counts down as 00:ss and stays disabled.
            assertTrue(s, s.contains("[toast] 短信已经发送，请注意查收") && s.matches("(?s).*\n  00:[0-5]\\d\n.*"));
            assertFalse(view(R.id.tv_get_code).isEnabled());
            assertEquals("13800138000", lastSms("phoneNum"));
            device.act("tap:开始任务");
            // Submit checks in this order: code present, code correct, then at least one image.
            assertTrue(click(view(R.id.btn_commit)).contains("[toast] 请填写验证码"));
            device.act("type:et_code=0000");
            assertTrue(click(view(R.id.btn_commit)).contains("[toast] 验证码错误"));
            device.act("type:et_code=" + lastSms("msgCode"));
            assertTrue(click(view(R.id.btn_commit)).contains("[toast] 该任务需要至少上传一张图片"));
        } finally {
            amount("t1", left - amount("t1", 0));
        }
    }

    @Test
    public void imagesArePickedWithinLimitsAndRemoved() throws Exception {
        int left = amount("t1", 0);
        try {
            open("注册领红包");
            RecyclerView rv = (RecyclerView) view(R.id.rv_image);
            // 6 MB is over the 5 MB limit, so only the add tile remains (count 1).
            assertTrue(pick(image(6 * 1024 * 1024)).contains("[toast] 文件不能超过5Mb哦"));
            assertEquals(1, rv.getAdapter().getItemCount());
            pick(image(1));
            pick(image(1));
            // Two picked images plus the add tile make 3. With the limit of 2, the add tile then
            // refuses.
            assertEquals(3, rv.getAdapter().getItemCount());
            assertTrue(click(tile(R.id.rv_image, 0).findViewById(R.id.iv)).contains("[toast] 该任务图片数量上限为2张哦"));
            // Tile 2 is a picked image. Confirming its removal leaves 2 tiles.
            assertTrue(click(tile(R.id.rv_image, 2).findViewById(R.id.iv)).contains("确定取消选择该图片？"));
            device.act("dialog:确定");
            assertEquals(2, rv.getAdapter().getItemCount());
        } finally {
            amount("t1", left - amount("t1", 0));
        }
    }

    @Test
    public void proofIsSubmittedAndTaskGoesToReview() throws Exception {
        open("关注公众号");
        device.act("tap:开始任务");
        assertTrue(device.act("tap:提交审核").contains("[toast] 填写完整信息才能提交审核"));
        device.act("type:et_content=小明");
        assertTrue(device.act("tap:提交审核").contains("确定提交任务进行审核吗？"));
        String s = device.act("dialog:确定");
        assertTrue(s, s.contains("[toast] 提交审核成功"));
        ((RecyclerView) view(R.id.rv)).scrollToPosition(4);
        // Scrolled to position 4 so the t2 row is laid out and described.
        s = device.act("wait");
        assertTrue(s, s.contains("关注公众号\n  剩余50份\n  关注\n  审核中"));
        // A submitted proof leaves the held record at 2, shown as under review, with the typed
        // field stored.
        assertEquals(2, held("t2").get("statusFlag").getAsInt());
        assertEquals("[{\"nickname\":\"小明\"}]", held("t2").get("fields").toString());
    }

    @Test
    public void imagesAreUploadedThroughQiniuBeforeProof() throws Exception {
        int left = amount("t1", 0);
        try {
            open("注册领红包");
            device.act("type:et_content=13800138000");
            device.act("tap:获取验证码");
            device.act("type:et_code=" + lastSms("msgCode"));
            File[] f = {image(1), image(2)};
            pick(f[0]);
            pick(f[1]);
            device.act("tap:开始任务");
            click(view(R.id.btn_commit));
            synchronized (srv) {
                // With the held record at 3 the submit is refused. Back at 1 it succeeds.
                held("t1").addProperty("statusFlag", 3);
            }
            assertTrue(device.act("dialog:确定").contains("[toast] 提交失败，请稍后重试"));
            synchronized (srv) {
                held("t1").addProperty("statusFlag", 1);
            }
            click(view(R.id.btn_commit));
            String s = device.act("dialog:确定");
            assertTrue(s, s.contains("[toast] 提交审核成功"));
            JsonObject fields = held("t1").getAsJsonArray("fields").get(0).getAsJsonObject();
            assertEquals("13800138000", fields.get("mobile").getAsString());
            JsonObject urls = new JsonParser().parse(fields.get("imagesUrl").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
            assertEquals(urls.toString(), 2, urls.size());
            for (int i = 0; i < 2; i++) {
                // The key is the URL without the image base. Either upload may hold either file,
                // so each is matched against both.
                String url = urls.get("" + (i + 1)).getAsString(), key = url.substring(AppConfig.imageBaseUrl.length());
                assertTrue(url, url.startsWith(AppConfig.imageBaseUrl + AppConfig.phoneId + "_t1_"));
                assertTrue(url, Arrays.equals(Files.readAllBytes(f[0].toPath()), srv.uploaded(key)) || Arrays.equals(Files.readAllBytes(f[1].toPath()), srv.uploaded(key)));
            }
            // The two images must get distinct URLs.
            assertNotEquals(urls.get("1"), urls.get("2"));
        } finally {
            amount("t1", left - amount("t1", 0));
        }
    }

    @Test
    public void unreachableDetailSaysSoAndCloses() throws Exception {
        device = new Start().open();
        // Detail requests fail while cut off. The old proxy port is always put back.
        String port = WallTest.cutOff();
        try {
            device.act("tap:关注公众号");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertTrue(ShadowToast.showedToast("获取任务详情失败，请稍后再试"));
        assertEquals(MainActivity.class, device.current().getClass());
    }

    @Test
    public void refusedProofSaysSubmitFailedAndStays() throws Exception {
        open("关注公众号");
        device.act("tap:开始任务");
        device.act("type:et_content=小明");
        device.act("tap:提交审核");
        synchronized (srv) {
            held("t2").addProperty("statusFlag", 3);
        }
        assertTrue(device.act("dialog:确定").contains("[toast] 提交失败，请稍后重试"));
        assertEquals(InternalTaskDetailActivity.class, device.current().getClass());
    }
}
