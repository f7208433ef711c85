package com.daltedex.encrypt

import android.content.Context
import java.io.File
import java.security.MessageDigest

object LibFetcher {
    /**
     * Finds the default (bundled) library of this name, in the app's native library folder or on
     * the library path, and returns its SHA-256 hash; null when it is not there.
     */
    fun fetch(context: Context, name: String): String? {
        val fileName = System.mapLibraryName(name)
        val dirs = listOfNotNull(context.applicationInfo.nativeLibraryDir) +
            (System.getProperty("java.library.path") ?: "").split(File.pathSeparator)
        val lib = dirs.filter { it.isNotBlank() }.map { File(it, fileName) }.firstOrNull { it.isFile } ?: return null
        return MessageDigest.getInstance("SHA-256").digest(lib.readBytes()).joinToString("") { "%02x".format(it) }
    }
}
