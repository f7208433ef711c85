package com.daltedex.encrypt

import android.os.SystemClock
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * Reads the server's update answer {"hash": ..., "url": ...}: a hash other than the current one is
 * a new library version, which is downloaded into the library folder under its hash, kept as the
 * pending hash, and loaded (deferred when a library was loaded just now). Each outcome is recorded.
 */
class UpdateCallback(private val usage: LinkedHashMap<String, Any?>, private val start: Long) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        record(false, e.message ?: "request failed")
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val body = response.body()?.string() ?: ""
            if (!response.isSuccessful) {
                record(false, "http ${response.code()}")
                return
            }
            val answer = JSONObject(body)
            val hash = answer.optString("hash")
            if (hash.isBlank() || hash == EncryptLibLoader.currentVersionHash) {
                usage["up_to_date"] = true
                record(true, null)
                return
            }
            val lib = File(EncryptLibLoader.getLibraryDir(EncryptSDK.context), hash)
            client.newCall(Request.Builder().url(answer.getString("url")).build()).execute().use { download ->
                if (!download.isSuccessful) throw IOException("download http ${download.code()}")
                lib.writeBytes(download.body()!!.bytes())
            }
            usage["new_hash"] = hash
            record(true, null)
            EncryptLibLoader.handler.post {
                EncryptLibLoader.pendingHash = hash
                EncryptLibLoader.scheduleLoad(false)
            }
        } catch (e: Exception) {
            record(false, e.message ?: e.toString())
        } finally {
            response.close()
        }
    }

    private fun record(success: Boolean, errMsg: String?) {
        usage["success"] = success
        if (errMsg != null) usage["err_msg"] = errMsg
        usage["cost_ms"] = SystemClock.elapsedRealtime() - start
        EncryptSDK.settings.recordUsage("ENC_LIB_UPDATE", usage)
    }

    private companion object {
        val client by lazy { OkHttpClient() }
    }
}
