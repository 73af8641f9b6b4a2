package ble.plugin

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.os.Looper
import io.flutter.embedding.engine.InMemoryActivityBinding
import io.flutter.embedding.engine.InMemoryMessenger
import io.flutter.embedding.engine.MethodReply
import io.flutter.embedding.engine.plugins.FlutterPlugin
import com.google.protobuf.CodedOutputStream
import observers.StateChangeListeners
import java.io.ByteArrayOutputStream
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

const val METHODS = "flutter_ble_plugin/methods"
const val ADDRESS = "00:11:22:33:44:55"
const val SCAN = "flutter_ble_plugin/scan"
const val DEVICE = "AA:BB:CC:DD:EE:FF"

/** Encodes a request as the Dart side does, field by field. */
fun protoBytes(fields: CodedOutputStream.() -> Unit): ByteArray {
    val out = ByteArrayOutputStream()
    CodedOutputStream.newInstance(out).apply(fields).flush()
    return out.toByteArray()
}

fun scanSettings(names: String, mode: Int = 2, locationMandatory: Boolean = false, timeoutSeconds: Int = 10) = protoBytes {
    writeString(1, names)
    writeInt32(2, mode)
    writeBool(3, locationMandatory)
    writeInt32(4, timeoutSeconds)
}

/**
 * Does the Flutter engine's part for the tests: attaches FlutterBlePlugin to the stand-in
 * messenger with the application context and an activity, the adapter on and given an address.
 */
class PluginHarness(permissionsGranted: Boolean = true) {
    val messenger = InMemoryMessenger()
    val context: Application = RuntimeEnvironment.getApplication()
    @Suppress("DEPRECATION")
    val adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    val activityBinding = InMemoryActivityBinding(Robolectric.buildActivity(Activity::class.java).setup().get())

    init {
        // The app that hosts the plugin targets the SDK it runs on; without a manifest Robolectric says 24.
        context.applicationInfo.targetSdkVersion = Build.VERSION.SDK_INT
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setAddress(ADDRESS)
        if (permissionsGranted) shadowOf(context).grantPermissions(
            android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT
        )
        // Each test is a new process: no status handler of an earlier test's app is left listening.
        StateChangeListeners.listeners.clear()
        val plugin = FlutterBlePlugin()
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context, messenger))
        plugin.onAttachedToActivity(activityBinding)
    }

    fun call(method: String, arguments: Any? = null): MethodReply = messenger.invokeMethod(METHODS, method, arguments).also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [condition] holds, giving the background threads time to post. */
    fun awaitUntil(condition: () -> Boolean) {
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not reached")
    }
}
