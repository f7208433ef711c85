/*
 * Loads the native encryption library and checks a server for newer builds. Shared state includes
 * the current hash in preferences, pendingHash, updatePending and lastLoadTime, and
 * DefaultLibLoadTask also reads and resets these. scheduleLoad either loads at once or posts a
 * deferred load to the main-thread handler. loadNativeLibrary uses the file named by the stored
 * hash when it exists, and otherwise falls back to the default library. requestUpdate retries
 * through UpdateTask until a token is present, then hands the HTTP response to UpdateCallback.
 */
package com.daltedex.encrypt

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import java.io.File

import okhttp3.OkHttpClient
import okhttp3.Request

internal object EncryptLibLoader {

    /**
     * The lazy initializer needs EncryptSDK.context to be set before the first access.
     */
    val prefs by lazy { EncryptSDK.context.getSharedPreferences("__encrypt__", Context.MODE_PRIVATE) }
    private val httpClient by lazy { OkHttpClient() }
    val handler by lazy { Handler(Looper.getMainLooper()) }

    var updatePending = false
    const val KEY_CURRENT_VERSION_HASH = "current_version_hash"
    private const val UPDATE_INTERVAL = 10 * 1000L // 10s
    private const val UPDATE_RETRY_INTERVAL = 40 * 1000L // 40s
    var pendingHash: String? = null
    /**
     * This is an elapsedRealtime timestamp in milliseconds, set when a load starts, whether that
     * load succeeds or fails.
     */
    var lastLoadTime = 0L
    val deferredLoadTask = DefaultLibLoadTask

    fun getLibraryDir(context: Context): File {
        val appId = AppIdentity.getIdentity(EncryptSDK.context)
        // An app id of abc gives ctklib-abc, and a null or blank id gives ctklib.
        val libDirName = if (appId.isNullOrBlank()) "ctklib" else "ctklib-$appId"
        val ctklibDir = File(context.cacheDir, libDirName)
        // Only a SecurityException is caught and the mkdirs result is ignored, so the returned
        // directory may not exist.
        try {
            if (!ctklibDir.exists()) {
                ctklibDir.mkdirs()
            }
        } catch (e: SecurityException) {
            // best effort, the directory may stay missing
        }
        return ctklibDir
    }

    val currentVersionHash: String
        get() = prefs.getString(KEY_CURRENT_VERSION_HASH, "") ?: ""

    fun saveVersionHash(hash: String) {
        prefs.edit().putString(KEY_CURRENT_VERSION_HASH, hash).apply()
    }

    /**
     * Schedule loading of the native library, optionally deferring it.
     * @param immediate if true, load now; otherwise defer if recently loaded.
     */
    fun scheduleLoad(immediate: Boolean) {
        // Example: lastLoadTime is 100000 and now is 130000, so the gap of 30000 is within 40000
        // and the load is deferred by 40 s.
        val shouldDefer = !immediate && (SystemClock.elapsedRealtime() - lastLoadTime <= UPDATE_RETRY_INTERVAL)
        if (shouldDefer) {
            updatePending = true
            handler.postDelayed(deferredLoadTask, UPDATE_RETRY_INTERVAL)
        } else {
            // The hash is saved first because loadNativeLibrary reads it back through
            // currentVersionHash.
            pendingHash?.takeIf { it.isNotBlank() }?.let {
                saveVersionHash(it)
            }
            loadNativeLibrary()
        }
    }

    /**
     * Load the native encryption library (or a versioned cached copy if available).
     */
    fun loadNativeLibrary() {
        lastLoadTime = SystemClock.elapsedRealtime()
        val usage = LinkedHashMap<String, Any?>()
        val version = currentVersionHash
        // The library file path is cacheDir/ctklib[-appId]/<hash>.
        val libDir = File(getLibraryDir(context = EncryptSDK.context), version)
        val fallback = version.isBlank() || !libDir.exists()
        try {
            if (fallback) {
                val name = "encrypt"
                // fall back to the default lib
                val result = LibFetcher.fetch(EncryptSDK.context, name)
                // A null fetch result is stored as an empty string, which makes the next load fall
                // back again.
                saveVersionHash(result ?: "")
                System.loadLibrary(name)
            } else {
                // load from ctklib directory
                System.load(libDir.path)
                usage["v_hash"] = version
            }
            usage["success"] = true
            usage["default_lib"] = fallback
        } catch (e: Throwable) {
            e.printStackTrace()
            usage["success"] = false
            usage["throwable"] = e.message ?: ""
        }
        EncryptSDK.settings.recordUsage("ENC_LIB_INIT_LOAD", usage)
    }

    /**
     * Check for encryption library updates.
     */
    fun requestUpdate() {
        // an auth token is required, retry later without one
        val token = EncryptSDK.settings.token
        // A null or empty token records the failure, then posts UpdateTask to try again after 10
        // s, and this repeats until a token exists.
        if (token.isNullOrEmpty()) {
            val usage = LinkedHashMap<String, Any?>()
            usage["success"] = false
            usage["err_msg"] = "token empty"
            EncryptSDK.settings.recordUsage("ENC_LIB_UPDATE", usage)
            handler.postDelayed(UpdateTask, UPDATE_INTERVAL)
            return
        }

        // fetch update info
        var url = "${EncryptSDK.settings.serverAddress}/v1/encrypt?hash=${currentVersionHash}"
        if (url.startsWith("https://").not() && url.startsWith("http://").not()) url = "https://$url" // fix missing protocol
        val request = Request.Builder().url(url).addHeader("Cookie", "auth_token=${EncryptSDK.settings.token}").build()
        val usage = LinkedHashMap<String, Any?>()
        usage["req_hash"] = currentVersionHash
        val start = SystemClock.elapsedRealtime()
        httpClient.newCall(request).enqueue(UpdateCallback(usage, start))
    }
}
