/*
 * Drives the ad-cache setup in CacheTuUtilNew: initCacheTu reads the cache configuration,
 * registers each unit with the mediation manager under its kind, then requests caches in rounds.
 * The RxJava computation scheduler is swapped for a TestScheduler, so rounds run only when tick
 * triggers them, and five-minute gaps pass only through advanceTimeBy. Because the utility and
 * bbase.carrack() keep static state across tests in one process, setUp resets every list,
 * subscription, index and cache by reflection before each test.
 */
package com.daltedex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.business.bbase;
import com.daltedex.module_pixelpaint.common.CacheTuUtilNew;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.testing.TestPrefs;
import com.daltedex.testing.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class CacheTuUtilNewTest {
    /**
     * A virtual clock: time moves only when the test advances it, and actions that are due run
     * only on triggerActions.
     */
    private final TestScheduler clock = new TestScheduler();
    private final bbase.MediationManager mediation = bbase.carrack().getMediationManager();

    @Before
    public void setUp() {
        // The application started a cache walk of its own: stop it and start from nothing.
        for (String running : new String[]{"sInitSubscription", "sCompositeSubscription"}) {
            // Unsubscribing comes first, so work still pending cannot refill the lists that are
            // replaced just below.
            Subscription subscription = ReflectionHelpers.getStaticField(CacheTuUtilNew.class, running);
            if (subscription != null) subscription.unsubscribe();
            ReflectionHelpers.setStaticField(CacheTuUtilNew.class, running, null);
        }
        // Lets anything the stopped walk already posted to the main thread run before the state is
        // reset.
        Ui.idle();
        for (String list : new String[]{"sCacheCommonTuList", "sCacheFullscreenTuList", "sCacheTableScreenTuList", "sCacheCommonStreamTuList"}) {
            ReflectionHelpers.setStaticField(CacheTuUtilNew.class, list, new ArrayList<Integer>());
        }
        // The walk starts again from the first entry.
        ReflectionHelpers.setStaticField(CacheTuUtilNew.class, "sStartCacheIndex", 0);
        ReflectionHelpers.setStaticField(CacheTuUtilNew.class, "sRunningSubscription", new HashMap<Integer, Subscription>());
        ((Map<?, ?>) ReflectionHelpers.getField(bbase.carrack(), "mCache")).clear();
        // Registered sources and the cache list also live on the shared manager, so both are
        // emptied.
        mediation.getSources().clear();
        mediation.setCacheTuList(new ArrayList<>(), null);
        // Every lookup of the computation scheduler now returns the test clock; this has to be in
        // place before initCacheTu schedules anything.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
    }

    @After
    public void tearDown() {
        // Puts the real schedulers back, so later tests do not run on the virtual clock.
        RxJavaHooks.reset();
    }

    private void tick() {
        // Two rounds of trigger and idle cover work that passes from the clock to the main thread
        // and back within a single step.
        clock.triggerActions();
        Ui.idle();
        clock.triggerActions();
        Ui.idle();
    }

    private List<Integer> cached(Integer... tus) {
        // Keeps only the units that have a cache, in argument order, so one list comparison shows
        // both which units were cached and how many.
        List<Integer> cached = new ArrayList<>();
        for (Integer tu : tus) {
            if (bbase.carrack().hasCache(tu)) cached.add(tu);
        }
        return cached;
    }

    @Test
    public void defaultConfigCreatesSourcesInOrder() {
        // With no cache_tu_list_all parameter the built-in lists are used.
        CacheTuUtilNew.initCacheTu();
        assertEquals(Arrays.asList(754115, 754124, 754125, 754143, 754144, 754170, 754171), CacheTuUtilNew.getCommonCacheTuList());
        assertEquals("incentive", mediation.getSources().get(754115));
        assertEquals("popup", mediation.getSources().get(754214));
        assertEquals("popup", mediation.getSources().get(754218));
        assertEquals("embedded", mediation.getSources().get(754412));
        // The stream entry comes first, then the seven common units, then the popup units and the
        // embedded unit, in that order.
        assertEquals(Arrays.asList(AdsConstant.AD_CACHE_STREAM_AD_APP, 754115, 754124, 754125, 754143, 754144, 754170, 754171,
                754214, 754216, 754215, 754218, 754228, 754229, 754412), mediation.getCacheTuList());
        // One round caches the stream entry and the first four common units; 754144 and the popup
        // 754214 stay uncached until later rounds.
        tick();
        assertEquals(Arrays.asList(AdsConstant.AD_CACHE_STREAM_AD_APP, 754115, 754124, 754125, 754143),
                cached(AdsConstant.AD_CACHE_STREAM_AD_APP, 754115, 754124, 754125, 754143, 754144, 754214));
    }

    @Test
    public void customConfigIsReplacedAndRequestedInSteps() {
        // The configured ids are not used as given: the expected cache list holds 754001 to 754005
        // in their place, after the stream entry.
        TestPrefs.param("cache_tu_list_all", "{\"cache_reward_tu\":[888001,888002],\"cache_fullscreen_tu\":[888003],"
                + "\"cache_table_screen_tu\":[888004],\"cache_embedded_tu\":[888005]}");
        // A request size of 2 splits the six entries into three rounds: the stream entry and
        // 754001, then 754002 and 754003 after five minutes, then 754004 and 754005 after five
        // more.
        TestPrefs.param("cache_tu_request_size", "2");
        CacheTuUtilNew.initCacheTu();
        assertEquals(Arrays.asList(AdsConstant.AD_CACHE_STREAM_AD_APP, 754001, 754002, 754003, 754004, 754005), mediation.getCacheTuList());
        Integer[] all = {AdsConstant.AD_CACHE_STREAM_AD_APP, 754001, 754002, 754003, 754004, 754005};
        tick();
        assertEquals(Arrays.asList(AdsConstant.AD_CACHE_STREAM_AD_APP, 754001), cached(all));
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        tick();
        assertEquals(Arrays.asList(AdsConstant.AD_CACHE_STREAM_AD_APP, 754001, 754002, 754003), cached(all));
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        tick();
        assertEquals(Arrays.asList(all), cached(all));
        // After the last round the init subscription is cleared, so no further rounds are pending.
        assertTrue(ReflectionHelpers.getStaticField(CacheTuUtilNew.class, "sInitSubscription") == null);
    }

    @Test
    public void malformedConfigStartsNothing() {
        // A configuration that does not parse leaves nothing registered, no common units, and no
        // cache even for the stream entry.
        TestPrefs.param("cache_tu_list_all", "not json");
        CacheTuUtilNew.initCacheTu();
        tick();
        assertTrue(mediation.getSources().isEmpty());
        assertTrue(CacheTuUtilNew.getCommonCacheTuList().isEmpty());
        assertFalse(bbase.carrack().hasCache(AdsConstant.AD_CACHE_STREAM_AD_APP));
    }
}
