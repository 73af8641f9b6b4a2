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
import controllers.BluetoothAdapterProvider
import controllers.CharacteristicResponseController
import controllers.NativeLogsController
import gc.g1_2
import utils.DefaultBuildVersionProvider
import utils.DefaultTargetSdkProvider

/** FlutterBlePlugin */
class FlutterBlePlugin : ia.p_2, ia.k_2.c_2, aa.a_2, ba.a_2 {
    companion object {
        /**
         * lateinit: d() and onRequestPermissionsResult throw if they run before t() has called
         * setupChannels.
         */
        lateinit var pluginController: BluetoothMethodHandler

        private fun setupChannels(messenger: ia.c_2, applicationContext: Context) {
            val methodChannel = ia.k_2(messenger, "flutter_ble_plugin/methods")
            // This is created first because every other component below takes the logs controller.
            val nativeLogsController = createLogsController(messenger)
            val characteristicHandler = GattCharacteristicHandler(nativeLogsController)
            @Suppress("DEPRECATION")
            val adapter = BluetoothAdapter.getDefaultAdapter()!!
            val adapterProvider = createAdapterProvider(adapter, nativeLogsController)
            val characteristicResponseController =
                createCharacteristicResponseController(characteristicHandler, nativeLogsController)
            val buildVersionProvider = DefaultBuildVersionProvider()
            val targetSdkProvider = DefaultTargetSdkProvider()
            // A fresh instance handles method calls rather than the attached one. That works only
            // because every instance dispatches through the shared companion pluginController.
            methodChannel.e(FlutterBlePlugin())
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
                    nativeLogsController = nativeLogsController, g1_2.c()
                ),
                ScanDevicesHandler(adapterProvider, nativeLogsController, g1_2.c()),
                GattConnectionHandler(
                    applicationContext,
                    adapter,
                    characteristicResponseController,
                    buildVersionProvider,
                    nativeLogsController
                ),
                characteristicHandler
            )
            // Each attachment replaces pluginController and sets up its channels again.
            pluginController.setupChannels(messenger)
        }

        private fun createLogsController(messenger: ia.c_2): NativeLogsController {
            val nativeLogsMessengerChannel =
                ia.k_2(messenger, "flutter_ble_plugin/logs")
            val nativeLogForwarder = NativeLogForwarder(nativeLogsMessengerChannel)
            return NativeLogsControllerImpl(nativeLogForwarder)
        }

        private fun createAdapterProvider(adapter: BluetoothAdapter, nativeLogsController: NativeLogsController): BluetoothAdapterProvider {
            return BluetoothAdapterProviderImpl(adapter, nativeLogsController)
        }

        private fun createCharacteristicResponseController(
            characteristicHandler: GattCharacteristicHandler, nativeLogsController: NativeLogsController
        ): CharacteristicResponseController {
            return CharacteristicResponseControllerImpl(characteristicHandler, nativeLogsController)
        }
    }

    /**
     * This must match the code used when location permissions are requested. Results with any
     * other code are left to other listeners.
     */
    private val requestCode = 24

    override fun d(call: ia.j_2, result: ia.k_2.d_2) {
        pluginController.onMethodCall(call, result)
    }

    override fun t(binding: aa.a_2.b_2) {
        setupChannels(binding.b(), binding.a())
    }

    override fun f(binding: aa.a_2.b_2) {}

    override fun s(binding: ba.c_2) {
        // Registers this instance as a permission-result listener on both first attach and
        // reattach.
        binding.c(this)
    }

    override fun b(binding: ba.c_2) {
        binding.c(this)
    }

    override fun p() {}

    override fun w() {}

    /**
     * True only when both location permissions are listed and there are exactly two results, both
     * granted. For example, one granted result, or a grant with only the fine permission listed,
     * gives false.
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
        // Returning false lets other listeners handle results for other request codes.
        if (requestCode == this.requestCode) {
            pluginController.bleStatusChannelHandler.stateListeners().onLocationPermissionResult(isLocationPermissionGranted(grantResults, permissions))
            return true
        }
        return false
    }
}
