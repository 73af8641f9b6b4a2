/*
 * Exposes the MessageHostApi calls to Flutter and delegates each one to a ChannelController that
 * exists only while the plugin is attached to an engine. Activity attach and detach, including
 * configuration changes, pass the current activity or null to that controller.
 */
package channel

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import unnamed.IsEnabledMessage
import unnamed.MessageHostApi
import unnamed.ToggleMessage

/** MessagePlugin */
class MessagePlugin: FlutterPlugin, MessageHostApi, ActivityAware {
    private var controller: ChannelController? = null

    override fun isEnabled(): IsEnabledMessage {
        // The !! throws if called before onAttachedToEngine creates the controller or after onDetachedFromEngine clears it.
        return controller!!.isEnabled()
    }

    override fun toggle(msg: ToggleMessage) {
        // Has the same precondition as isEnabled and throws without a controller.
        controller!!.toggle(msg)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The safe call skips the update when no controller exists yet.
        controller?.setActivity(binding.activity)
    }

    override fun onDetachedFromActivity() {
        controller?.setActivity(null)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        MessageHostApi.setUp(flutterPluginBinding.binaryMessenger, this)
        controller = ChannelController()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null unregisters this plugin from the messenger before the controller is
        // dropped.
        MessageHostApi.setUp(binding.binaryMessenger, null)
        controller = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }
}
