/*
 * Loads a Lottie animation from the assets folder "<folderName>/data.json", points its images at
 * "<folderName>/images/" and plays it on the given view, once or in an endless loop. The overloads
 * differ only in where the Context comes from and whether a listener is attached; the
 * three-argument forms pass a null listener. Parsing runs asynchronously, so the view is set up
 * only inside the success callback, and views below Android 6.0 are switched to software rendering
 * first.
 */
package com.daltedex.module_pixelpaint.lottie;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.LottieCompositionFactory;

public class LottieAnimUtils {

    public static void startLottieAnim(@NonNull Context cxt, LottieAnimationView animationView, String folderName, boolean repeat) {
        startLottieAnim(cxt, animationView, folderName, repeat, null);
    }

    public static void startLottieAnim(LottieAnimationView animationView, String folderName, boolean repeat) {
        // Uses the view's own Context for asset access.
        startLottieAnim(animationView.getContext(),animationView, folderName, repeat, null);
    }
    public static void startLottieAnim(@NonNull Context context, LottieAnimationView animationView, String folderName, boolean repeat, Animator.AnimatorListener listener) {
        // Below API 23 (Android 6.0) the view is forced to software rendering before the load
        // starts.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            animationView.setRenderMode(RenderMode.SOFTWARE);
        }
        LottieCompositionFactory.fromAsset(context, folderName + "/data.json")
                .addListener(composition -> {
                    // A null composition leaves the view untouched and nothing plays.
                    if (composition == null) {
                        return;
                    }
                    animationView.setImageAssetsFolder(folderName + "/images/");
                    animationView.setComposition(composition);
                    // -1 repeats forever
                    animationView.setRepeatCount(repeat ? -1 : 0);
                    if (listener != null) {
                        // Listeners add up on the view, so calling this again with a listener on
                        // the same view attaches another copy.
                        animationView.addAnimatorListener(listener);
                    }
                    animationView.playAnimation();
                });
    }

    /**
     * Same steps as the Context overload, taking the Context from animationView.
     */
    public static void startLottieAnim(LottieAnimationView animationView, String folderName, boolean repeat, Animator.AnimatorListener listener) {

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            animationView.setRenderMode(RenderMode.SOFTWARE);
        }
        String data = folderName+"/data.json";
        LottieCompositionFactory.fromAsset(animationView.getContext(), data)
                .addListener(composition -> {
                    if (composition == null) {
                        return;
                    }
                    animationView.setImageAssetsFolder(folderName + "/images/");
                    animationView.setComposition(composition);
                    // -1 repeats forever
                    animationView.setRepeatCount(repeat ? -1 : 0);

                    if (listener != null) {
                        animationView.addAnimatorListener(listener);
                    }
                    animationView.playAnimation();
                });
    }

}
