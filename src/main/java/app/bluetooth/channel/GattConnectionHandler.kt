/*
 * Routes Flutter Bluetooth requests to one GATT connection controller per device id and sends
 * connection events back through a Flutter event sink. Each request finds its controller through
 * getConnection, which builds a new controller when none is stored, so reads, writes and
 * subscriptions on an unknown id also create one. connectToDevice stores the BluetoothGatt that
 * the controller returns in connectedGatts, so that a later connect for the same id can close it
 * first. bluetoothStatusObservable must be injected before onListen or onCancel runs, and a
 * POWERED_OFF status then disconnects every device.
 */
package app.bluetooth.channel

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ble.proto.CharacteristicRead
import app.ble.proto.CharacteristicUpdate
import app.ble.proto.CharacteristicWrite
import app.ble.proto.CharacteristicWriteRequest
import app.ble.proto.DeviceId
import app.ble.proto.DiscoveredServices
import bluetooth.controllers.GattConnectionControllerImpl
import bluetooth.controllers.GattConnectionResponseControllerImpl
import controllers.CharacteristicResponseController
import controllers.GattConnectionController
import controllers.NativeLogsController
import converters.ResponseBuilder
import converters.UuidConverter
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import models.AuthState
import models.BluetoothStatus
import models.DiscoveryState
import models.SubscriptionState
import observers.BluetoothStatusObservable
import utils.BuildVersionProvider

class GattConnectionHandler(
    private val context: Context,
    private val bluetoothAdapter: BluetoothAdapter,
    private val gattCharacteristicController: CharacteristicResponseController,
    private val buildVersionProvider: BuildVersionProvider,
    private val nativeLogsController: NativeLogsController,
) : EventChannel.StreamHandler {

    /**
     * Set only in onListen when the sink is non-null; until then sendDataToConnectedDevice drops
     * its data through the safe call.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * lateinit: onListen and onCancel throw UninitializedPropertyAccessException unless
     * injectBluetoothStatusObservable ran first.
     */
    lateinit var bluetoothStatusObservable: BluetoothStatusObservable
    private val responseBuilder = ResponseBuilder()
    private val uuidConverter = UuidConverter()
    /**
     * Only connectToDevice writes or closes entries here; disconnectFromDevice does not remove
     * them.
     */
    private val connectedGatts: MutableMap<String, BluetoothGatt> = mutableMapOf()
    /**
     * A null value counts as absent in getConnection, so clearing an entry to null has the same
     * effect as removing it.
     */
    private var connections: MutableMap<String, GattConnectionController?> = mutableMapOf()

    private fun disconnectFromAllDevices() {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.disconnectFromAllDevices")
        // Sends a disconnect event for each stored id, then disconnects that id's stored
        // controller; the keys themselves stay in the map.
        for (deviceId in connections.keys) {
            sendDisconnectedEvent(deviceId)
            getConnection(deviceId, existingOnly = true)?.disconnectFromDevice()
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.onListen")
        if (events != null) {
            eventSink = events

            // A new listener is added on every onListen with a non-null sink, and each one reacts
            // only to POWERED_OFF.
            bluetoothStatusObservable.listeners.add {
                if (bluetoothStatusObservable.state === BluetoothStatus.POWERED_OFF) {
                    disconnectFromAllDevices()
                }
            }
        }
    }

    override fun onCancel(arguments: Any?) {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.onCancel")
        // Clears every listener on the observable, not only those this handler added.
        bluetoothStatusObservable.listeners.clear()
        // Devices are disconnected only when the cancel call passes non-null arguments.
        arguments?.let { disconnectFromAllDevices() }
    }

    fun connectToDevice(connectDeviceMessage: DeviceId) {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.connectToDevice")
        // reset=true means every connect call gets a newly built controller. The previous GATT is
        // closed, which reports no disconnect for this id, and its controller replaced in the map.
        connectedGatts[connectDeviceMessage.deviceId]?.close()
        // The returned GATT is kept so the next connect for this id can close it first.
        getConnection(connectDeviceMessage.deviceId, reset = true)
            ?.let { connection -> connectedGatts[connectDeviceMessage.deviceId] = connection.connectToDevice(connectDeviceMessage) }
    }

    fun disconnectFromDevice(deviceId: String) {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.disconnectFromDevice")
        // Only an existing controller is asked to disconnect; existingOnly stops a fresh one from
        // being built just to be torn down.
        if (connections.containsKey(deviceId)) {
            getConnection(deviceId, existingOnly = true)?.disconnectFromDevice()
        }
        connections[deviceId] = null
        // Removing the key makes the next getConnection for this id build a new controller.
        connections.remove(deviceId)
    }

    fun discoverServices(deviceId: String): DiscoveredServices {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.discoverServices")
        // getConnection builds a controller here if none exists, so discovery can run on one that
        // never connected.
        val discoveredServices = getConnection(deviceId)?.discoverServicesForDevice()
        return if (discoveredServices !== null) {
            responseBuilder.buildDiscoveredServices(deviceId, discoveredServices)
        } else {
            DiscoveredServices.newBuilder()
                .setDeviceId(deviceId)
                .addAllServices(emptyList())
                .build()
        }
    }

    /**
     * [existingOnly] returns null instead of creating a missing connection;
     * [reset] drops the stored connection first so a new one is created.
     */
    fun getConnection(
        deviceId: String,
        existingOnly: Boolean = false,
        reset: Boolean = false,
    ): GattConnectionController? {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.getConnection")
        // Example: with a controller stored for "AA", reset=true nulls it, and the branch below
        // builds a new one; existingOnly=true on a missing "AA" returns null and adds no entry.
        if (reset) connections[deviceId] = null
        return if (connections[deviceId] !== null) {
            connections[deviceId]
        } else {
            if (existingOnly) null
            else {
                // Each controller gets its own response controller, which receives this handler
                // along with the shared characteristic controller, version provider and log
                // controller.
                connections[deviceId] = GattConnectionControllerImpl(
                    context,
                    bluetoothAdapter,
                    GattConnectionResponseControllerImpl(
                        this,
                        gattCharacteristicController,
                        buildVersionProvider,
                        nativeLogsController,
                    ),
                    nativeLogsController,
                )
                connections[deviceId]
            }
        }
    }

    fun readCharacteristic(readCharacteristicRequest: CharacteristicUpdate) {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.readCharacteristic")
        val deviceId = readCharacteristicRequest.characteristic.deviceId
        // Service and characteristic UUIDs arrive as raw bytes in the proto and are turned into
        // UUIDs before the controller call.
        val serviceId = uuidConverter.uuidFromByteArray(
            readCharacteristicRequest.characteristic.serviceUuid.data.toByteArray()
        )
        val characteristicId = uuidConverter.uuidFromByteArray(
            readCharacteristicRequest.characteristic.characteristicUuid.data.toByteArray()
        )

        // With no existing controller for this id, a new one is built and the read goes to a
        // controller that has not been asked to connect.
        getConnection(deviceId)?.readCharacteristic(serviceId, characteristicId)
    }

    fun readRSSI(readRSSIRequest: DeviceId) {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.readRSSI")
        val deviceId = readRSSIRequest.deviceId
        getConnection(deviceId)?.readRssi()
    }

    fun sendDataToConnectedDevice(data: ByteArray) {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.sendDataToConnectedDeviceSink")
        // Each call posts to the main looper, because Flutter event sink calls must run on the
        // platform thread.
        Handler(Looper.getMainLooper()).post { eventSink?.success(data) }
    }

    private fun sendDisconnectedEvent(deviceId: String) {
        // Reports STATE_DISCONNECTING with unauthorized, unsubscribed and undiscovered states, the
        // same for every id.
        val response = responseBuilder.buildConnectionInfo(
            deviceId,
            BluetoothProfile.STATE_DISCONNECTING,
            AuthState.UNAUTHORIZED,
            SubscriptionState.UNSUBSCRIBED,
            DiscoveryState.UNDISCOVERED
        )

        return sendDataToConnectedDevice(response.toByteArray())
    }

    fun injectBluetoothStatusObservable(bluetoothStatusObservable: BluetoothStatusObservable) {
        this.bluetoothStatusObservable = bluetoothStatusObservable
    }

    fun subscribeToCharacteristicNotifications(notifyCharacteristicRequest: CharacteristicRead): Boolean {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.subscribeToCharacteristicNotifications")
        val deviceId = notifyCharacteristicRequest.characteristic.deviceId
        val serviceId = uuidConverter.uuidFromByteArray(
            notifyCharacteristicRequest.characteristic.serviceUuid.data.toByteArray()
        )
        val characteristicId = uuidConverter.uuidFromByteArray(
            notifyCharacteristicRequest.characteristic.characteristicUuid.data.toByteArray()
        )

        // Any exception thrown while setting up the subscription becomes a false result instead of
        // propagating to the channel caller.
        val connection = getConnection(deviceId) ?: return false
        return try {
            connection.setupNotificationSubscription(serviceId, characteristicId)
        } catch (e: Exception) {
            false
        }
    }

    fun unsubscribeFromCharacteristicNotifications(notifyNoMoreCharacteristicRequest: CharacteristicWrite): Boolean {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.unsubscribeFromCharacteristicNotifications")
        val deviceId = notifyNoMoreCharacteristicRequest.characteristic.deviceId
        val serviceId = uuidConverter.uuidFromByteArray(
            notifyNoMoreCharacteristicRequest.characteristic.serviceUuid.data.toByteArray()
        )
        val characteristicId = uuidConverter.uuidFromByteArray(
            notifyNoMoreCharacteristicRequest.characteristic.characteristicUuid.data.toByteArray()
        )

        // As with subscribe, an exception during teardown is reported as false.
        val connection = getConnection(deviceId) ?: return false
        return try {
            connection.tearDownNotificationSubscription(serviceId, characteristicId)
        } catch (e: Exception) {
            false
        }
    }

    fun writeCharacteristicWithResponse(writeCharacteristicRequest: CharacteristicWriteRequest, result: MethodChannel.Result) {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.writeCharacteristicWithResponse")
        val deviceId = writeCharacteristicRequest.characteristic.deviceId
        val serviceId = uuidConverter.uuidFromByteArray(
            writeCharacteristicRequest.characteristic.serviceUuid.data.toByteArray()
        )
        val characteristicId = uuidConverter.uuidFromByteArray(
            writeCharacteristicRequest.characteristic.characteristicUuid.data.toByteArray()
        )

        // The MethodChannel result is passed to the controller, which is left to complete it.
        getConnection(deviceId)?.writeCharacteristicWithResponse(
            serviceId,
            characteristicId,
            writeCharacteristicRequest.value.toByteArray(),
            writeCharacteristicRequest.command,
            result
        )
    }

    fun writeCharacteristicWithoutResponse(writeCharacteristicRequest: CharacteristicWriteRequest, result: MethodChannel.Result) {
        nativeLogsController.log("channelHandlers.GattConnectionHandler.writeCharacteristicWithoutResponse")
        val deviceId = writeCharacteristicRequest.characteristic.deviceId
        val serviceId = uuidConverter.uuidFromByteArray(
            writeCharacteristicRequest.characteristic.serviceUuid.data.toByteArray()
        )
        val characteristicId = uuidConverter.uuidFromByteArray(
            writeCharacteristicRequest.characteristic.characteristicUuid.data.toByteArray()
        )

        // Same UUID decoding as the write with response; only the controller method differs.
        getConnection(deviceId)?.writeCharacteristicWithoutResponse(
            serviceId,
            characteristicId,
            writeCharacteristicRequest.value.toByteArray(),
            writeCharacteristicRequest.command,
            result
        )
    }
}
