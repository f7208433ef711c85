package com.daltedex.encrypt

import android.content.Context

/**
 * The encryption SDK: loads the native encryption library, the default one or the newest version
 * the server handed out, and asks the server for updates.
 */
object EncryptSDK {
    lateinit var context: Context
        private set
    lateinit var settings: Settings
        private set

    /** What the app tells the SDK. */
    interface Settings {
        /** The signed-in user's auth token; updates wait for one. */
        val token: String?

        /** The update server's base address, without a trailing "/". */
        val serverAddress: String

        fun recordUsage(event: String, usage: Map<String, Any?>)
    }

    @JvmStatic
    fun init(context: Context, settings: Settings) {
        this.context = context.applicationContext
        this.settings = settings
        EncryptLibLoader.scheduleLoad(true)
        EncryptLibLoader.requestUpdate()
    }
}
