/*
 * Drives the plugin end to end through PluginHarness. Each test calls a method-channel method with
 * protobuf bytes encoded by hand, then plays the device's side. Last, it checks what arrived on
 * the status, connected-device and characteristic-update channels, or in the call's answer. Most
 * tests start with connect(). Because answers and channel messages can arrive after the triggering
 * call returns, the test runs harness.idle() or awaitUntil before each check. A fresh harness per
 * test keeps devices and channel history from carrying over.
 */
package ble.plugin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Intent
import app.ble.proto.BluetoothStateMessage
import app.ble.proto.Characteristic
import app.ble.proto.CharacteristicUpdate
import app.ble.proto.ConnectionInfo
import app.ble.proto.DiscoveredServices
import app.ble.proto.ServiceInfo
import app.ble.proto.Uuid
import app.ble.proto.WriteResponse
import com.google.protobuf.ByteString
import converters.UuidConverter
import models.AuthState
import models.BluetoothStatus
import models.DiscoveryState
import models.SubscriptionState
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** The remote device is played through Robolectric's GATT shadow and the GATT callbacks. */
@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own harness and listeners.
     */
    private val harness = PluginHarness()
    /**
     * Each listener collects every payload sent on its channel, in order; the tests treat the
     * newest one as the current state.
     */
    private val status = harness.messenger.listen("flutter_ble_plugin/status")
    private val connectedDevice = harness.messenger.listen("flutter_ble_plugin/connected-device")
    private val updates = harness.messenger.listen("flutter_ble_plugin/characteristic-update")

    private val serviceUuid = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")
    private val characteristicUuid = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")
    /**
     * The characteristic allows read, write and notify, so each operation the tests make on it is
     * permitted by its properties.
     */
    private val characteristic = BluetoothGattCharacteristic(
        characteristicUuid,
        BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_READ,
    ).apply {
        // One writable descriptor sits under the characteristic; the notification test subscribes
        // through a descriptor write.
        addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    /**
     * The service wraps the single characteristic, so discovery reports exactly one service with
     * one characteristic.
     */
    private val service = BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(characteristic)
    }
    /**
     * Request bodies are encoded field by field with protoBytes; here field 1 holds the device id
     * text.
     */
    private val deviceId = protoBytes { writeString(1, DEVICE) }
    /**
     * This is the full address the plugin is expected to echo back in updates and write answers.
     */
    private val address = Characteristic.newBuilder().setDeviceId(DEVICE).setServiceUuid(uuid(serviceUuid)).setCharacteristicUuid(uuid(characteristicUuid)).build()
    /**
     * Read and subscription requests carry only the address, in field 1.
     */
    private val characteristicRequest = protoBytes { writeMessage(1, address) }

    private fun uuid(uuid: UUID) = Uuid.newBuilder().setData(ByteString.copyFrom(UuidConverter().toBytes(uuid))).build()

    /**
     * Field 1 holds the target, field 2 the value bytes 5 and 6, and field 3 the command text.
     * Passing another target lets a test aim at a characteristic the device lacks.
     */
    private fun writeRequest(command: String, target: Characteristic = address) = protoBytes {
        writeMessage(1, target)
        writeBytes(2, ByteString.copyFrom(byteArrayOf(5, 6)))
        writeString(3, command)
    }

    /**
     * It throws while nothing has arrived, so waits check isNotEmpty before calling it.
     */
    private fun lastState() = ConnectionInfo.parseFrom(connectedDevice.last() as ByteArray)

    private fun lastUpdate() = CharacteristicUpdate.parseFrom(updates.last() as ByteArray)

    /**
     * Only the newest status counts; an earlier READY followed by POWERED_OFF would not satisfy a
     * wait for READY.
     */
    private fun awaitStatus(expected: BluetoothStatus) =
        harness.awaitUntil { status.isNotEmpty() && BluetoothStateMessage.parseFrom(status.last() as ByteArray).state == expected.code }

    /** Connects and lets the remote device accept the connection and show its services. */
    private fun connect(): BluetoothGatt {
        // Connecting before READY is answered with the status name as an error, as
        // connectingWhileNotReadyAnswersTheStatusName shows.
        awaitStatus(BluetoothStatus.READY)
        val answer = harness.call("connectToDevice", deviceId)
        // The call is answered at once with null; the connection's progress arrives later on the
        // connected-device channel.
        assertTrue(answer.answered)
        assertNull(answer.result)
        // single() also checks that exactly one GATT was opened for the device.
        val gatt = shadowOf(harness.adapter.getRemoteDevice(DEVICE)).bluetoothGatts.single()
        // Services and notification permission are set on the shadow before the connection is
        // announced, so the discovery that follows finds them.
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).allowCharacteristicNotification(characteristic)
        shadowOf(gatt).notifyConnection(DEVICE)
        // The wait is for DISCOVERED rather than any message, since earlier connection messages
        // may still show UNDISCOVERED.
        harness.awaitUntil { connectedDevice.isNotEmpty() && lastState().discoveryState == DiscoveryState.DISCOVERED.ordinal }
        return gatt
    }

    @Test
    fun connectingOpensTheGattAndReportsTheDiscoveredServices() {
        val gatt = connect()
        assertEquals(listOf(service), gatt.services)
        assertEquals(DEVICE, lastState().deviceId)
        assertEquals(BluetoothProfile.STATE_CONNECTED, lastState().connectionState)

        // Connecting again lets the earlier connection go, and the device stays reported as connected.
        harness.call("connectToDevice", deviceId)
        // The device now holds two GATTs, so last() picks the new one.
        val newGatt = shadowOf(harness.adapter.getRemoteDevice(DEVICE)).bluetoothGatts.last()
        shadowOf(newGatt).addDiscoverableService(service)
        shadowOf(newGatt).notifyConnection(DEVICE)
        // A fixed pause leaves the plugin time to handle the second connection before the poll for
        // the old GATT's close begins.
        Thread.sleep(400)
        harness.awaitUntil { shadowOf(gatt).isClosed }
        // The old GATT closing does not turn the newest reported state into a disconnect.
        assertEquals(BluetoothProfile.STATE_CONNECTED, lastState().connectionState)
    }

    @Test
    fun connectingWhileNotReadyAnswersTheStatusName() {
        // Turning the shadow adapter off drives the status to POWERED_OFF; the wait avoids racing
        // the plugin's status check.
        shadowOf(harness.adapter).setEnabled(false)
        awaitStatus(BluetoothStatus.POWERED_OFF)
        // The error code is the BluetoothStatus name, written as text.
        assertEquals("POWERED_OFF", harness.call("connectToDevice", deviceId).errorCode)
    }

    @Test
    fun disconnectingDisconnectsAndClosesTheGatt() {
        val gatt = connect()
        // Disconnecting also answers at once with null; the closing is polled afterwards.
        val answer = harness.call("disconnectFromDevice", deviceId)
        assertTrue(answer.answered)
        assertNull(answer.result)
        harness.awaitUntil { shadowOf(gatt).isClosed && !shadowOf(gatt).isConnected }
    }

    @Test
    fun poweringOffReportsEachKnownDeviceDisconnected() {
        connect()
        // Counting messages first lets the wait tell the new report apart from the ones sent
        // during connect.
        val sentBefore = connectedDevice.size
        shadowOf(harness.adapter).setEnabled(false)
        // The state-change broadcast is sent explicitly, so the plugin's receiver sees the
        // power-off.
        harness.context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        harness.awaitUntil { connectedDevice.size > sentBefore }
        // The reported device falls back to the first states by ordinal: UNDISCOVERED and
        // UNAUTHORIZED.
        assertEquals(DiscoveryState.UNDISCOVERED.ordinal, lastState().discoveryState)
        assertEquals(AuthState.UNAUTHORIZED.ordinal, lastState().authState)
    }

    @Test
    fun discoverServicesAnswersEachServiceWithItsCharacteristics() {
        awaitStatus(BluetoothStatus.READY)
        // The connection is never announced here, so the services reach the answer only through
        // the discoverServices call itself.
        harness.call("connectToDevice", deviceId)
        shadowOf(shadowOf(harness.adapter.getRemoteDevice(DEVICE)).bluetoothGatts.single()).addDiscoverableService(service)
        val expected = DiscoveredServices.newBuilder()
            .setDeviceId(DEVICE)
            .addAllServices(listOf(ServiceInfo.newBuilder().setServiceId(uuid(serviceUuid)).addAllCharacteristics(listOf(uuid(characteristicUuid))).build()))
            .build()
        // The first call discovers the services of the fresh connection, the second finds them known.
        repeat(2) { assertArrayEquals(expected.toByteArray(), harness.call("discoverServices", deviceId).result as ByteArray) }
    }

    @Test
    fun aReadSendsTheValueOrItsErrorToTheUpdateChannel() {
        val gatt = connect()
        // The characteristic holds the value that the read callback will report.
        characteristic.value = byteArrayOf(42)
        val answer = harness.call("readCharacteristic", characteristicRequest)
        assertTrue(answer.answered)
        assertNull(answer.result)
        // The test calls the callback directly to play the device's answer; the read request
        // itself got only a null reply.
        shadowOf(gatt).gattCallback.onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_SUCCESS)
        harness.idle()
        assertEquals(address, lastUpdate().characteristic)
        assertArrayEquals(byteArrayOf(42), lastUpdate().value.toByteArray())
        // A read has no command of its own, so its update is tagged GENERIC_COMMAND.
        assertEquals("GENERIC_COMMAND", lastUpdate().command)

        shadowOf(gatt).gattCallback.onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION)
        harness.idle()
        // A failed status is sent as its constant name followed by its description, with no value.
        assertEquals("GATT_INSUFFICIENT_ENCRYPTION Insufficient encryption for a given operation", lastUpdate().error)
    }

    @Test
    fun notificationsAreSubscribedAndUnsubscribedThroughTheDescriptor() {
        val gatt = connect()
        // Subscribing answers true at once, and SUBSCRIBED then follows on the connected-device
        // channel.
        assertEquals(true, harness.call("subscribeToNotifications", characteristicRequest).result)
        harness.idle()
        assertEquals(SubscriptionState.SUBSCRIBED.ordinal, lastState().subscriptionState)

        characteristic.value = byteArrayOf(9)
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic)
        harness.idle()
        // With no write waiting, a notification is tagged onCharacteristicChanged.
        assertEquals("onCharacteristicChanged", lastUpdate().command)
        assertArrayEquals(byteArrayOf(9), lastUpdate().value.toByteArray())

        // Unsubscribing likewise answers true, and UNSUBSCRIBED follows.
        assertEquals(true, harness.call("unsubscribeFromNotifications", characteristicRequest).result)
        harness.idle()
        assertEquals(SubscriptionState.UNSUBSCRIBED.ordinal, lastState().subscriptionState)
    }

    @Test
    fun aWriteIsAnsweredOnceBothItsCallbackAndItsNotificationCame() {
        val gatt = connect()
        val callback = shadowOf(gatt).gattCallback
        val answer = harness.call("writeCharacteristicWithResponse", writeRequest("CONFIRM_CONNECTION"))
        // The value is set to the written bytes, so the notification echoes what was written.
        characteristic.value = byteArrayOf(5, 6)
        callback.onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS)
        harness.idle()
        // The successful write callback alone leaves the call unanswered.
        assertFalse(answer.answered)

        // The notification completes the pending write. The answer carries its command and an
        // empty error, the update is tagged with that command, and CONFIRM_CONNECTION also marks
        // the connection AUTHENTICATED.
        callback.onCharacteristicChanged(gatt, characteristic)
        harness.idle()
        val response = WriteResponse.parseFrom(answer.result as ByteArray)
        assertEquals("CONFIRM_CONNECTION", response.command)
        assertEquals("", response.error)
        assertEquals("CONFIRM_CONNECTION", lastUpdate().command)
        assertArrayEquals(byteArrayOf(5, 6), lastUpdate().value.toByteArray())
        assertEquals(AuthState.AUTHENTICATED.ordinal, lastState().authState)
    }

    @Test
    fun aFailedWriteAnswersItsError() {
        val gatt = connect()
        val answer = harness.call("writeCharacteristicWithoutResponse", writeRequest("GENERIC_COMMAND"))
        // Status 8 is answered with GATT_FAILURE's text followed by the raw code, even for a write
        // without response.
        shadowOf(gatt).gattCallback.onCharacteristicWrite(gatt, characteristic, 8)
        harness.idle()
        val response = WriteResponse.parseFrom(answer.result as ByteArray)
        assertEquals("GENERIC_COMMAND", response.command)
        assertEquals("GATT_FAILURE A GATT operation failed, errors other than the above (code 8)", response.error)

        // The failed command is done with: a later notification is the device's own.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic)
        harness.idle()
        assertEquals("onCharacteristicChanged", lastUpdate().command)
    }

    @Test
    fun aWriteThatCannotGoOutIsAnsweredAtOnce() {
        // Before any connection the write is refused with NOT_CONNECTED, and no GATT is involved.
        assertEquals("NOT_CONNECTED", harness.call("writeCharacteristicWithResponse", writeRequest("GENERIC_COMMAND")).errorCode)
        val gatt = connect()
        // A random service UUID points at a characteristic that the device does not have.
        val elsewhere = address.toBuilder().setServiceUuid(uuid(UUID.randomUUID())).build()
        assertEquals("CHARACTERISTIC_NOT_FOUND", harness.call("writeCharacteristicWithoutResponse", writeRequest("GENERIC_COMMAND", elsewhere)).errorCode)

        // The shadow's write call itself now fails, so the call is answered at once with no
        // callback; GATT_FAILURE appears as code 257.
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE)
        val response = WriteResponse.parseFrom(harness.call("writeCharacteristicWithResponse", writeRequest("GENERIC_COMMAND")).result as ByteArray)
        assertEquals("GATT_FAILURE A GATT operation failed, errors other than the above (code 257)", response.error)
    }

    @Test
    fun theRssiGoesToTheUpdateChannelNegatedInOneByte() {
        val gatt = connect()
        // The RSSI request answers at once with null; the value comes later through the callback.
        val answer = harness.call("getRSSI", deviceId)
        assertTrue(answer.answered)
        assertNull(answer.result)
        // -67 is negated and sent as the single byte 67.
        shadowOf(gatt).gattCallback.onReadRemoteRssi(gatt, -67, BluetoothGatt.GATT_SUCCESS)
        harness.idle()
        assertEquals("RSSI", lastUpdate().command)
        // RSSI updates carry only the device id in their address, tagged RSSI.
        assertEquals(DEVICE, lastUpdate().characteristic.deviceId)
        assertArrayEquals(byteArrayOf(67), lastUpdate().value.toByteArray())
    }

    @Test
    fun aFailedConnectionResetsTheStateSendsItsErrorAndClosesTheGatt() {
        val gatt = connect()
        // A subscription is made first, so the reset checked below has a SUBSCRIBED state to undo.
        harness.call("subscribeToNotifications", characteristicRequest)
        // A failing status counts as a failure even with STATE_CONNECTED: the error text is sent
        // and the GATT is closed.
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION, BluetoothProfile.STATE_CONNECTED)
        harness.idle()
        assertEquals("GATT_INSUFFICIENT_AUTHENTICATION Insufficient authentication for a given operation", lastState().error)
        harness.awaitUntil { shadowOf(gatt).isClosed }

        // A later event on the closed GATT still reports its new state, with subscription and
        // discovery reset.
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTING)
        harness.idle()
        assertEquals(BluetoothProfile.STATE_CONNECTING, lastState().connectionState)
        assertEquals(SubscriptionState.UNSUBSCRIBED.ordinal, lastState().subscriptionState)
        assertEquals(DiscoveryState.UNDISCOVERED.ordinal, lastState().discoveryState)
    }
}
