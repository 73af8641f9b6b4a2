package ble.plugin

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import app.ble.proto.BluetoothStateMessage
import models.BluetoothStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Checks the Bluetooth status the plugin reports, both as events on the status stream and straight
 * from the status channel handler. It also checks which failing check decides the status: a
 * missing permission outranks power off, and on an app targeting SDK 30 the location permission
 * and location services are checked too.
 */
@RunWith(RobolectricTestRunner::class)
class StatusTest {
    @Test
    fun theStatusIsSentOnListenAndOnEachChange() {
        val harness = PluginHarness()
        val events = harness.messenger.listen("flutter_ble_plugin/status")
        val lastStatus = { BluetoothStateMessage.parseFrom(events.last() as ByteArray).state }
        // A first status is sent once listening starts, with no change needed.
        harness.awaitUntil { events.isNotEmpty() }
        assertEquals(BluetoothStatus.READY.code, lastStatus())

        shadowOf(harness.adapter).setEnabled(false)
        // The state-change broadcast makes the plugin check again and send POWERED_OFF.
        harness.context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        harness.awaitUntil { lastStatus() == BluetoothStatus.POWERED_OFF.code }

        shadowOf(harness.adapter).setEnabled(true)
        // The plugin's permission listener takes request code 24 but not 25, and taking it
        // triggers a new status check.
        assertFalse(harness.activityBinding.onRequestPermissionsResult(25, arrayOf(), intArrayOf()))
        assertTrue(harness.activityBinding.onRequestPermissionsResult(24, arrayOf(), intArrayOf()))
        harness.awaitUntil { lastStatus() == BluetoothStatus.READY.code }

        // The check that the permission result ran again replaced the earlier one: a change is sent once.
        val sent = events.size
        harness.context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        harness.awaitUntil { events.size > sent }
        // Waits and idles again so that a second event from a leftover check would have time to
        // arrive before counting.
        Thread.sleep(100)
        harness.idle()
        assertEquals(sent + 1, events.size)
    }

    @Test
    fun theFirstFailingCheckDecidesTheStatus() {
        val harness = PluginHarness(permissionsGranted = false)
        // The handler is read from FlutterBlePlugin's pluginController after the harness has
        // attached a plugin.
        val handler = FlutterBlePlugin.pluginController.getBleStatusChannelHandler()
        val app = shadowOf(harness.context)
        shadowOf(harness.adapter).setEnabled(false)
        // With permissions missing and the adapter off, UNAUTHORIZED wins over POWERED_OFF.
        assertEquals(BluetoothStatus.UNAUTHORIZED, handler.getBluetoothState())
        app.grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        assertEquals(BluetoothStatus.POWERED_OFF, handler.getBluetoothState())
        shadowOf(harness.adapter).setEnabled(true)
        assertEquals(BluetoothStatus.READY, handler.getBluetoothState())

        // An app that targets SDK 30 needs the older permissions, the location permission and location services.
        harness.context.applicationInfo.targetSdkVersion = 30
        assertEquals(BluetoothStatus.UNAUTHORIZED, handler.getBluetoothState())
        app.grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
        // With the Bluetooth permissions granted but not the fine location one, the answer is
        // LOCATION_SERVICES_DISABLED, not UNAUTHORIZED.
        assertEquals(BluetoothStatus.LOCATION_SERVICES_DISABLED, handler.getBluetoothState())
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(harness.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        // A granted location permission is not enough: location services that are off still give
        // LOCATION_SERVICES_DISABLED.
        assertEquals(BluetoothStatus.LOCATION_SERVICES_DISABLED, handler.getBluetoothState())
        shadowOf(harness.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        assertEquals(BluetoothStatus.READY, handler.getBluetoothState())
    }
}
