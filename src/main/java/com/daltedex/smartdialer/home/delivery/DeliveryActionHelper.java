/*
 * Records a stat event when a delivered game is clicked, tagged with the game's package name.
 */
package com.daltedex.smartdialer.home.delivery;

import android.util.Pair;

import com.daltedex.module_pixelpaint.framework.stat.StatRec;

public class DeliveryActionHelper {

    /** A delivered game was chosen. */
    public static void onItemClick(String fullPackageName) {
        StatRec.record("path_delivery_game", "distribute_click", new Pair<>("package", fullPackageName));
    }
}
