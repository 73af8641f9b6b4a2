// Stands in for the Flutter embedding (io.flutter.embedding.engine.plugins.activity), which no registry serves.
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity
import io.flutter.plugin.common.PluginRegistry

interface ActivityAware {
    fun onAttachedToActivity(binding: ActivityPluginBinding)

    fun onDetachedFromActivityForConfigChanges()

    fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding)

    fun onDetachedFromActivity()
}

/**
 * This stub declares only the activity and adding a permission-result listener, whereas Flutter's
 * ActivityPluginBinding also has removing that listener, activity-result and new-intent listeners,
 * and the lifecycle.
 */
interface ActivityPluginBinding {
    val activity: Activity

    fun addRequestPermissionsResultListener(listener: PluginRegistry.RequestPermissionsResultListener)
}
