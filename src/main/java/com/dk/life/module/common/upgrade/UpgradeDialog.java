/*
 * Shows an upgrade prompt that downloads and installs a new APK in place. onCreate builds the
 * views, hides the cancel button when the update is forced and puts the confirm button in its
 * download state. Pressing it hands a progress listener to UpgradeManager, whose events drive
 * updateProgress and then switch the button to install, which is clicked at once, or to retry. The
 * dismissed flag, set in dismiss, makes every later download event leave the views alone.
 */
package com.dk.life.module.common.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.communal.utils.ApkInstallUtil;
import com.dk.frame.utils.ScreenUtil;
import com.dk.frame.utils.ToastUtils;
import com.dk.life.module.common.R;
import com.dk.life.module.common.upgrade.bean.RspVersionCheckBean;

class UpgradeDialog extends Dialog {

    /**
     * Read once in the constructor; the content view is 85% of it wide, e.g. 1080 px gives 918.
     */
    private int screenWidth = -1;

    protected final RspVersionCheckBean versionInfo;

    /**
     * -1 means nothing drawn yet, so the first value, even 0, always updates the bar.
     */
    protected int lastProgress = -1;

    /**
     * Set by dismiss, which cancel also reaches, so download events arriving after the dialog
     * closes do not touch its views.
     */
    private boolean dismissed = false;

    protected TextView titleView, contentView;

    protected Button cancelButton, confirmButton;

    protected View dividerView;

    protected View progressContainer;

    protected ProgressBar progressBar;

    protected TextView progressText;

    protected RelativeLayout progressLayout;

    protected Context context;

    /**
     * Kept in a field because UpgradeManager's broadcaster holds listeners only through weak
     * references; without this strong reference the listener could be collected mid download and
     * the dialog would stop updating.
     */
    private ApkDownloader.DownloadProgressListener downloadListener;

    public UpgradeDialog(Context context, RspVersionCheckBean verNode) {
        super(context , R.style.CommonDialogStyle);
        this.context = context;
        this.versionInfo = verNode;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        screenWidth = ScreenUtil.getScreenWidth(context);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        dismissed = true;
        super.dismiss();
    }

    /**
     * Only the exact value 1 forces the update; any other value keeps the cancel button.
     */
    private boolean isForceUpdate(){
        return (1 == versionInfo.getBean().getIsForce());
    }

    protected void initViews() {
        LayoutInflater inflater = getLayoutInflater();
        View dlgView = inflater.inflate(R.layout.life_update_dialog_ly,null);
        progressLayout = (RelativeLayout) dlgView.findViewById(R.id.life_update_progerss_ly);
        titleView = (TextView) dlgView.findViewById(R.id.life_update_title);
        contentView = (TextView) dlgView.findViewById(R.id.life_update_content);
        contentView.setText(Html.fromHtml(versionInfo.getBean().getPrompt()));
        cancelButton = (Button) dlgView.findViewById(R.id.life_update_dialog_btn_cancel);
        confirmButton = (Button) dlgView.findViewById(R.id.life_update_dialog_btn_update);
        dividerView = dlgView.findViewById(R.id.life_dialog_left_btn_line);
        boolean forceFlag = isForceUpdate();
        applyForceMode(forceFlag);
        setButtonState(0);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams((int)(screenWidth *0.85),ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(dlgView,layoutParam);
    }

    private void applyForceMode(boolean forceFlag){
        if(forceFlag){
            //设置界面为强制模式
            if(cancelButton.getVisibility() != View.GONE){
                cancelButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
        }else{
            if(cancelButton.getVisibility() != View.VISIBLE){
                cancelButton.setBackgroundResource(R.drawable.life_dialog_left_btn_bg_style);
                cancelButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // cancel closes the dialog through dismiss, so a running download stops
                    // updating this dialog but keeps going in UpgradeManager.
                    cancel();
                }
            });
        }
    }


    /**
     * @param statue
     * 0,表示更新
     * 1,表示安装
     * 2,表示下载失败
     */
    private void setButtonState(int statue) {
        if(confirmButton.getVisibility() != View.VISIBLE){
            confirmButton.setVisibility(View.VISIBLE);
        }
        // Values other than 0, 1 or 2 only make the button visible and leave its text and click
        // handler as they were.
        switch (statue) {
            case 0:
                confirmButton.setText(R.string.upgrade_dialog_btn_download);
                confirmButton.setBackgroundResource(R.drawable.life_dialog_right_btn_bg_normal_style);
                confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The cancel button takes the single-button background because it is the
                        // only button left while the bar shows; in force mode it is hidden,
                        // leaving only the progress.
                        cancelButton.setBackgroundResource(R.drawable.life_dialog_single_btn_bg_style);
                        confirmButton.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                        startDownload();
                    }
                });
                break;
            case 1:
                confirmButton.setText(R.string.upgrade_dialog_btn_install);
                dividerView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                confirmButton.setBackgroundResource(R.drawable.life_dialog_right_btn_bg_style);
                confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ApkInstallUtil.install(context, versionInfo.getBean().getApkFile());
                    }
                });
                break;
            case 2:
                dividerView.setVisibility(View.VISIBLE);
                confirmButton.setText(context.getString(R.string.upgrade_dialog_btn_download_failure));
                confirmButton.setBackgroundResource(R.drawable.life_dialog_right_btn_bg_style);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmButton.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                        startDownload();
                    }
                });
                break;
        }
    }

    private void updateProgress(int progress) {
        // A negative value hides the progress area and resets lastProgress, so a later download
        // redraws from its first value; nothing happens if the area was never looked up.
        if (progress < 0) {
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                lastProgress = -1;
            }
        } else {
            // Looked up lazily through the dialog; this is the same layout as progressLayout,
            // since both use life_update_progerss_ly.
            if (progressContainer == null) {
                progressContainer = this.findViewById(R.id.life_update_progerss_ly);
                progressBar = (ProgressBar) progressContainer.findViewById(R.id.life_update_progerss);
                progressText = (TextView) progressContainer.findViewById(R.id.life_update_progerss_txt);
            }
            if (progressContainer.getVisibility() != View.VISIBLE) {
                progressContainer.setVisibility(View.VISIBLE);
            }
            // Skips redraws while the integer percent is unchanged, e.g. 25.3% and 25.9% both land
            // on 25.
            if (lastProgress != progress) {
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
                lastProgress = progress;
            }
        }
    }

    private void startDownload() {
        // A dismissed dialog never starts a download; updateProgress(0) shows an empty bar before
        // any event arrives.
        if (!dismissed) {
            updateProgress(0);
            downloadListener = new ApkDownloader.DownloadProgressListener() {

                @Override
                public void onStart() {
                    if (dismissed) { }
                }

                @Override
                public void onPrepare() {
                    if (dismissed) { }
                }

                @Override
                public void onProgress(int soFarBytes, int totalBytes) {
                    if (!dismissed) {
                        // Float math keeps soFarBytes * 100 from overflowing int: 512 of 2048
                        // bytes gives 25.0, cast to 25.
                        int progress = (int) (soFarBytes * 100.0f / totalBytes);
                        updateProgress(progress);
                    }
                }

                @Override
                public void onComplete(boolean success, String apkPath) {
                    if (!dismissed) {//下载完成
                        if (success) {
                            // The downloaded path is stored on the bean before the install state
                            // is set, because the install click reads it from there.
                            versionInfo.getBean().setApkFile(apkPath);
                            updateProgress(-1);
                            setButtonState(1);
                            // The programmatic click starts the install at once; the install
                            // button stays for another attempt.
                            confirmButton.performClick();
                        } else {//下载失败
                            ToastUtils.show(context, context.getString(R.string.upgrade_dialog_download_failure_retry),
                                    1);
                            updateProgress(-1);
                            setButtonState(2);
                        }
                    }
                }

                @Override
                public void onFinish() {
                }

            };
            // UpgradeManager either starts a new download or, if one is still running, adds this
            // listener to it, so a reopened dialog follows the download already in progress.
            UpgradeManager.getInstance().downloadApk(getContext(), versionInfo, downloadListener);
        }
    }
}
