/*
 * Builds the settings dialog. The constructor inflates the layout, wires the close, agreement,
 * privacy and logout rows, then restores the sound and music switches from preferences. Each click
 * or switch change goes to a small listener holding this dialog. That listener routes the event
 * through the auto-track aspect and then calls back into dismiss, openWebPage or the dialog's
 * context.
 */
package com.game.idiomhero.crosswords.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.dialog.BaseDialog;
import com.daltedex.module_idiomhero.R;
import com.game.idiomhero.manager.AudioManager;
import com.daltedex.smartdialer.utils.IntentManager;

/**
 * @Description 设置对话框
 */
public class SettingDialog extends BaseDialog {

    private ImageView closeButton;
    private ToggleButton musicToggle;
    private ToggleButton soundToggle;


    public SettingDialog(@NonNull Context context) {
        super(context);
        // init must run first, because it assigns musicToggle and soundToggle, which the two
        // toggle setup methods then dereference.
        init();
        initSoundToggle();
        initMusicToggle();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_setting);
        closeButton = findViewById(R.id.close_iv);
        closeButton.setOnClickListener(new DismissListener(this));
        musicToggle = findViewById(R.id.music_toggle);
        soundToggle = findViewById(R.id.sound_toggle);

        // Clicks are attached to the row container, while the underlined label sits in a separate
        // TextView inside it.
        findViewById(R.id.ll_agreement).setOnClickListener(new AgreementListener(this));

        TextView openPrivacy = findViewById(R.id.open_privacy);
        SpannableString spannableString = new SpannableString("隐私政策");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline spans characters 0 to 4, the full length of each four-character label
        // here. A longer label would need the end index changed.
        spannableString.setSpan(underlineSpan, 0, 4, 0);
        openPrivacy.setText(spannableString);

        findViewById(R.id.ll_privacy).setOnClickListener(new PrivacyListener(this));

        TextView openUser = findViewById(R.id.open_user);
        spannableString = new SpannableString("用户协议");
        underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, 0, 4, 0);
        openUser.setText(spannableString);

        findViewById(R.id.ll_logout).setOnClickListener(new LogoutListener(this));

        TextView logout = findViewById(R.id.logout);
        spannableString = new SpannableString("注销账号");
        underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, 0, 4, 0);
        logout.setText(spannableString);
    }

    /**
     * The saved value is applied before the listener is attached, so opening the dialog triggers
     * no audio call and no stat. A missing music key counts as on.
     */
    private void initMusicToggle() {
        boolean isPlayMusic = PrefUtil.getKeyBoolean(AudioManager.KEY_MUSIC, true);
        musicToggle.setChecked(isPlayMusic);

        musicToggle.setOnCheckedChangeListener(new MusicToggleListener(this));
    }


    /**
     * Same order as initMusicToggle; a missing sound key counts as on.
     */
    private void initSoundToggle() {
        boolean isPlayShortVoice = PrefUtil.getKeyBoolean(AudioManager.KEY_SOUND, true);
        soundToggle.setChecked(isPlayShortVoice);

        soundToggle.setOnCheckedChangeListener(new SoundToggleListener(this));
    }

    /**
     * Opens the url through IntentManager.web using the application context rather than the
     * dialog's own context. It passes an empty string and the fixed tag "idiom_setting". The
     * agreement and privacy listeners call it.
     */
    public void openWebPage(String url) {
        IntentManager.web(BaseUtil.getAppContext(), url, true, "", "idiom_setting");
    }


}
