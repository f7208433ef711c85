package com.daltedex.encrypt

import android.content.Context

object AppIdentity {
    /** The app the libraries are kept for: its package name. */
    fun getIdentity(context: Context): String? = context.packageName
}
