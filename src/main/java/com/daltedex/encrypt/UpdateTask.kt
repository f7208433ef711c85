/*
 * A Runnable that the loader posts with a delay to run requestUpdate again on the main thread.
 */
package com.daltedex.encrypt

object UpdateTask : Runnable {
  override fun run() {
    EncryptLibLoader.requestUpdate()
  }
}
