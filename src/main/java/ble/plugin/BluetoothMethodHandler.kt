/*
 * Routes method calls from the Flutter host to the native Bluetooth LE controllers and channel
 * handlers, and registers the four event channels (status, scan, connected-device,
 * characteristic-update) that stream data back to the host. onMethodCall looks up the method name
 * in a fixed map. Each handler logs its own name, decodes protobuf bytes from the call arguments
 * where it needs a request, delegates the work, and answers the result. A single
 * BluetoothStatusObservable is shared by the status handler and the connection handler, and
 * connectToDevice reads it to decide whether to connect. The observable reaches those two handlers
 * only when their channels are initialized.
 */
package ble.plugin

import observers.BluetoothStatusObservable
import app.ble.proto.CharacteristicRead
import app.ble.proto.CharacteristicUpdate
import app.ble.proto.CharacteristicWrite
import app.ble.proto.DeviceId
import app.ble.proto.ScanSettings
import app.ble.proto.CharacteristicWriteRequest
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.bluetooth.channel.BluetoothStateHandler
import app.bluetooth.channel.GattCharacteristicHandler
import app.bluetooth.channel.GattConnectionHandler
import app.bluetooth.channel.ScanDevicesHandler
import controllers.BluetoothController
import controllers.NativeLogsController
import controllers.PlatformVersionController
import models.BluetoothStatus

/**
 * Class responsible for handling [MethodCall] from the host, to register the proper channels
 *
 * @property nativeLogsController A class used to control the logs on the console
 * @property platformVersionController A class used to handle the Platform Version Info
 * @property bluetoothController A class used to control Bluetooth LE
 * @property bleStatusChannelHandler A class used to handle communication through the status channel
 * @property scanDevicesChannelHandler A class used to handle communication through the scan channel
 * @property gattConnectionHandler A class used to handle communication through the device connection channel
 * @property gattCharacteristicHandler A class used to handle communication through the characteristic update channel
 * @property bleState A class that stores the current Bluetooth status
 * @property handlers Map of native implementations that are called from the host platform
 *
 */
internal class BluetoothMethodHandler(
    private var nativeLogsController: NativeLogsController,
    private val platformVersionController: PlatformVersionController,
    private val bluetoothController: BluetoothController,
    private val bleStatusChannelHandler: BluetoothStateHandler,
    private val scanDevicesChannelHandler: ScanDevicesHandler,
    private val gattConnectionHandler: GattConnectionHandler,
    private val gattCharacteristicHandler: GattCharacteristicHandler,
) {
    /**
     * Created once per handler object and never replaced here. initializeStatusChannel and
     * initializeConnectedDeviceChannel both receive this same instance, and connectToDevice reads
     * its state as the gate for connecting.
     */
    private var bleState = BluetoothStatusObservable()

    /**
     * Keys must match the method names the host sends exactly; any other name makes the lookup
     * return null and the call is answered with notImplemented. Every entry is a bound function
     * reference with the same (call, result) shape, so handlers keep parameters they do not use.
     */
    private val handlers = mapOf<String, (call: MethodCall, result: MethodChannel.Result) -> Unit>(
        "getPlatformVersion" to ::getPlatformVersion,
        "enableNativeLogs" to ::enableNativeLogs,
        "disableNativeLogs" to ::disableNativeLogs,
        "getNativeLogStatus" to ::getNativeLogStatus,
        "initialize" to ::initializeBluetoothClient,
        "deinitialize" to ::deinitializeBluetoothClient,
        "isBluetoothInitialized" to ::isBluetoothInitialized,
        "scanForDevices" to ::scanForDevices,
        "isEnabled" to ::isBluetoothAdapterEnabled,
        "connectToDevice" to ::connectToDevice,
        "disconnectFromDevice" to ::disconnectFromDevice,
        "discoverServices" to ::discoverServices,
        "readCharacteristic" to ::readCharacteristic,
        "subscribeToNotifications" to ::subscribeToNotifications,
        "unsubscribeFromNotifications" to ::unsubscribeFromNotifications,
        "writeCharacteristicWithResponse" to ::writeCharacteristicWithResponse,
        "writeCharacteristicWithoutResponse" to ::writeCharacteristicWithoutResponse,
        "getRSSI" to ::getRSSI,
    )

    /**
     * Returns the same instance that initializeStatusChannel registers on the status channel.
     */
    fun getBleStatusChannelHandler(): BluetoothStateHandler = bleStatusChannelHandler

    private fun getNativeLogStatus(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.getNativeLogStatus")
        result.success(nativeLogsController.getNativeLogStatus())
    }

    private fun getPlatformVersion(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.getPlatformVersion")
        result.success(platformVersionController.getPlatformVersion())
    }

    private fun getRSSI(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.getRSSI")
        // Arguments must be a serialized DeviceId byte array; any other argument type makes the
        // cast throw before the result is answered. The reply is always null, so the RSSI reading
        // itself is not carried back through this result.
        val request = DeviceId.parseFrom(call.arguments as ByteArray)
        gattConnectionHandler.readRSSI(request)
        result.success(null)
    }

    private fun initializeBluetoothClient(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.initializeBluetoothClient")
        bluetoothController.initializeClient()
        result.success(null)
    }

    /**
     * Registers all four event channels on the given messenger. It must run before the host
     * listens on any of them, and before connectToDevice can see a state that the shared
     * observable receives from the handlers.
     */
    fun setupChannels(messenger: BinaryMessenger) {
        nativeLogsController.log("PluginController.initializeBluetoothClient")
        initializeStatusChannel(messenger)

        initializeScanChannel(messenger)
        initializeConnectedDeviceChannel(messenger)
        initializeCharacteristicUpdateChannel(messenger)
    }

    /**
     * The observable is handed to the handler before setStreamHandler, so it is already in place
     * when the host starts listening and the handler's onListen runs.
     */
    fun initializeStatusChannel(messenger: BinaryMessenger) {
        nativeLogsController.log("PluginController.initializeBluetoothStatusChannel")
        val channel = EventChannel(messenger, "flutter_ble_plugin/status")
        bleStatusChannelHandler.setStatusObservable(bleState)
        channel.setStreamHandler(bleStatusChannelHandler)
    }

    fun initializeCharacteristicUpdateChannel(messenger: BinaryMessenger) {
        nativeLogsController.log("PluginController.initializeCharacteristicUpdateChannel")
        EventChannel(messenger, "flutter_ble_plugin/characteristic-update")
            .setStreamHandler(gattCharacteristicHandler)
    }

    /**
     * Gives the connection handler the same observable that the status channel uses, so both work
     * from one Bluetooth state.
     */
    fun initializeConnectedDeviceChannel(messenger: BinaryMessenger) {
        nativeLogsController.log("PluginController.initializeConnectedDeviceChannel")
        val channel = EventChannel(messenger, "flutter_ble_plugin/connected-device")
        gattConnectionHandler.injectBluetoothStatusObservable(bleState)
        channel.setStreamHandler(gattConnectionHandler)
    }

    fun initializeScanChannel(messenger: BinaryMessenger) {
        nativeLogsController.log("PluginController.initializeScanChannel")
        EventChannel(messenger, "flutter_ble_plugin/scan").setStreamHandler(scanDevicesChannelHandler)
    }

    private fun isBluetoothAdapterEnabled(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.isBluetoothAdapterEnabled")
        result.success(bluetoothController.isBluetoothEnabled())
    }

    private fun isBluetoothInitialized(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.isBluetoothInitialized")
        result.success(bluetoothController.isBluetoothInitialized())
    }

    private fun readCharacteristic(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.readCharacteristic")
        // The request is decoded as a CharacteristicUpdate message. The reply is null once the
        // read has been handed off, so the characteristic value is not returned in this reply.
        val readRequest = CharacteristicUpdate.parseFrom(call.arguments as ByteArray)
        gattConnectionHandler.readCharacteristic(readRequest)
        result.success(null)
    }

    private fun scanForDevices(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.scanForDevices")
        // Only hands the decoded settings to the scan handler and answers null; this reply carries
        // no scan data.
        val settings = ScanSettings.parseFrom(call.arguments as ByteArray)
        scanDevicesChannelHandler.prepareScan(settings)
        result.success(null)
    }

    private fun subscribeToNotifications(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.subscribeToNotifications")
        val subscribeRequest = CharacteristicRead.parseFrom(call.arguments as ByteArray)
        // Unlike the read, the reply here is whatever the connection handler returns for the
        // subscription.
        result.success(gattConnectionHandler.subscribeToCharacteristicNotifications(subscribeRequest))
    }

    private fun unsubscribeFromNotifications(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.unsubscribeFromNotifications")
        val unsubscribeRequest = CharacteristicWrite.parseFrom(call.arguments as ByteArray)
        result.success(gattConnectionHandler.unsubscribeFromCharacteristicNotifications(unsubscribeRequest))
    }

    private fun writeCharacteristicWithResponse(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.writeCharacteristicWithResponse")
        attemptWriteCharacteristic(call, result, true)
    }

    private fun writeCharacteristicWithoutResponse(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.writeCharacteristicWithoutResponse")
        attemptWriteCharacteristic(call, result, false)
    }

    /**
     * Unlike the other handlers, this one passes the result on instead of answering it, so the
     * chosen connection-handler method must answer it. For example,
     * writeCharacteristicWithoutResponse passes false and reaches
     * gattConnectionHandler.writeCharacteristicWithoutResponse(writeRequest, result).
     */
    private fun attemptWriteCharacteristic(
        call: MethodCall,
        result: MethodChannel.Result,
        withResponse: Boolean,
    ) {
        nativeLogsController.log("PluginController.attemptWriteCharacteristicAndSendResultToChannel")
        val writeRequest = CharacteristicWriteRequest.parseFrom(call.arguments as ByteArray)
        if (withResponse) gattConnectionHandler.writeCharacteristicWithResponse(writeRequest, result)
        else gattConnectionHandler.writeCharacteristicWithoutResponse(writeRequest, result)
    }

    private fun connectToDevice(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.connectToDevice")
        // Connects only when the shared state is exactly READY. In that case success is sent
        // before the arguments are parsed, so a parse or connect failure cannot be reported
        // through this result. Any other state produces an error whose code is that state's
        // toString, with a fixed message and no details.
        if (bleState.state == BluetoothStatus.READY) {
            result.success(null)
            val connectRequest = DeviceId.parseFrom(call.arguments as ByteArray)
            gattConnectionHandler.connectToDevice(connectRequest)
        } else result.error(
            bleState.state.toString(),
            "Bluetooth is not ready",
            null,
        )
    }

    /**
     * Only stops any device scan and answers null. It does not call bluetoothController here, so
     * it does not reverse what initializeClient did.
     */
    private fun deinitializeBluetoothClient(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.deinitializeBluetoothClient")
        scanDevicesChannelHandler.stopDeviceScan()
        result.success(null)
    }

    private fun disableNativeLogs(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.disableNativeLogs")
        result.success(nativeLogsController.disableNativeLogs())
    }

    private fun disconnectFromDevice(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.disconnectFromDevice")
        // Answers success before parsing, the same way connectToDevice does. Only the deviceId
        // field of the decoded request is passed on.
        result.success(null)
        val disconnectRequest = DeviceId.parseFrom(call.arguments as ByteArray)
        gattConnectionHandler.disconnectFromDevice(disconnectRequest.deviceId)
    }

    private fun discoverServices(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.discoverServices")
        val discoverRequest = DeviceId.parseFrom(call.arguments as ByteArray)
        // Service discovery is answered in the same call: the returned message is serialized back
        // to protobuf bytes so the host can decode it.
        result.success(gattConnectionHandler.discoverServices(discoverRequest.deviceId).toByteArray())
    }

    private fun enableNativeLogs(call: MethodCall, result: MethodChannel.Result) {
        nativeLogsController.log("PluginController.enableNativeLogs")
        result.success(nativeLogsController.enableNativeLogs())
    }

    /**
     * invoke returns Unit, which is never null, so the elvis branch runs only when the method name
     * is missing from handlers. An exception thrown inside a handler is not caught here.
     */
    fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        handlers[call.method]?.invoke(call, result)
            ?: result.notImplemented()
    }
}
