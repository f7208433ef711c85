/*
 * Declares plugin operations (check, install with preload, launch, uninstall), each of which
 * reports its outcome to the caller only as a Boolean.
 */
package com.daltedex.smartdialer.plugin

import android.content.Context
import android.content.Intent

interface IRePlugin {
    fun isPluginInstalled(pluginName: String?): Boolean

    fun installAndPreload(filePath: String?): Boolean

    fun startActivity(context: Context?, intent: Intent): Boolean

    fun uninstall(pluginName: String?): Boolean
}
