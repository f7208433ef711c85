/*
 * Holds one process-wide IGamePlugin implementation, which stays null until some caller assigns
 * it.
 */
package com.daltedex.smartdialer.plugin

object GamePlugin {
    @JvmStatic
    var plugin: IGamePlugin? = null
}
