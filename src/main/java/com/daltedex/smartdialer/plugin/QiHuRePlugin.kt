/*
 * Holds the single shared IRePlugin implementation, which stays null until some caller assigns it.
 */
package com.daltedex.smartdialer.plugin

object QiHuRePlugin {
    @JvmStatic
    var rePlugin: IRePlugin? = null
}
