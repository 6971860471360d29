/*
 * Shows an update prompt, downloads an APK over HTTP on a background thread into a fixed file, and
 * then launches the system installer. Control runs from checkUpdateInfo to the notice dialog, then
 * on confirmation to the progress dialog and the download thread, which reports back through
 * mHandler with message codes. The handler updates the progress bar, starts installation, or
 * closes the dialog on failure. With forceUpdate set, the dialogs are non-cancellable, and after a
 * failure or an install a dialog is shown again. Installation goes ahead only when the downloaded
 * archive carries the same signatures as the running app.
 */
package com.soltevan.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltevan.android.R;
import com.soltevan.android.config.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager {

    private String apkUrl = null;
    private Boolean forceUpdate = false;
    private ProgressBar mProgress;
    private TextView progressText;

    private Dialog downloadDialog;
    private Dialog noticeDialog;
    /* 进度条与通知ui刷新的handler和msg常量 */
    private static final int DOWN_UPDATE = 1;

    private static final int DOWN_OVER = 2;

    private static final int DOWN_FAILED = 3;

    /**
     * Percentage written by the download thread and read by mHandler on DOWN_UPDATE. The message
     * carries no value, so the handler shows whatever this holds when it runs.
     */
    private int progress;

    private Thread downLoadThread;

    /**
     * Set by the download dialog's cancel button. The download loop checks it after each chunk and
     * stops without posting DOWN_OVER, so a cancelled download is not installed.
     */
    private boolean interceptFlag = false;

    private Context mContext;
    private String message;

    /**
     * Color resource id filled in by changeColor. It stays 0 until then, which is why
     * changeDownloadDialogTheme calls changeColor first.
     */
    private int mColor;

    // 软件下载至本地路径及名称
    private static final String savePathAndFileName = Constants.DOWNLOAD_PATH + "sfysRelease.apk";

    /**
     * Only stores its arguments; nothing is shown until checkUpdateInfo. mHandler is created along
     * with the instance, so it binds to the constructing thread's Looper, and that thread must be
     * the one that owns the dialogs' views.
     */
    public UpdateManager(Context mContext, String apkUrl, Boolean forceUpdate, String message) {
        this.mContext = mContext;
        this.apkUrl = apkUrl;
        this.forceUpdate = forceUpdate;
        this.message = message;
    }

    /**
     * Entry point. It only shows the notice dialog; everything after that depends on which button
     * the user taps.
     */
    public void checkUpdateInfo() {
        showNoticeDialog();
    }

    // 显示自定义提示框
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View v;
        // A forced update uses layout special_1 and ignores back presses and outside touches;
        // otherwise special_2 is used.
        if (forceUpdate) {
            v = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_special_1, null);
            builder.setCancelable(false);
        } else {
            v = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_special_2, null);
        }
        builder.setView(v);
        noticeDialog = builder.create();
        // The later button is null-checked because the layout in use may not contain it. The
        // update button and message view are used without a check, so both layouts must define
        // them.
        View laterButton = v.findViewById(R.id.tv_update_later);
        if (laterButton != null) {
            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeDialog.dismiss();
                }
            });
        }
        View updateButton = v.findViewById(R.id.tv_update_now);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt closes before the progress dialog opens, and opening that dialog
                // starts the download right away.
                noticeDialog.dismiss();
                showDownloadDialog();
            }
        });
        // 提示的文字内容
        TextView msgTextView = (TextView) v.findViewById(R.id.tv_dialog_message);
        msgTextView.setText(message);
        noticeDialog.show();
    }

    // 应用自定义更新框的对应样式设置
    private void changeColor() {
        mColor = R.color.theme_color;
    }

    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.new_version_downloading);
        View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        progressText = (TextView) v.findViewById(R.id.progressText);
        builder.setView(v);
        // Without a forced update the dialog gets a cancel button that sets interceptFlag. With
        // one, there is no button and the dialog cannot be cancelled, so the download ends only by
        // finishing or failing.
        if (!forceUpdate) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    interceptFlag = true;
                }
            });
        } else {
            builder.setCancelable(false);
        }
        downloadDialog = builder.create();
        downloadDialog.show();
        // Runs after show(), because the title views it looks up belong to the dialog's window
        // content, which is built when the dialog is shown.
        changeDownloadDialogTheme();//应用自定义更新框的对应样式设置
        // Started only after mProgress and progressText are assigned above, since the first
        // DOWN_UPDATE uses them.
        downloadApk();
    }

    /**
     * 应用自定义更新框的对应样式设置
     */
    private void changeDownloadDialogTheme() {
        changeColor();
        Resources res = mContext.getResources();
        // Platform view ids are found by name at run time. findViewById may return null for the
        // divider, hence the check.
        int titleDividerId = res.getIdentifier("titleDivider", "id", "android");
        View titleDivider = downloadDialog.findViewById(titleDividerId);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(res.getColor(mColor));
        }
        // The fully qualified name android:id/alertTitle is passed with null type and package, a
        // form getIdentifier also accepts.
        int alertTitleId = res.getIdentifier("android:id/alertTitle", null, null);
        TextView dialogTitle = (TextView) downloadDialog.findViewById(alertTitleId);
        dialogTitle.setTextColor(res.getColor(mColor));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the handler's Looper, so dialogs and views are touched only here, while the
            // download thread just posts codes.
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    progressText.setText(progress + "%");
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                // On failure a forced update goes back to the notice dialog so the user can try
                // again; otherwise the progress dialog simply closes.
                case DOWN_FAILED:
                    downloadDialog.dismiss();
                    if (forceUpdate) {
                        showNoticeDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Streams the response into savePathAndFileName in 1024-byte chunks, replacing any earlier
     * file. Each chunk posts DOWN_UPDATE, a read of zero or fewer bytes posts DOWN_OVER, and a
     * malformed URL or an I/O error posts DOWN_FAILED.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(savePathAndFileName);
                FileOutputStream fos = new FileOutputStream(file);

                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numRead = is.read(buf);
                    count += numRead;
                    // The length is the size the server reported. After 256 of 1024 KB this gives
                    // 25, and the int cast drops any fraction.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // The end check follows the progress post, so the final DOWN_UPDATE is queued
                    // before DOWN_OVER and the handler sees them in that order.
                    if (numRead <= 0) {
                        // 下载完成 通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numRead);
                } while (!interceptFlag);// 点击取消就停止下载.
                // Reached once the loop ends, either at end of stream or after a cancel.
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAILED);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAILED);
            }

        }
    };

    /**
     * Runs the download off the calling thread so the dialogs stay responsive; each call starts a
     * new thread.
     */
    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * Called by the handler on DOWN_OVER. It closes the progress dialog and returns quietly if the
     * file is missing. For a forced update it then shows a non-cancellable dialog whose update
     * button starts the installer again, so the user can retry after leaving it.
     */
    private void installApk() {
        downloadDialog.dismiss();
        File apkfile = new File(savePathAndFileName);
        if (!apkfile.exists()) {
            return;
        }
        installApk(savePathAndFileName);
        if (forceUpdate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_special_1, null);
            builder.setCancelable(false);
            builder.setView(v);
            View updateButton = v.findViewById(R.id.tv_update_now);
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApk(savePathAndFileName);
                }
            });
            // 提示的文字内容
            TextView msgTextView = (TextView) v.findViewById(R.id.tv_dialog_message);
            msgTextView.setText(message);
            builder.create().show();
        }
    }

    /**
     * True only when the archive at path can be parsed, has at least one signature, and its
     * signature array equals the installed app's element by element and in the same order. With
     * one matching signature on each side this is true; a different count or any differing entry
     * gives false, as does a missing own package.
     */
    private boolean hasSameSigner(String path) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Does nothing when the signers differ. From Android 7.0 the file is shared through the
     * FileProvider authority with read permission granted to the installer, since plain file URIs
     * cannot be handed to other apps there; earlier versions pass the file URI directly. Any
     * exception, such as the file lying outside the provider's configured paths, is printed and
     * the install is skipped.
     */
    private void installApk(String path) {
        try {
            if (!hasSameSigner(path)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //判读版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //参数1 上下文, 参数2 在AndroidManifest中的authorities, 参数3 共享的文件
                Uri apkUri = FileProvider.getUriForFile(mContext, "com.soltevan.android.fileprovider", new File(path));
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//对非activity启动activity时候，需要添加改flag
            }
            mContext.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
