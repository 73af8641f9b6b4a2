/*
 * Runs BLE scans through the plugin's method call and scan stream, and feeds advertisements by
 * hand into the ScanCallback that the scanner's Robolectric shadow holds. It checks which devices
 * are sent and how each advertisement becomes a DiscoveryMessage. It also checks that the timeout
 * and cancelling stop the scanner, that settings survive a quick restart but not a finished
 * cancel, and that a mandatory location that is off blocks the scan.
 */
package ble.plugin

import android.bluetooth.le.ScanCallback
import android.content.Context
import android.location.LocationManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import app.ble.proto.DiscoveryMessage
import app.ble.proto.ServiceData
import app.ble.proto.Uuid
import com.google.protobuf.ByteString
import converters.UuidConverter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    private val harness = PluginHarness()
    private val scanner by lazy { shadowOf(harness.adapter.bluetoothLeScanner) }

    /** An advertisement as the remote device sends it: name, 16-bit service UUIDs, service and manufacturer data. */
    private fun scanResult(name: String, serviceUuids: List<Int> = listOf(0x1122, 0x3344, 0x5566)): ScanResult {
        // Builds raw advertising data as Bluetooth length-type-value structures: 0x09 is the
        // complete local name, and 0x03 is the complete list of 16-bit service UUIDs, each written
        // low byte first. 0x16 is service data for UUID 0x180d (bytes 0x0d, 0x18) with payload 7,
        // 8. 0xff is manufacturer data with company bytes 0x34, 0x12 and payload 1, 2.
        val record = ByteArrayOutputStream().apply {
            write(name.length + 1); write(0x09); write(name.toByteArray())
            write(serviceUuids.size * 2 + 1); write(0x03); serviceUuids.forEach { write(it and 0xff); write(it shr 8) }
            write(5); write(0x16); write(0x0d); write(0x18); write(7); write(8)
            write(5); write(0xff); write(0x34); write(0x12); write(1); write(2)
        }.toByteArray()
        return ScanResult(harness.adapter.getRemoteDevice(DEVICE), ScanRecord.parseFromBytes(record), -60, 0L)
    }

    /**
     * Asks for a scan and checks the empty answer, then listens on the stream and waits until the
     * shadow scanner holds an active scan. single() also asserts that just one scan callback is
     * registered.
     */
    private fun startScan(names: String, timeoutSeconds: Int = 10): Pair<List<Any?>, ScanCallback> {
        val answer = harness.call("scanForDevices", scanSettings(names, timeoutSeconds = timeoutSeconds))
        assertTrue(answer.answered)
        assertNull(answer.result)
        val events = harness.messenger.listen(SCAN)
        harness.awaitUntil { scanner.activeScans.isNotEmpty() }
        return events to scanner.scanCallbacks.single()
    }

    @Test
    fun aScanSendsEachListedDeviceUntilItsTimeout() {
        val (events, callback) = startScan("Sensor,Tag", timeoutSeconds = 5)
        // The default mode 2 from scanSettings should reach the scanner as SCAN_MODE_LOW_LATENCY.
        assertEquals(ScanSettings.SCAN_MODE_LOW_LATENCY, scanner.activeScans.single().scanSettings()!!.scanMode)

        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult("Tag"))
        // Other is not in the name list, so only the Tag result gives an event.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult("Other"))
        harness.idle()
        val message = DiscoveryMessage.parseFrom(events.single() as ByteArray)
        assertEquals(DEVICE, message.id)
        assertEquals("Tag", message.name)
        assertEquals(-60, message.rssi)
        // The default UUIDs 0x1122, 0x3344 and 0x5566 appear last to first, each as high byte then
        // low byte.
        assertEquals("55:66:33:44:11:22", message.serial)
        // The 16-bit UUID 0x180d from the service data is expected widened with the Bluetooth base
        // UUID.
        val serviceUuid = UuidConverter().toBytes(UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"))
        val serviceData = ServiceData.newBuilder()
            .setServiceUuid(Uuid.newBuilder().setData(ByteString.copyFrom(serviceUuid)).build())
            .setData(ByteString.copyFrom(byteArrayOf(7, 8)))
            .build()
        assertEquals(listOf(serviceData), message.serviceDataList)
        assertArrayEquals(byteArrayOf(0x34, 0x12, 1, 2), message.manufacturerData.toByteArray())

        // Advancing the main looper's clock by the five-second timeout must be enough to end the
        // scan.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertTrue(scanner.activeScans.isEmpty())
    }

    @Test
    fun cancellingStopsTheScanAndItsSettingsAreGone() {
        startScan("Tag")
        harness.messenger.cancel(SCAN)
        harness.awaitUntil { scanner.activeScans.isEmpty() }

        val events = harness.messenger.listen(SCAN)
        harness.idle()
        // Listening again after a finished cancel finds no stored settings, so it gets one error
        // event and no scan.
        assertEquals("Scanning parameters are not set", DiscoveryMessage.parseFrom(events.single() as ByteArray).error)
    }

    @Test
    fun aScanStartedRightAfterAStopKeepsItsSettingsAndItsStream() {
        startScan("Tag")
        // New settings while scanning, then listening again.
        val (events, callback) = startScan("Sensor")
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult("Sensor"))
        harness.idle()
        assertEquals("Sensor", DiscoveryMessage.parseFrom(events.single() as ByteArray).name)

        // Cancelled and listened to again before the stop has finished.
        harness.messenger.cancel(SCAN)
        // Listening again before the stop is awaited must keep the Sensor settings and deliver to
        // the new list.
        val again = harness.messenger.listen(SCAN)
        harness.idle()
        // last() takes the most recently registered callback.
        scanner.scanCallbacks.last().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult("Sensor"))
        harness.idle()
        assertEquals("Sensor", DiscoveryMessage.parseFrom(again.single() as ByteArray).name)
        harness.messenger.cancel(SCAN)
        harness.awaitUntil { scanner.activeScans.isEmpty() }
    }

    @Test
    fun noScanStartsWhenLocationIsMandatoryAndOff() {
        shadowOf(harness.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        harness.call("scanForDevices", scanSettings("Tag", locationMandatory = true))
        val events = harness.messenger.listen(SCAN)
        harness.idle()
        assertTrue(scanner.activeScans.isEmpty())
        assertTrue(events.isEmpty())
    }

    @Test
    fun namesMatchExactlyAndTheSerialNeedsThreeServiceUuids() {
        // The list is expected to be split at the comma without trimming, so the names are Sensor
        // and " Tag" with its space.
        val (events, callback) = startScan("Sensor, Tag")
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult("Tag"))
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(" Tag"))
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult("Sensor", listOf(0x1122, 0x3344)))
        harness.idle()
        val messages = events.map { DiscoveryMessage.parseFrom(it as ByteArray) }
        assertEquals(listOf(" Tag", "Sensor"), messages.map { it.name })
        // A result with only two service UUIDs still matches by name but gets an empty serial.
        assertEquals(listOf("55:66:33:44:11:22", ""), messages.map { it.serial })
    }
}
