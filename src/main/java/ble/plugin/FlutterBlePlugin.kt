/*
 * Connects the Bluetooth plugin to the Flutter engine and activity. On engine attach,
 * setupChannels builds one set of controllers and handlers around the default Bluetooth adapter
 * and one shared log controller. It wraps them in a BluetoothMethodHandler stored in the companion
 * object and lets that handler set up its channels. Method calls reach the shared handler through
 * whichever plugin instance receives them. Permission results with the plugin's request code
 * become a location-permission flag that is delivered to the state handler's listeners.
 */
package ble.plugin

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import app.bluetooth.channel.BluetoothStateHandler
import app.bluetooth.channel.GattCharacteristicHandler
import app.bluetooth.channel.GattConnectionHandler
import app.bluetooth.channel.NativeLogForwarder
import app.bluetooth.channel.ScanDevicesHandler
import bluetooth.controllers.BluetoothAdapterProviderImpl
import bluetooth.controllers.BluetoothControllerImpl
import bluetooth.controllers.CharacteristicResponseControllerImpl
import bluetooth.controllers.NativeLogsControllerImpl
import bluetooth.controllers.PlatformVersionControllerImpl
import controllers.ScanController
import controllers.CharacteristicResponseController
import controllers.NativeLogsController
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import kotlinx.coroutines.Dispatchers
import utils.DefaultBuildVersionProvider
import utils.DefaultTargetSdkProvider

/** FlutterBlePlugin */
class FlutterBlePlugin : PluginRegistry.RequestPermissionsResultListener, MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {
    companion object {
        /**
         * lateinit: onMethodCall and onRequestPermissionsResult throw if they run before onAttachedToEngine has called
         * setupChannels.
         */
        internal lateinit var pluginController: BluetoothMethodHandler

        private fun setupChannels(messenger: BinaryMessenger, applicationContext: Context) {
            val methodChannel = MethodChannel(messenger, "flutter_ble_plugin/methods")
            val nativeLogsController = createLogsController(messenger)
            val characteristicHandler = GattCharacteristicHandler(nativeLogsController)
            // getDefaultAdapter returns null on devices without Bluetooth, so the !! below throws
            // there and setup stops.
            @Suppress("DEPRECATION")
            val adapter = BluetoothAdapter.getDefaultAdapter()!!
            val adapterProvider = createAdapterProvider(adapter, nativeLogsController, applicationContext)
            // The same characteristicHandler goes to both the response controller and the method
            // handler, so responses and stream events share one event sink.
            val characteristicResponseController =
                createCharacteristicResponseController(characteristicHandler, nativeLogsController)
            val buildVersionProvider = DefaultBuildVersionProvider()
            val targetSdkProvider = DefaultTargetSdkProvider()
            // A fresh FlutterBlePlugin becomes the handler. This works because onMethodCall only
            // delegates to the companion's pluginController.
            methodChannel.setMethodCallHandler(FlutterBlePlugin())
            // All collaborators share the one adapter and log controller. The state and scan
            // handlers both get Dispatchers.Main for their coroutines.
            pluginController = BluetoothMethodHandler(
                nativeLogsController,
                PlatformVersionControllerImpl(nativeLogsController),
                BluetoothControllerImpl(
                    applicationContext,
                    adapter,
                    nativeLogsController
                ),
                BluetoothStateHandler(
                    context = applicationContext, bluetoothAdapter = adapter,
                    buildVersionProvider = buildVersionProvider, targetSDKProvider = targetSdkProvider,
                    nativeLogsController = nativeLogsController, Dispatchers.Main
                ),
                ScanDevicesHandler(adapterProvider, nativeLogsController, Dispatchers.Main),
                GattConnectionHandler(
                    applicationContext,
                    adapter,
                    characteristicResponseController,
                    buildVersionProvider,
                    nativeLogsController
                ),
                characteristicHandler
            )
            pluginController.setupChannels(messenger)
        }

        /**
         * Log messages travel over their own method channel, separate from the main method
         * channel.
         */
        private fun createLogsController(messenger: BinaryMessenger): NativeLogsController {
            val nativeLogsMessengerChannel =
                MethodChannel(messenger, "flutter_ble_plugin/logs")
            val nativeLogForwarder = NativeLogForwarder(nativeLogsMessengerChannel)
            return NativeLogsControllerImpl(nativeLogForwarder)
        }

        private fun createAdapterProvider(adapter: BluetoothAdapter, nativeLogsController: NativeLogsController, context: Context): ScanController {
            return BluetoothAdapterProviderImpl(adapter, nativeLogsController, context)
        }

        private fun createCharacteristicResponseController(
            characteristicHandler: GattCharacteristicHandler, nativeLogsController: NativeLogsController
        ): CharacteristicResponseController {
            return CharacteristicResponseControllerImpl(characteristicHandler, nativeLogsController)
        }
    }

    /**
     * Only permission results that carry this code are handled here, and others are left for other
     * listeners.
     */
    private val requestCode = 24

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        pluginController.onMethodCall(call, result)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        setupChannels(binding.binaryMessenger, binding.applicationContext)
    }

    /**
     * Detaching from the engine leaves the companion's handler in place.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The listener is registered on first attach and again after a configuration change, and
        // the detach callbacks below are empty.
        binding.addRequestPermissionsResultListener(this)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        binding.addRequestPermissionsResultListener(this)
    }

    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onDetachedFromActivity() {}

    /**
     * Reports a grant only when both coarse and fine location appear among the permissions and
     * exactly two results came back, both granted. Because both must be granted, their order does
     * not matter. For example, results GRANTED and DENIED give false, and any null argument gives
     * false.
     */
    private fun isLocationPermissionGranted(grantResults: IntArray?, permissions: Array<out String>?): Boolean {
        return grantResults != null && permissions?.let {
            permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                   permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) &&
                   grantResults.isNotEmpty() &&
                   grantResults.size == 2 &&
                   grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                   grantResults[1] == PackageManager.PERMISSION_GRANTED
        } ?: false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ): Boolean {
        // Returning true reports the result as consumed.
        if (requestCode == this.requestCode) {
            // Passes the flag to the listener object that the state handler shares.
            pluginController.getBleStatusChannelHandler().stateListeners().onLocationPermissionResult(isLocationPermissionGranted(grantResults, permissions))
            return true
        }
        return false
    }
}
