/*
 * Shows seven share options in a four-column grid and carries out the tapped one using a QR code
 * image stored on external storage. initViews fills the parallel icon and title lists and the
 * package list for the first five options, then starts building the QR image. That build also sets
 * the shared AppConfig paths. initData then wires the adapter, so a tap reaches shareTo with its
 * index. Indices 0 to 4 share the image through the matching app once it is found to be installed,
 * index 5 opens the invite screen, and index 6 copies the device id. onResume rebuilds the image
 * if its file is gone.
 */
package com.velrono.expert.module.share.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.base.BaseFragment;
import com.velrono.expert.listener.OnItemClickListener;
import com.velrono.expert.module.share.adapter.ShareAdapter;
import com.velrono.expert.module.tasks.view.QrcodeInviteActivity;
import com.velrono.expert.util.AppConfig;
import com.velrono.expert.util.AppUtils;
import com.velrono.expert.util.ClipboardUtil;
import com.velrono.expert.util.FileUtils;
import com.velrono.expert.util.QrCodeUtil;
import com.velrono.expert.util.ShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends BaseFragment {

    private final String TAG = "ShareFragment";
    @BindView(R.id.rv_share)
    RecyclerView mRvShare;
    /**
     * Entry i of iconResIds and entry i of shareTitles describe the same tile; packageNames only
     * covers indices 0 to 4.
     */
    private List<Integer> iconResIds = new ArrayList<>();
    private List<String> shareTitles = new ArrayList<>();
    private ShareAdapter shareAdapter;

    private String wechatPackage = "com.tencent.mm";
    private String qqPackage = "com.tencent.mobileqq";
    private String qzonePackage = "com.qzone";
    private String weiboPackage = "com.sina.weibo";

    private List<String> packageNames = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void initViews() {
        iconResIds.add(R.mipmap.icon_moments);
        iconResIds.add(R.mipmap.icon_wechat);
        iconResIds.add(R.mipmap.icon_qq);
        iconResIds.add(R.mipmap.icon_qzone);
        iconResIds.add(R.mipmap.icon_weibo);
        iconResIds.add(R.mipmap.icon_qrcode);
        iconResIds.add(R.mipmap.icon_link);

        shareTitles.add("朋友圈");
        shareTitles.add("微信");
        shareTitles.add("QQ");
        shareTitles.add("QQ空间");
        shareTitles.add("微博");
        shareTitles.add("二维码");
        shareTitles.add("复制链接");

        // WeChat is listed twice because the moments tile (0) and the friend tile (1) both go
        // through that app; this keeps packageNames aligned with the first five tiles.
        packageNames.add(wechatPackage);
        packageNames.add(wechatPackage);
        packageNames.add(qqPackage);
        packageNames.add(qzonePackage);
        packageNames.add(weiboPackage);

        // Runs here so that AppConfig.qrCodePath is set before any tile can be tapped.
        generateQrcode(MyApplication.getInstance().getConfigDeviceId());
    }

    @Override
    public void initData() {
        // Four columns lay the seven tiles out as a row of four and a row of three.
        mRvShare.setLayoutManager(new GridLayoutManager(MyApplication.getAppContext(), 4));
        shareAdapter = new ShareAdapter(MyApplication.getAppContext(), iconResIds, shareTitles, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e(TAG, "点击了：" + shareTitles.get(position));
                shareTo(position);
            }
        });
        mRvShare.setAdapter(shareAdapter);
    }

    private void shareTo(int position) {
        // Indices 5 and 6 have no packageNames entry, so they must be split off before
        // packageNames.get, which would throw for them.
        if(position < 5){   //前五个进行对应分享
            if(AppUtils.isAppInstalled(MyApplication.getAppContext(),packageNames.get(position))){      //安装了对应的app

                notifyMediaScanner();

                switch (position){
                    case 0:     //分享到朋友圈
                        ShareUtil.shareImageToWeChatMoments(getContext(),AppConfig.qrCodePath);
                        break;
                    case 1:
                        ShareUtil.shareImageToWeChatFriend(getContext(),AppConfig.qrCodePath);
                        break;
                    case 2:
                        ShareUtil.shareImageToQq(getContext(),AppConfig.qrCodePath);
                        break;
                    case 3:
                        ShareUtil.shareImageToQzone(getContext(),AppConfig.qrCodePath);
                        break;
                    case 4:
                        ShareUtil.shareImageToWeibo(getContext(),AppConfig.qrCodePath);
                        break;
                }
            }else{
                AppUtils.showToast("未安装该应用");
            }
        }else {     //后两个是二维码和复制链接
            switch (position){
                case 5:
                    getContext().startActivity(new Intent(getContext(), QrcodeInviteActivity.class));
                    break;
                case 6:
                    // The copied text is the device id, the same content that generateQrcode
                    // encodes into the image.
                    ClipboardUtil.copyText(MyApplication.getInstance().getConfigDeviceId(),getContext());
                    AppUtils.showToast("推广内容已复制于剪切板！您可以发给好友进行推广哦~");
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果二维码文件不存在，重新生成一个
        if(!new File(AppConfig.cacheDir + AppConfig.qrCodeFileName).exists()){
            // This checks the path that the last generateQrcode call wrote to, so it only works
            // after initViews has set cacheDir.
            generateQrcode(MyApplication.getInstance().getConfigDeviceId());
        }
    }

    private void generateQrcode(String content) {
        //构建二维码 图片文件夹
        AppConfig.cacheDir= Environment.getExternalStorageDirectory().toString()+ File.separator;
        // cacheDir is rebuilt from the storage root on every call, so calling again from onResume
        // gives the same folder rather than appending "cfdb/" a second time.
        AppConfig.cacheDir=AppConfig.cacheDir+"cfdb/";
        AppConfig.qrCodePath=AppConfig.cacheDir+AppConfig.qrCodeFileName;
        File file=new File(AppConfig.cacheDir);
        if(!file.exists()){
            file.mkdirs();
        }
        new FileUtils().saveResourceBitmap(MyApplication.getAppContext(),R.mipmap.icon_qrcode,"qrcode.png");
        final String filePath = AppConfig.cacheDir + AppConfig.qrCodeFileName;

        // The image is 800 by 800 pixels; width is passed for both dimensions.
        int width = 800;
        //开启子线程生成二维码
        new Thread(new Runnable() {
            // Nothing waits for this thread, so a tile tapped right after startup may find the
            // image not yet written.
            @Override
            public void run() {
                // Runs off the main thread, so the logo is read through the application's resources,
                // which stay usable after the fragment is detached.
                QrCodeUtil.createQrCodeFile(MyApplication.getAppContext(), content,AppConfig.shareText,width,width, BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.mipmap.logo), filePath);
            }
        }).start();
    }

    //通知媒体库更新,否则不会显示在媒体库中的文件夹中
    private void notifyMediaScanner() {
        Intent scannerIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // This is the same file as AppConfig.qrCodePath, built from cacheDir and the file name.
        Uri scannerUri = Uri.fromFile(new File(AppConfig.cacheDir,AppConfig.qrCodeFileName));
        scannerIntent.setData(scannerUri);
        // sendBroadcast only queues the request; sharing continues without waiting for the scan to
        // finish.
        MyApplication.getAppContext().sendBroadcast(scannerIntent);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
