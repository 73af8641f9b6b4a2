/*
 * Answers adapter-state questions for the BluetoothController interface by reading the injected
 * BluetoothAdapter directly, logging through nativeLogsController before each answer.
 */
package bluetooth.controllers

import android.bluetooth.BluetoothAdapter
import android.content.Context

import controllers.BluetoothController
import controllers.NativeLogsController

class BluetoothControllerImpl(
    private var context: Context,
    private var bluetoothAdapter: BluetoothAdapter,
    private var nativeLogsController: NativeLogsController,
) : BluetoothController {
    private val logPrefix = "controllers.BluetoothControllerImpl."
    override fun isBluetoothInitialized(): Boolean {
        nativeLogsController.log("${logPrefix}isBluetoothInitialized")

        // Initialized here means the adapter reports a non-empty address string; no other adapter
        // state is checked.
        return bluetoothAdapter.address.isNotEmpty()
    }

    override fun isBluetoothEnabled(): Boolean {
        nativeLogsController.log("${logPrefix}isBluetoothInitialized")

        return bluetoothAdapter.isEnabled
    }

    override fun initializeClient() {
        nativeLogsController.log("${logPrefix}initializeClient")
    }
}
