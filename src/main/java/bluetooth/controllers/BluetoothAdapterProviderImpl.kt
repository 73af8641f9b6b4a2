/*
 * Turns Android's callback-based BLE scan into a cold Flow. Nothing starts until the flow is
 * collected, and each collection runs its own location check, registers a fresh ScanCallback and
 * starts a scan. The callback pushes results into the callbackFlow channel. awaitClose then stops
 * the scan with that same callback instance when the collector cancels or the channel is closed.
 */
package bluetooth.controllers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import controllers.NativeLogsController
import controllers.ScanController
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import models.ScanMode
import utils.LocationServiceChecker

/**
 * Scans with the adapter's BluetoothLeScanner in the given mode and emits every result; the scan
 * stops when the flow's collector does. With location services mandatory and off, the flow ends at
 * once with no result.
 */
class BluetoothAdapterProviderImpl(
    private val bluetoothAdapter: BluetoothAdapter,
    private val nativeLogsController: NativeLogsController,
    private val context: Context,
) : ScanController {
    /**
     * One checker serves the instance; it queries LocationManager on every call, so keeping it
     * does not cache the answer.
     */
    private val locationChecker = LocationServiceChecker()

    override fun scan(name: String, mode: ScanMode, locationServiceIsMandatory: Boolean): Flow<ScanResult> = callbackFlow {
        nativeLogsController.log("controllers.BluetoothAdapterProviderImpl.scan")
        // The check runs inside the flow body, so it is repeated on each collection rather than
        // once at construction.
        if (locationServiceIsMandatory && !locationChecker.isLocationEnabled(context)) {
            nativeLogsController.sendLog("controllers.BluetoothAdapterProviderImpl.scan", "location services are off")
            // The channel must be closed before returning, because callbackFlow fails if its block
            // ends while the channel is still open and no awaitClose was reached.
            close()
            return@callbackFlow
        }
        val scanner = bluetoothAdapter.bluetoothLeScanner
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // trySend never suspends, which suits a binder-thread callback; a result the
                // buffer cannot take at that moment is dropped, since the failure is ignored.
                trySend(result)
            }

            // Batched results are flattened, so the collector sees the same one-result-at-a-time
            // stream.
            override fun onBatchScanResults(results: MutableList<ScanResult>) {
                results.forEach { trySend(it) }
            }

            override fun onScanFailed(errorCode: Int) {
                nativeLogsController.sendLog("controllers.BluetoothAdapterProviderImpl.scan", "scan failed with code $errorCode")
                // close() without a cause ends the flow normally, so the collector sees completion
                // and the error code appears only in the log.
                close()
            }
        }
        // Null filters mean every advertising device is reported; mode.value is the ScanSettings
        // constant for the chosen mode.
        scanner.startScan(null, ScanSettings.Builder().setScanMode(mode.value).build(), callback)
        // stopScan must get the very callback passed to startScan, because the scanner identifies
        // the running scan by it.
        awaitClose { scanner.stopScan(callback) }
    }
}
