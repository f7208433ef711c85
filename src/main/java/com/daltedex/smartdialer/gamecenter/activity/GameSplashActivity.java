/*
 * Builds a plain loading screen in code from the GameBodyCell passed as an extra, then starts that
 * game at once through GameCellUtil.doAction.
 */
package com.daltedex.smartdialer.gamecenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;

/**
 * Shows the game loading and starts it; a third-party game replaces it, an own game's screen
 * finishes it.
 */
public class GameSplashActivity extends Activity {
    public static final String EXTRA_CELL = "cell";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cell arrives as a Serializable extra under EXTRA_CELL and is null when the activity
        // was started without one.
        GameBodyCell cell = (GameBodyCell) getIntent().getSerializableExtra(EXTRA_CELL);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(cell == null ? "" : cell.apkTitle);
        ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progress.setProgressDrawable(GameCellUtil.getCellLoadingProgressBg(0));
        // The bar is set full once and never updated here.
        progress.setProgress(100);
        root.addView(title);
        // Sizes are raw pixels: 600 wide, 24 high.
        root.addView(progress, new LinearLayout.LayoutParams(600, 24));
        setContentView(root);
        // The view is set before this check, so a missing cell shows an empty title until the
        // activity finishes.
        if (cell == null) {
            finish();
            return;
        }
        GameCellUtil.doAction(this, cell);
        if (!cell.isOwnGame()) {
            finish();
        }
    }
}
