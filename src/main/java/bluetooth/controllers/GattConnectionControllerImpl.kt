/*
 * Drives one BLE GATT connection at a time. connectToDevice opens it with a GattCallbackForwarder
 * that routes every platform callback to gattConnectionResponseController, and the other
 * operations act on that stored connection. Writes register their Flutter result with the response
 * controller under characteristic and command before sending, and a refused write is reported to
 * the same controller as GATT_FAILURE. Subscriptions switch notification delivery locally, then
 * write the client configuration descriptor and record the outcome in notificationSubscriptions.
 * disconnectFromDevice schedules disconnect and close on a timer instead of running them
 * immediately.
 */
package bluetooth.controllers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Context

import controllers.GattConnectionController
import controllers.GattConnectionResponseController
import controllers.NativeLogsController

import io.flutter.plugin.common.MethodChannel

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

import app.ble.proto.DeviceId

import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * Runs GATT operations on the connection made by connectToDevice. Until that has set
 * bleGattConnection, each operation does nothing, answers an error, or returns false or an
 * empty list.
 */
class GattConnectionControllerImpl(
    private val context: Context,
    private val bluetoothAdapter: BluetoothAdapter,
    private var gattConnectionResponseController : GattConnectionResponseController,
    private var nativeLogsController : NativeLogsController
    ) : GattConnectionController {
    // Client characteristic configuration descriptor, written to switch notifications on or off
    private val clientConfigDescriptorUuid: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    private var characteristicPending = false
    private var writeInFlight = false
    /**
     * Holds the characteristics whose enabling descriptor write was queued; a queued disable write
     * removes the entry, and subscribing again simply stores true again.
     */
    private val notificationSubscriptions: MutableMap<UUID, Boolean> = mutableMapOf()
    /**
     * Set by connectToDevice and replaced on each later call. Every operation first checks
     * isInitialized, because this has no value before the first connection.
     */
    lateinit var bleGattConnection : BluetoothGatt
    private var disconnectRequested: Boolean = false

    override fun writeCharacteristicWithResponse(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        value: ByteArray,
        command: String,
        result : MethodChannel.Result
    ) {
        nativeLogsController.log("controllers.GattConnectionControllerImpl.writeCharacteristicWithResponse")

        // Without a connection nothing is sent and result is answered with an error.
        if (!this::bleGattConnection.isInitialized) {
            return result.error("NOT_CONNECTED", "Not connected to the device", null)
        }

        // A missing service or characteristic answers result immediately, and nothing is
        // registered with the response controller.
        val characteristic = bleGattConnection.getService(serviceUUID)
            ?.getCharacteristic(characteristicUUID) ?: return result.error("CHARACTERISTIC_NOT_FOUND", "No characteristic $characteristicUUID in service $serviceUUID", null)

        // setValue only stores the bytes on the local characteristic object; its outcome decides
        // whether a send is attempted below.
        val valueSet = characteristic.setValue(value)

        // Registered before any send, so even the GATT_FAILURE report below follows a registration
        // for this characteristic and command.
        gattConnectionResponseController.registerPendingWrite(
            characteristicUUID,
            command,
            result
        )

        if (valueSet) {
            this.characteristicPending = false
            this.writeInFlight = false
            // true means the stack queued the write; its outcome arrives later through
            // onCharacteristicWrite and the forwarder.
            if (bleGattConnection.writeCharacteristic(characteristic)) return
        }
        // A value that could not be set, or a write that was not queued, fails as a refused write.
        gattConnectionResponseController.onCharacteristicWritten(bleGattConnection, characteristic, BluetoothGatt.GATT_FAILURE)
    }

    @Throws(Exception::class)
    override fun setupNotificationSubscription(
        serviceUUID: UUID,
        characteristicUUID: UUID
    ): Boolean {
        nativeLogsController.log("controllers.GattConnectionControllerImpl.setupNotificationSubscription")

        if (!this::bleGattConnection.isInitialized) {
            return false
        }

        // While bonding is in progress this throws instead of returning false, so callers can tell
        // it apart from the not-connected case.
        if (bleGattConnection.device.bondState == BluetoothDevice.BOND_BONDING) {
            throw Exception("Bonding is in progress wait for bonding to be finished before executing more operations on the device")
        }

        val characteristic = bleGattConnection.getService(serviceUUID)
            ?.getCharacteristic(characteristicUUID) ?: return false

        // setCharacteristicNotification only enables local delivery; the descriptor write that
        // follows is what asks the device to send notifications.
        if(!bleGattConnection.setCharacteristicNotification(characteristic, true)) {
            return false
        }

        val descriptor = characteristic.getDescriptor(clientConfigDescriptorUuid) ?: return false

        if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return false
        }

        // true means the descriptor write was queued, not that the device accepted it; the
        // device's answer arrives through onDescriptorWrite.
        val subscribed = bleGattConnection.writeDescriptor(descriptor)
        if (subscribed){
            notificationSubscriptions[characteristicUUID] = true
        }
        return subscribed
    }

    override fun readCharacteristic(serviceUUID: UUID, characteristicUUID: UUID)
    {
        nativeLogsController.log("controllers.GattConnectionControllerImpl.readCharacteristic")

        if (!this::bleGattConnection.isInitialized) {
            return
        }

        val characteristic = bleGattConnection.getService(serviceUUID)
            ?.getCharacteristic(characteristicUUID)

        // A missing characteristic is skipped silently. A found one's value arrives asynchronously
        // through onCharacteristicRead, not as a return value here.
        characteristic?.let {
            bleGattConnection.readCharacteristic(it)
        }
    }

    override fun writeCharacteristicWithoutResponse(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        value: ByteArray,
        command: String,
        result : MethodChannel.Result
    ) {
        nativeLogsController.log("controllers.GattConnectionControllerImpl.writeCharacteristicWithoutResponse")

        if (!this::bleGattConnection.isInitialized) {
            return result.error("NOT_CONNECTED", "Not connected to the device", null)
        }

        val characteristic = bleGattConnection.getService(serviceUUID)
            ?.getCharacteristic(characteristicUUID)

        if (characteristic == null) {
            return result.error("CHARACTERISTIC_NOT_FOUND", "No characteristic $characteristicUUID in service $serviceUUID", null)
        }

        val valueSet = characteristic.setValue(value)

        gattConnectionResponseController.registerPendingWrite(
            characteristicUUID,
            command,
            result
        )

        // As in writeCharacteristicWithResponse, a value that cannot be set or a write that is not
        // queued is reported to the response controller as GATT_FAILURE after registration.
        if (valueSet) {
            if (bleGattConnection.writeCharacteristic(characteristic)) return
        }
        gattConnectionResponseController.onCharacteristicWritten(bleGattConnection, characteristic, BluetoothGatt.GATT_FAILURE)
    }

    override fun readRssi() {
        nativeLogsController.log("controllers.GattConnectionControllerImpl.readRssi")

        if (!this::bleGattConnection.isInitialized) {
            return
        }

        // The RSSI value comes back through onReadRemoteRssi; the boolean that readRemoteRssi
        // returns is ignored.
        bleGattConnection.readRemoteRssi()
    }

    override fun discoverServicesForDevice() : List<BluetoothGattService> {
        nativeLogsController.log("controllers.GattConnectionControllerImpl.discoverServicesForDevice")

        if (!this::bleGattConnection.isInitialized) {
            return emptyList()
        }

        if (bleGattConnection.device.bondState == BluetoothDevice.BOND_BONDING) {
            throw Exception("Bonding is in progress wait for bonding to be finished before executing more operations on the device")
        }

        // Services cached from an earlier discovery are returned directly; only an empty cache
        // starts a new discovery.
        val supportedServices: List<BluetoothGattService> = bleGattConnection.services

        if (supportedServices.isEmpty()) {
            if (!bleGattConnection.discoverServices()) {
                return emptyList()
            }

            // Discovery runs asynchronously; its outcome is reported through the GATT callback
            runBlocking {
                // The 250 ms wait blocks the calling thread. If discovery takes longer than that,
                // the services read below can still be empty.
                delay(250L)
            }
        }

        return bleGattConnection.services
    }

    override fun connectToDevice(connectMessage: DeviceId): BluetoothGatt {
        nativeLogsController.log("controllers.GattConnectionControllerImpl.connectToDevice")

        // Each call builds a new forwarder, and all of them deliver to the same
        // gattConnectionResponseController.
        val bleGattCallback = GattCallbackForwarder(gattConnectionResponseController)
        val device: BluetoothDevice =
            bluetoothAdapter.getRemoteDevice(connectMessage.deviceId)
        disconnectRequested = false
        // autoConnect false requests a direct connection attempt, and TRANSPORT_LE forces LE.
        // connectGatt returns at once; the connection state is reported later through
        // onConnectionStateChange.
        bleGattConnection = device.connectGatt(context, false, bleGattCallback, BluetoothDevice.TRANSPORT_LE)

        return bleGattConnection
    }

    override fun disconnectFromDevice() {
        nativeLogsController.log("controllers.GattConnectionControllerImpl.disconnectFromDevice")

        if (!this::bleGattConnection.isInitialized) {
            return
        }

        // disconnect and then close run on one Timer thread 250 ms after this call returns, on the
        // connection open at the time of the call.
        val gatt = bleGattConnection
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // gatt is the local copy, so a connectToDevice call made within the 250 ms is not
                // disconnected by these tasks.
                gatt.disconnect()
            }
        }, 250)
        timer.schedule(object : TimerTask() {
            override fun run() {
                gatt.close()
            }
        }, 250)
    }

    @Throws(Exception::class)
    override fun tearDownNotificationSubscription(
        serviceUUID: UUID,
        characteristicUUID: UUID
    ): Boolean {
        nativeLogsController.log("controllers.GattConnectionControllerImpl.tearDownNotificationSubscription")

        if (!this::bleGattConnection.isInitialized) {
            return false
        }

        if (bleGattConnection.device.bondState == BluetoothDevice.BOND_BONDING) {
            throw Exception("Bonding is in progress wait for bonding to be finished before executing more operations on the device")
        }

        val characteristic = bleGattConnection.getService(serviceUUID)
            ?.getCharacteristic(characteristicUUID) ?: return false

        // Mirror of setupNotificationSubscription: delivery is switched off locally first, then
        // the descriptor is written with the disable value.
        if(!bleGattConnection.setCharacteristicNotification(characteristic, false)) {
            return false
        }

        val descriptor = characteristic.getDescriptor(clientConfigDescriptorUuid) ?: return false

        if (!descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
            return false
        }

        val unsubscribed = bleGattConnection.writeDescriptor(descriptor)

        if (unsubscribed){
            // The entry is removed only once the disable write is queued; a failed attempt leaves
            // the characteristic recorded as subscribed.
            notificationSubscriptions.remove(characteristicUUID)
        }

        return unsubscribed
    }
}
