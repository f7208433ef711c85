/*
 * Checks where GBean sends the user. dispatch opens the introduction web page when the shop is
 * locked, with the days left and the lock state in the page's query, and opens LedouShopActivity
 * when the shop is unlocked. goRuleWeb opens the same page as unlocked with zero days and also
 * sets the source extra.
 */
package com.daltedex.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.module_pixelpaint.gbean.GBean;
import com.daltedex.smartdialer.ledou.LedouShopActivity;
import com.daltedex.smartdialer.web.WebActivity;
import com.daltedex.testing.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GBeanTest {

    @Test
    public void ledouShopWhenUnlockedLockedPageAndRulePage() {
        FragmentActivity activity = Ui.activity();
        // Locked with 3 days left, so the WebActivity URL carries left_days=3 and is_unlock=false.
        GBean.dispatch(activity, false, 3);
        Intent locked = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), locked.getComponent().getClassName());
        assertEquals("https://h5.cdn.example/web_pro/h5-activities/ledou-introduce/index.html#/ledou/introduce"
                + "?ez_group=1&left_days=3&is_unlock=false", locked.getStringExtra(WebActivity.EXTRA_URL));
        // Unlocked goes straight to the shop activity; the days argument is not checked on this
        // path.
        GBean.dispatch(activity, true, 0);
        assertEquals(LedouShopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // goRuleWeb takes no lock state and no days, yet the page opens with left_days=0 and
        // is_unlock=true, and EXTRA_SOURCE is bean.
        GBean.goRuleWeb(activity);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.cdn.example/web_pro/h5-activities/ledou-introduce/index.html#/ledou/introduce"
                + "?ez_group=1&left_days=0&is_unlock=true", web.getStringExtra(WebActivity.EXTRA_URL));
        assertEquals("bean", web.getStringExtra(WebActivity.EXTRA_SOURCE));
    }
}
