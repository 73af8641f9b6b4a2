/*
 * Puts the device SDK level behind an interface, so another implementation can be supplied.
 */
package utils

import android.os.Build

interface BuildVersionProvider {
    fun getSdkVersion(): Int
}

class DefaultBuildVersionProvider : BuildVersionProvider {
    override fun getSdkVersion(): Int = Build.VERSION.SDK_INT
}
