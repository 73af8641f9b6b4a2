/*
 * Drives the plugin's method channel through PluginHarness and checks each answer: the platform
 * message, the native log switch and the log calls it sends, the adapter queries, deinitialize
 * ending a scan, and an unknown method. Each harness.call idles the main looper after invoking, so
 * answers posted there are in by the time it returns.
 */
package ble.plugin

import android.os.Build
import app.ble.proto.NativeLogData
import app.ble.proto.PlatformMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MethodCallsTest {
    private val harness = PluginHarness()

    @Test
    fun getPlatformVersionAnswersThePlatformMessage() {
        val answer = PlatformMessage.parseFrom(harness.call("getPlatformVersion").result as ByteArray)
        assertEquals("Android", answer.platform)
        assertEquals(Build.VERSION.RELEASE, answer.version)
    }

    @Test
    fun nativeLogsReachTheLogChannelOnlyWhileEnabled() {
        // The Dart-side listener is registered before any call, so every logNative call sent on
        // the log channel from then on is collected in this list.
        val logs = harness.messenger.methodCalls("flutter_ble_plugin/logs")
        assertEquals(true, harness.call("enableNativeLogs").result)
        assertEquals(true, harness.call("getNativeLogStatus").result)
        assertTrue(logs.isNotEmpty())
        assertTrue(logs.all { it.method == "logNative" })
        assertTrue(logs.all { NativeLogData.parseFrom(it.arguments as ByteArray).message.startsWith("Android: ") })

        // disableNativeLogs answers the new status, false, just as enableNativeLogs answered true.
        assertEquals(false, harness.call("disableNativeLogs").result)
        val loggedBefore = logs.size
        assertEquals(false, harness.call("getNativeLogStatus").result)
        // A further call made while logging is off must add nothing to the log list.
        harness.call("isEnabled")
        assertEquals(loggedBefore, logs.size)
    }

    @Test
    fun adapterCallsAnswerFromTheAdapter() {
        val initialize = harness.call("initialize")
        assertTrue(initialize.answered)
        assertNull(initialize.result)
        assertEquals(true, harness.call("isBluetoothInitialized").result)
        assertEquals(true, harness.call("isEnabled").result)
        shadowOf(harness.adapter).setEnabled(false)
        assertEquals(false, harness.call("isEnabled").result)
    }

    @Test
    fun deinitializeStopsARunningScan() {
        harness.call("scanForDevices", scanSettings("Sensor"))
        // Listening on the scan stream comes before the wait, and awaitUntil polls because the
        // scan is started off the main looper.
        harness.messenger.listen(SCAN)
        val scanner = shadowOf(harness.adapter.bluetoothLeScanner)
        harness.awaitUntil { scanner.activeScans.isNotEmpty() }

        val deinitialize = harness.call("deinitialize")
        assertTrue(deinitialize.answered)
        assertNull(deinitialize.result)
        harness.awaitUntil { scanner.activeScans.isEmpty() }
    }

    @Test
    fun anUnknownMethodIsNotImplemented() {
        assertTrue(harness.call("noSuchMethod").notImplemented)
    }
}
