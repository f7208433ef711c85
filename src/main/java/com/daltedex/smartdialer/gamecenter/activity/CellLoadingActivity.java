/*
 * Reads a GameBodyCell from the intent, shows its title above a horizontal progress bar, and
 * downloads its APK with okdownload. Progress callbacks update the bar. At the end, a completed
 * download runs onDownloaded, any other outcome shows a toast, and the screen finishes either way.
 * Subclasses pass their own class to start and may override downloadDir and onDownloaded.
 */
package com.daltedex.smartdialer.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

/**
 * Downloads a RePlugin game's APK into DEFAULT_FILE_DIR, showing the progress, marks the download
 * done and hands the game back to GameCellUtil, which installs and starts it.
 */
public class CellLoadingActivity extends Activity {
    public static final String EXTRA_CELL = "cell";
    /**
     * Computed once, when the class loads, from the app context, so it needs TPApplication's
     * onCreate to have run first.
     */
    public static String DEFAULT_FILE_DIR = TPApplication.getAppContext().getFilesDir().getAbsolutePath() + "/plugin/";
    protected GameBodyCell mCell;
    private DownloadTask mTask;
    private ProgressBar mProgress;

    public static void start(GameBodyCell cell) {
        start(CellLoadingActivity.class, cell);
    }

    protected static void start(Class<? extends CellLoadingActivity> screen, GameBodyCell cell) {
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added.
        TPApplication.getAppContext().startActivity(new Intent(TPApplication.getAppContext(), screen)
                .putExtra(EXTRA_CELL, cell).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Where the APK goes. */
    protected String downloadDir() {
        return DEFAULT_FILE_DIR;
    }

    /** The download is complete: mark it and hand the game back. */
    protected void onDownloaded() {
        // Stores the downloaded version under "u3d_task_end_" plus the package name before handing
        // the cell on.
        PrefUtil.setKey("u3d_task_end_" + mCell.packageName, mCell.currentVersion);
        GameCellUtil.onGameCellClicked(this, mCell);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCell = (GameBodyCell) getIntent().getSerializableExtra(EXTRA_CELL);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(mCell == null ? "" : mCell.apkTitle + " 下载中…");
        mProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Starts from the bar background that GameCellUtil gives for 0.
        mProgress.setProgressDrawable(GameCellUtil.getCellLoadingProgressBg(0));
        root.addView(title);
        root.addView(mProgress, new LinearLayout.LayoutParams(600, 24));
        setContentView(root);
        // A missing cell finishes the screen after the empty layout is set, without starting a
        // download.
        if (mCell == null) {
            finish();
            return;
        }
        // Progress arrives at most every 300 ms, and a file that is already complete is downloaded
        // again instead of ending at once.
        mTask = new DownloadTask.Builder(mCell.apkUrl, downloadDir(), mCell.apkName)
                .setMinIntervalMillisCallbackProcess(300).setPassIfAlreadyCompleted(false).build();
        mTask.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull com.liulishuo.okdownload.core.cause.ResumeFailedCause cause) {
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // The product is taken as a long before dividing, so 50 MB of 200 MB sets 25; an
                // unknown total of 0 leaves the bar as it is.
                if (totalLength > 0) mProgress.setProgress((int) (currentOffset * 100 / totalLength));
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,
                                @NonNull Listener1Assist.Listener1Model model) {
                if (cause == EndCause.COMPLETED) {
                    onDownloaded();
                } else {
                    ToastUtil.showMessage(CellLoadingActivity.this, "下载失败，请重试");
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the download when the screen goes away before it ends; mTask is null when the
        // cell was missing.
        if (mTask != null) mTask.cancel();
    }
}
