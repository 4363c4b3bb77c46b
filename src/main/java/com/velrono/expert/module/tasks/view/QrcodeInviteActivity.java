/*
 * Activity that shows an invite QR code image read from a cache file and lets the user share it.
 * If the file is missing when the views are set up or the screen resumes, it is generated on a
 * background thread from the device id, a share text and a bundled background bitmap. Views are
 * reached two ways: by findViewById into the plain fields, and by ButterKnife into the @BindView
 * fields in onCreate. A long press on the image and the send button both run the same share
 * routine.
 */
package com.velrono.expert.module.tasks.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.base.BaseActivity;
import com.velrono.expert.util.AppConfig;
import com.velrono.expert.util.AppUtils;
import com.velrono.expert.util.FileUtils;
import com.velrono.expert.util.QrCodeUtil;
import com.velrono.expert.util.ShareUtil;

import java.io.File;
import java.util.Random;

public class QrcodeInviteActivity extends BaseActivity {
    /**
     * Filled by findViewById in initViews and again in initData. They point at the same ids as
     * mLlBack, mIvQrCode and mBtSendTo below.
     */
    private ViewGroup backLayout;
    private ImageView qrCodeImage;
    private Button sendButton;
    /**
     * Null until initViews assigns it. shareQrCodeToQq and createQrCodeFile pass it on, so they
     * depend on initViews having run.
     */
    private Context context;
    /**
     * Built once per instance. createQrCodeFile builds the same path again from the same AppConfig
     * values.
     */
    String qrCodePath = AppConfig.cacheDir + AppConfig.qrCodeFileName;

    @BindView(R.id.ivQrCode)
    ImageView mIvQrCode;
    @BindView(R.id.btSendTo)
    Button mBtSendTo;
    @BindView(R.id.rlBtn)
    RelativeLayout mRlBtn;
    @BindView(R.id.tvBack)
    TextView mTvBack;
    @BindView(R.id.llBack)
    LinearLayout mLlBack;
    @BindView(R.id.tvPageTitle)
    TextView mTvPageTitle;
    @BindView(R.id.rlTitle)
    RelativeLayout mRlTitle;
    @BindView(R.id.rlQrcode)
    RelativeLayout mRlQrcode;
    @BindView(R.id.linearLayout1)
    LinearLayout mLinearLayout1;

    @Override
    public int getLayoutId() {
        return R.layout.qrcode_invite;
    }

    @Override
    public void initViews() {
        backLayout = (ViewGroup) findViewById(R.id.llBack);
        qrCodeImage = (ImageView) findViewById(R.id.ivQrCode);
        sendButton = (Button) findViewById(R.id.btSendTo);

        context = this;

        // A cached file is decoded and shown right away. Otherwise generation starts in the
        // background and this method sets no image.
        if (new File(qrCodePath).exists()) {
            Bitmap bm = BitmapFactory.decodeFile(qrCodePath);
            qrCodeImage.setImageBitmap(bm);

        } else {
            createQrCodeFile(MyApplication.getInstance().getConfigDeviceId());
        }
    }

    @Override
    public void initData() {

        // Repeats the lookups from initViews, so attaching listeners here does not rely on
        // initViews having filled these fields first.
        backLayout = (ViewGroup) findViewById(R.id.llBack);
        qrCodeImage = (ImageView) findViewById(R.id.ivQrCode);
        sendButton = (Button) findViewById(R.id.btSendTo);

        qrCodeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //长按事件
                shareQrCodeToQq();
                // Returning false reports the long press as not consumed to the view's touch
                // handling.
                return false;
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareQrCodeToQq();
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * First writes the bundled background bitmap out as "qrcode.png" and shows a toast. It shares
     * the file at qrCodePath only if the target package is installed, and otherwise shows a second
     * toast.
     */
    private void shareQrCodeToQq() {
        FileUtils fileUtils = new FileUtils();
        fileUtils.saveResourceBitmap(this.context, R.mipmap.qrcodebg, "qrcode.png");

        Toast.makeText(this.context, "二维码已保存", Toast.LENGTH_SHORT).show();
        if (AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
            ShareUtil.shareImageToQq(this.context, qrCodePath);
        } else {
            Toast.makeText(this.context, "QQ未安装", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recreates the cache file if it disappeared while the activity was in the background.
        if (!new File(qrCodePath).exists()) {
            createQrCodeFile(MyApplication.getInstance().getConfigDeviceId());
        }
    }

    private void createQrCodeFile(final String deviceId) {
        FileUtils fileUtils = new FileUtils();
        fileUtils.saveResourceBitmap(this.context, R.mipmap.qrcodebg, "qrcode.png");

        // filePath is final so the background runnable can read it.
        final String filePath = AppConfig.cacheDir + AppConfig.qrCodeFileName;
        Random random = new Random();
        // nextInt(251) yields 0 to 250, so size falls between 50 and 300 inclusive.
        final int size = random.nextInt(251) + 50;

        // Encoding and writing the image run off the main thread. QrCodeUtil gets an 800 by 800
        // size, the decoded background bitmap and the target path, and returns whether it
        // succeeded.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (QrCodeUtil.createQrCodeFile(context, deviceId, AppConfig.shareText, 800,
                        800, BitmapFactory.decodeResource(getResources(), R.mipmap.qrcodebg), filePath)) {
                    // On success a runnable is posted back to the main thread, the only thread
                    // allowed to touch views. Its body is empty.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After asking the application to finish its top activity, the event still goes to
            // super, so the default back-key handling also runs.
            MyApplication.getInstance().finishTopActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate and needs every @BindView id present in the current
        // content view by this point.
        ButterKnife.bind(this);
    }


    /**
     * Wired to the ivBack view by QrcodeInviteActivity_ViewBinding, not by a listener set in this
     * class.
     */
    @OnClick(R.id.ivBack)
    public void onClick(View view) {
        MyApplication.getInstance().finishTopActivity();
    }
}
