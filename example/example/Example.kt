// The start: does the Flutter engine's part under Robolectric, the Android host, and no more.
// Run it with: mvn -q test -Dtest=Example
package example

import android.app.Activity
import app.ble.proto.PlatformMessage
import ble.plugin.FlutterBlePlugin
import channel.MessagePlugin
import io.flutter.embedding.engine.InMemoryActivityBinding
import io.flutter.embedding.engine.InMemoryMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val messenger = InMemoryMessenger()
        // Both plugins are attached through this one binding, so they register their channels on
        // the same messenger that invokeMethod calls below.
        val engineBinding = FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger)
        // setup() takes the Robolectric activity through create, start and resume before it is
        // bound to either plugin.
        val activityBinding = InMemoryActivityBinding(Robolectric.buildActivity(Activity::class.java).setup().get())
        FlutterBlePlugin().apply {
            // The engine is attached before the activity, the same order the Flutter embedding
            // uses.
            onAttachedToEngine(engineBinding)
            onAttachedToActivity(activityBinding)
        }
        MessagePlugin().apply {
            onAttachedToEngine(engineBinding)
            onAttachedToActivity(activityBinding)
        }

        val answer = messenger.invokeMethod("flutter_ble_plugin/methods", "getPlatformVersion")
        // The reply must be protobuf bytes: the cast fails on any other result type, and parseFrom
        // throws InvalidProtocolBufferException on malformed data.
        val message = PlatformMessage.parseFrom(answer.result as ByteArray)
        println("getPlatformVersion -> platform: ${message.platform}, version: ${message.version}")
    }
}
