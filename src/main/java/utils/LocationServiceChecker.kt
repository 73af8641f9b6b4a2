/*
 * Tells whether location services are on, asking the system LocationManager on each call.
 */
package utils

import android.content.Context
import android.location.LocationManager
import android.os.Build

class LocationServiceChecker {
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // From Android 9 (P) there is one master switch; before that, location counts as on if
        // either the GPS or the network provider is enabled.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) locationManager.isLocationEnabled
        else locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
