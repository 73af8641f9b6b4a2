/*
 * Puts the app's targetSdkVersion, read from its ApplicationInfo, behind an interface, so another
 * implementation can be given.
 */
package utils

import android.content.Context

interface TargetSdkProvider {
    fun getTargetSdk(context: Context): Int
}

class DefaultTargetSdkProvider : TargetSdkProvider {
    override fun getTargetSdk(context: Context): Int = context.applicationInfo.targetSdkVersion
}
