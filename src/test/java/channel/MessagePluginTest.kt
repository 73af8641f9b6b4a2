/*
 * Attaches MessagePlugin to the in-memory messenger and an activity, then sends hand-written codec
 * bytes on its two host API channels. Toggling must set or clear FLAG_KEEP_SCREEN_ON on the
 * activity window, isEnabled must report the flag's state, and detaching must unregister both
 * handlers.
 */
package channel

import android.app.Activity
import android.view.WindowManager
import io.flutter.embedding.engine.InMemoryActivityBinding
import io.flutter.embedding.engine.InMemoryMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class MessagePluginTest {
    private val toggle = "dev.flutter.pigeon.MessageHostApi.toggle"
    private val isEnabled = "dev.flutter.pigeon.MessageHostApi.isEnabled"
    private val messenger = InMemoryMessenger()

    /** Sends bytes as the Dart side's codec writes them and answers the bytes that come back. */
    private fun send(channel: String, message: ByteArray?): ByteArray? {
        // The reply is caught only if the handler answers during sendFromDart; an answer given
        // later leaves null here.
        var answer: ByteArray? = null
        messenger.sendFromDart(channel, message?.let(ByteBuffer::wrap)) { reply ->
            answer = reply?.let { ByteArray(it.remaining()).also(it::get) }
        }
        return answer
    }

    @Test
    fun toggleSetsKeepScreenOnAndIsEnabledReportsIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engineBinding = FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger)
        val plugin = MessagePlugin()
        plugin.onAttachedToEngine(engineBinding)
        plugin.onAttachedToActivity(InMemoryActivityBinding(activity))
        val keepScreenOn = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 }

        // A list (12) of one ToggleMessage (129), itself a list of one boolean: true (1) or false (2).
        assertArrayEquals(byteArrayOf(12, 1, 0), send(toggle, byteArrayOf(12, 1, -127, 12, 1, 1)))
        assertEquals(true, keepScreenOn())
        // isEnabled's reply uses type code 128, written -128, where the request used 129.
        assertArrayEquals(byteArrayOf(12, 1, -128, 12, 1, 1), send(isEnabled, null))

        send(toggle, byteArrayOf(12, 1, -127, 12, 1, 2))
        assertEquals(false, keepScreenOn())
        assertArrayEquals(byteArrayOf(12, 1, -128, 12, 1, 2), send(isEnabled, null))

        // Detaching from the engine must remove both channel handlers.
        plugin.onDetachedFromEngine(engineBinding)
        assertFalse(messenger.hasHandler(toggle))
        assertFalse(messenger.hasHandler(isEnabled))
    }
}
