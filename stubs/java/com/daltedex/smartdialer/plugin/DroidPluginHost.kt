package com.daltedex.smartdialer.plugin

import android.content.Context
import android.content.pm.PackageInfo

/**
 * Stand-in for the DroidPlugin framework (which runs game APKs without installing them in the
 * system). Installing checks that the file is an APK (PackageManager.getPackageArchiveInfo) and
 * records its PackageInfo: 1 for a new package, -1 when it is already installed, -2 for a file
 * that is no APK.
 */
class DroidPluginHost(private val context: Context) : IGamePlugin {
    private val installed = linkedMapOf<String, PackageInfo>()

    override fun getInstalledPackages(flags: Int): List<PackageInfo> = installed.values.toList()

    override fun deletePackage(packageName: String?, flags: Int) {
        installed.remove(packageName)
    }

    override fun installPackage(filepath: String?, flags: Int): Int {
        val info = filepath?.let { context.packageManager.getPackageArchiveInfo(it, 0) } ?: return -2
        return if (installed.put(info.packageName, info) == null) 1 else -1
    }
}
