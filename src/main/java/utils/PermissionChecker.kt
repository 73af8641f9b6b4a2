package utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * From SDK 31, for apps that target it, Bluetooth asks for BLUETOOTH_SCAN and BLUETOOTH_CONNECT and
 * needs no location. Below that it asks for BLUETOOTH and BLUETOOTH_ADMIN, and a scan needs the
 * location permission and location services on.
 */
class PermissionChecker {
    private fun usesNearbyDevicePermissions(buildVersion: Int, targetSdk: Int) =
        buildVersion >= Build.VERSION_CODES.S && targetSdk >= Build.VERSION_CODES.S

    private fun isGranted(context: Context, permission: String) =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    fun hasRequiredPermissions(context: Context, buildVersion: Int, targetSdk: Int): Boolean =
        if (usesNearbyDevicePermissions(buildVersion, targetSdk)) {
            isGranted(context, Manifest.permission.BLUETOOTH_SCAN) && isGranted(context, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            isGranted(context, Manifest.permission.BLUETOOTH) && isGranted(context, Manifest.permission.BLUETOOTH_ADMIN)
        }

    fun hasLocationPermission(context: Context, buildVersion: Int, targetSdk: Int): Boolean =
        usesNearbyDevicePermissions(buildVersion, targetSdk) || isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    fun isLocationEnabled(context: Context, locationChecker: LocationServiceChecker, buildVersion: Int, targetSdk: Int): Boolean =
        usesNearbyDevicePermissions(buildVersion, targetSdk) || locationChecker.isLocationEnabled(context)
}
