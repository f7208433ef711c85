package com.daltedex.smartdialer.plugin

import android.content.Context
import android.content.Intent

/**
 * Stand-in for the RePlugin plugin framework (which loads game APKs as plugins inside the host).
 * Installing checks that the file is an APK (PackageManager.getPackageArchiveInfo) and records its
 * package as an installed plugin; starting an activity is a plain Context.startActivity.
 */
class RePluginHost(private val context: Context) : IRePlugin {
    private val installed = mutableSetOf<String>()

    override fun isPluginInstalled(pluginName: String?) = pluginName in installed

    override fun installAndPreload(filePath: String?): Boolean {
        val info = filePath?.let { context.packageManager.getPackageArchiveInfo(it, 0) } ?: return false
        installed += info.packageName
        return true
    }

    override fun startActivity(context: Context?, intent: Intent): Boolean {
        return try {
            context?.startActivity(intent) != null
        } catch (e: Exception) {
            false
        }
    }

    override fun uninstall(pluginName: String?) = installed.remove(pluginName)
}
