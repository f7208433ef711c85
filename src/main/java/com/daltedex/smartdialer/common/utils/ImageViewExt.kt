package com.daltedex.smartdialer.common.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.daltedex.module_pixelpaint.util.DensityUtil

/**
 * Loads an image URL into the view with its corners rounded by radiusDp.
 */
fun ImageView.loadCorner(url: String?, radiusDp: Int) {
    Glide.with(this).load(url).transform(RoundedCorners(maxOf(DensityUtil.dp2px(radiusDp.toFloat()), 1))).into(this)
}
