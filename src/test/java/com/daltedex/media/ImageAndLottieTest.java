/*
 * Drives ImageLoader and LottieAnimUtils under Robolectric and waits for their results on real
 * views. ImageLoader is used as a builder: a source, whether a drawable object, a resource id or a
 * path or URL, then options such as noAnim, noCache, placeholder, error and listener, then show
 * into an ImageView or preload for a context. Each image view is attached and given a 40 by 40
 * size before loading, and because results arrive asynchronously, await polls for them. The Lottie
 * test loads an asset animation and checks its repeat count and its end callback.
 */
package com.daltedex.media;

import static com.daltedex.testing.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.module_pixelpaint.framework.imageloader.ImageLoader;
import com.daltedex.module_pixelpaint.lottie.LottieAnimUtils;
import com.daltedex.testing.Ui;
import com.game.matrix_crazygame.beta.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageAndLottieTest {
    /**
     * Holds the PNG written for the file-path case; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Ui.activity();
    }

    /**
     * Sets a new ImageView as the whole content and lays it out at 40 by 40, so a load has a
     * window and a non-zero size to fill; each call replaces the previous content view.
     */
    private ImageView view() {
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        view.layout(0, 0, 40, 40);
        return view;
    }

    @Test
    public void sourcesReachTheImageView() throws Exception {
        ImageView fromDrawable = view();
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A ready-made BitmapDrawable is passed directly as the source.
        ImageLoader.get().drawable(new BitmapDrawable(activity.getResources(), red)).noAnim().show(fromDrawable);
        await(() -> fromDrawable.getDrawable() != null);

        ImageView fromResource = view();
        ImageLoader.get().drawable(R.drawable.ic_le_dou).noAnim().show(fromResource);
        await(() -> fromResource.getDrawable() != null);

        // An 8 by 8 blue PNG on disk; reading pixel (0,0) after the load shows that the file
        // itself was decoded.
        File file = tmp.newFile("pic.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView fromFile = view();
        ImageLoader.get().url(file.getPath()).noCache().noAnim().show(fromFile);
        await(() -> fromFile.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.BLUE, ((BitmapDrawable) fromFile.getDrawable()).getBitmap().getPixel(0, 0));

        ImageView fromUrl = view();
        Drawable error = new ColorDrawable(Color.GRAY);
        // This address cannot be loaded: the placeholder is set as soon as show is called, and the
        // error drawable takes its place once the request fails.
        ImageLoader.get().url("http://127.0.0.1:9/none.png").placeholder(R.drawable.ic_le_dou).error(error).noAnim().show(fromUrl);
        assertTrue(fromUrl.getDrawable() != null);
        // An identity check, so it must be the very error drawable object, not just any drawable.
        await(() -> fromUrl.getDrawable() == error);
    }

    @Test
    public void preloadReportsAndFinishingActivityLoadsNothing() {
        boolean[] ready = new boolean[1];
        // Both methods return false, so the loader's own handling still goes ahead; only the ready
        // flag is recorded.
        ImageLoader.get().drawable(R.drawable.ic_le_dou).listener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                ready[0] = true;
                return false;
            }
        }).preload(activity);
        // preload fetches the resource with no target view, and the flag set in onResourceReady
        // shows it finished.
        await(() -> ready[0]);

        ImageView view = view();
        // Once the activity is finishing, show must load nothing: after idling, the view still has
        // no drawable.
        activity.finish();
        ImageLoader.get().drawable(new ColorDrawable(Color.RED)).show(view);
        Ui.idle();
        assertNull(view.getDrawable());
    }

    @Test
    public void lottiePlaysOnceOrRepeatingAndTellsTheEnd() {
        LottieAnimationView repeating = new LottieAnimationView(activity);
        activity.setContentView(repeating);
        // Lets the main looper run for 100 ms, so the view is attached before the animation
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The path names an asset folder, and true asks for repetition.
        LottieAnimUtils.startLottieAnim(repeating, "lottie_animations/coupon_packet", true);
        await(() -> repeating.getComposition() != null);
        // Robolectric shortens an endless animation to one repeat
        assertTrue(repeating.getRepeatCount() != 0);

        boolean[] ended = new boolean[1];
        LottieAnimationView once = new LottieAnimationView(activity);
        activity.setContentView(once);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // This overload also takes the activity and a listener; false plays the animation once,
        // and the listener reports its end.
        LottieAnimUtils.startLottieAnim(activity, once, "lottie_animations/coupon_packet", false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended[0] = true;
            }
        });
        await(() -> once.getComposition() != null);
        assertEquals(0, once.getRepeatCount());
        // Two seconds of main-looper time must cover the whole animation, after which
        // onAnimationEnd has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ended[0]);
    }
}
