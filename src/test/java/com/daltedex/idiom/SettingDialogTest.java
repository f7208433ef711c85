/*
 * Checks that background music follows the activity lifecycle, and tests the settings dialog: its
 * two toggles, the agreement and privacy links, the logout page and the close button. AudioManager
 * is a singleton whose state is shared by the activity, the toggles and the PLAY_BGM pref, so the
 * tests set that pref before the step whose outcome depends on it. Each toggle change is also
 * expected to be recorded by the auto-track aspect as one event.
 */
package com.daltedex.idiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.cloud.autotrack.tracer.aspect.AutoTrackAspect;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.smartdialer.web.WebActivity;
import com.daltedex.testing.Ui;
import com.game.idiomhero.IdiomGameActivity;
import com.game.idiomhero.WebLinks;
import com.game.idiomhero.crosswords.ClearDataTipsActivity;
import com.game.idiomhero.crosswords.dialog.SettingDialog;
import com.game.idiomhero.manager.AudioManager;
import com.game.matrix_crazygame.beta.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {

    /** Robolectric plays no sound: every source is taken as a playable one. */
    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void idiomScreenPlaysTheMusicWhileShownWhenItIsOn() {
        // A full setup starts the music while PLAY_BGM is unset, and pausing the activity stops
        // it.
        ActivityController<IdiomGameActivity> game = Robolectric.buildActivity(IdiomGameActivity.class).setup();
        assertTrue(AudioManager.getInstance().isMusicPlaying());
        game.pause();
        assertFalse(AudioManager.getInstance().isMusicPlaying());

        // With the pref off, resuming the activity does not start the music again.
        PrefUtil.setKey("PLAY_BGM", false);
        game.resume();
        assertFalse(AudioManager.getInstance().isMusicPlaying());
    }

    @Test
    public void togglesLinksLogoutAndClose() {
        // Music is switched off before the dialog is built so its toggle starts unchecked, while
        // sound keeps its default of checked.
        PrefUtil.setKey("PLAY_BGM", false);
        FragmentActivity activity = Ui.activity();
        Application app = RuntimeEnvironment.getApplication();
        SettingDialog dialog = new SettingDialog(activity);
        dialog.show();
        ToggleButton music = dialog.findViewById(R.id.music_toggle);
        ToggleButton sound = dialog.findViewById(R.id.sound_toggle);
        assertFalse(music.isChecked());
        assertTrue(sound.isChecked());

        // Records the event count first so the check below counts only the two toggle changes.
        int events = AutoTrackAspect.aspectOf().getEvents().size();
        music.setChecked(true);
        sound.setChecked(false);
        assertTrue(AudioManager.getInstance().isMusicEnabled());
        assertTrue(AudioManager.getInstance().isMusicPlaying());
        // Turning sound off is saved under AudioManager.KEY_SOUND.
        assertFalse(PrefUtil.getKeyBoolean(AudioManager.KEY_SOUND, true));
        assertEquals(events + 2, AutoTrackAspect.aspectOf().getEvents().size());
        // The first new event names the music toggle's listener method after "checked_change".
        assertEquals("checked_change com.game.idiomhero.crosswords.dialog.MusicToggleListener.onCheckedChanged", AutoTrackAspect.aspectOf().getEvents().get(events));
        music.setChecked(false);
        assertFalse(AudioManager.getInstance().isMusicPlaying());

        dialog.findViewById(R.id.ll_agreement).performClick();
        // The links are started from the application, so they are read from the application's
        // shadow. Logout starts from the activity and is read from the activity's shadow.
        Intent agreement = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(WebLinks.AGREEMENT_URL, agreement.getStringExtra(WebActivity.EXTRA_URL));
        dialog.findViewById(R.id.ll_privacy).performClick();
        assertEquals(WebLinks.PRIVACY_URL, shadowOf(app).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_URL));

        dialog.findViewById(R.id.ll_logout).performClick();
        Intent logout = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClearDataTipsActivity.class.getName(), logout.getComponent().getClassName());
        ClearDataTipsActivity logoff = Robolectric.buildActivity(ClearDataTipsActivity.class, logout).setup().get();
        // Reaches the WebView as the second child of the first child of the content frame, so this
        // path depends on the page's layout order.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) logoff.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(Constants.LOGOFF_CLEAR_URL, shadowOf(page).getLastLoadedUrl());

        // The close icon dismisses the dialog.
        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
    }
}
