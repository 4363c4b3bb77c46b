/*
 * Shows a full-screen download progress page for the update service and lets the user cancel it.
 * Each time it resumes, while the application reports an update download in progress and the
 * activity has not yet been stopped, it starts and binds the download service. On connect it
 * registers its ProgressCallback and asks the binder to start, which does nothing if a download is
 * already running. Percentages arrive as Integers and "finish" closes the page; on destroy it
 * unbinds and stops the service if the download was marked stopped.
 */
package com.velrono.expert.module.splash.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.module.splash.DownloadService;

public class NotificationUpdateActivity extends Activity {
    private TextView cancelButton;

    private ProgressBar progressBar;

    private String title;

    private TextView progressText;

    private DownloadService.DownloadBinder downloadBinder;

    private boolean bound;
    private MyApplication app;


    /**
     * Cleared in onStop and never set back, so binding happens only until this instance is first
     * stopped.
     */
    private boolean active = true;

    ServiceConnection serviceConnection = new ServiceConnection() {


        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }

        public void onServiceConnected(ComponentName name,
                                       IBinder service) {

            // Binding happens within the same process, so the IBinder is the service's own
            // DownloadBinder object.
            downloadBinder = (DownloadService.DownloadBinder) service;
            bound = true;
            // The listener is registered before start so the first progress report is not missed.
            downloadBinder.setProgressListener(progressCallback);
            downloadBinder.startDownload();
        }

    };

    private ProgressCallback progressCallback = new ProgressCallback() {

        // Called from the worker thread with an Integer percent, and from the service's
        // main-thread handler or installApk with "finish".
        public void onProgress(Object value) {
            if ("finish".equals(value)) {
                finish();
            } else {
                int progress = (Integer) value;
                progressBar.setProgress(progress);
                // The percent travels as message.what, so the text is set on this activity's main
                // thread rather than on the worker thread.
                progressHandler.sendEmptyMessage(progress);
            }
        }
    };
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message message) {
            progressText.setText("下载更新包中，进度 " + message.what + "% ...");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update);
        this.app= MyApplication.getInstance();
        // Stretch the window to fill the screen, centred.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wmlp);

        cancelButton = findViewById(R.id.cancel);
        progressText = findViewById(R.id.currentPos);
        progressBar = findViewById(R.id.progressbar1);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The binder is null until the service connects; cancelling sets the stop flag,
                // then sends message 2 so the notification is removed and "finish" is delivered.
                if (downloadBinder != null) {
                    downloadBinder.cancelDownload();
                    downloadBinder.sendCancelMessage();
                }
                finish();
                // Closes every open activity of the app, not just this one, after a cancel.
                MyApplication.getInstance().finishAllActivities();
            }
        });


    }

    @Override
    protected void onResume() {


        super.onResume();

        // startService comes before bindService so the service outlives this activity's binding
        // until stopService is called.
        if (this.active && app.isDownloadingUpdate()) {
            Intent intent = new Intent(this, DownloadService.class);
            startService(intent);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        System.out.println(" notification  onresume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (this.active && app.isDownloadingUpdate()) {
            Intent i = new Intent(this, DownloadService.class);
            startService(i);
            bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        System.out.println(" notification  onNewIntent");
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println(" notification  onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.active = false;
        System.out.println(" notification  onStop");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();



        if (bound) {
            System.out.println(" onDestroy   unbindservice");
            unbindService(serviceConnection);
        }

        // Stop the service only when the download is marked stopped: finished, cancelled or
        // failed; a running download keeps its service alive.
        if (downloadBinder != null && downloadBinder.isDownloadStopped()) {

            System.out.println(" onDestroy  stopservice");
            stopService(new Intent(this, DownloadService.class));
        }
    }

    /**
     * Receives either an Integer percent or the string "finish", hence the Object parameter.
     */
    public interface ProgressCallback {

        void onProgress(Object progress);
    }
}
