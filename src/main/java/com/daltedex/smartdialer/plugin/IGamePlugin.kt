/*
 * Declares package operations on game packages: listing installed packages, deleting one and
 * installing from a file path, each declared to throw RemoteException that callers must handle.
 */
package com.daltedex.smartdialer.plugin

import android.content.pm.PackageInfo
import android.os.RemoteException

interface IGamePlugin {
    @Throws(RemoteException::class)
    fun getInstalledPackages(flags: Int): List<PackageInfo>?

    @Throws(RemoteException::class)
    fun deletePackage(packageName: String?, flags: Int)

    @Throws(RemoteException::class)
    fun installPackage(filepath: String?, flags: Int): Int
}
