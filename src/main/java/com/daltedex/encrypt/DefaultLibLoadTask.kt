/*
 * A deferred load that the loader posts: it first stores any non-blank pending hash, then loads
 * the library and clears the pending state.
 */
package com.daltedex.encrypt

object DefaultLibLoadTask : Runnable {
  override fun run() {
    EncryptLibLoader.pendingHash?.takeIf { it.isNotBlank() }?.let {
      EncryptLibLoader.prefs.edit().putString(EncryptLibLoader.KEY_CURRENT_VERSION_HASH, it).apply()
    }
    EncryptLibLoader.loadNativeLibrary()
    EncryptLibLoader.pendingHash = null
    EncryptLibLoader.updatePending = false
  }
}
