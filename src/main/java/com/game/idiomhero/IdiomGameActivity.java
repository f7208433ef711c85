/*
 * Shows a level's reward above a settings button and ties the shared background music to the
 * screen. start packs the level and reward into the Intent, and onCreate reads them back to fill
 * the reward view. onResume applies the music setting and onPause stops the music.
 */
package com.game.idiomhero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.game.idiomhero.crosswords.dialog.SettingDialog;
import com.game.idiomhero.manager.AudioManager;
import com.game.idiomhero.model.GameRewardBean;
import com.game.idiomhero.widget.RewardDetailView;

/**
 * The idiom game's screen: the level's reward and the settings, with the background music while it shows.
 */
public class IdiomGameActivity extends Activity {
    /**
     * Extra keys that start writes and onCreate reads back.
     */
    public static final String EXTRA_LEVEL = "level";
    public static final String EXTRA_REWARD = "reward";

    public static void start(Context context, int level, GameRewardBean reward) {
        Intent intent = new Intent(context, IdiomGameActivity.class).putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_REWARD, reward);
        // Android needs a new task to start an activity from a context that is not an activity,
        // such as the application, so the flag is added only then.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RewardDetailView reward = new RewardDetailView(this);
        // A missing level extra falls back to 1; a missing reward extra passes null to setReward.
        reward.setReward(getIntent().getIntExtra(EXTRA_LEVEL, 1), (GameRewardBean) getIntent().getSerializableExtra(EXTRA_REWARD));
        Button settings = new Button(this);
        settings.setText("设置");
        settings.setOnClickListener(v -> new SettingDialog(this).show());
        root.addView(reward);
        root.addView(settings);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refresh starts the looping music when the music setting is on and stops it otherwise, so
        // each return to the screen applies the current setting.
        AudioManager.getInstance().refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released here, so no music plays while the screen is hidden; the next
        // resume creates a new player.
        AudioManager.getInstance().stopMusic();
    }
}
