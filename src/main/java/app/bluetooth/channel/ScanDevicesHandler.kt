/*
 * Streams Bluetooth LE scan results to a Flutter event channel as serialized DiscoveryMessage
 * bytes. prepareScan must run first to store the scan parameters. onListen then keeps the sink and
 * launches a coroutine. That coroutine collects scanController.scan under a timeout, filters
 * results by name, builds a ScanInfo for each match and sends it mapped through ResultMapper.
 * onCancel, or a new prepareScan, stops the job asynchronously. Fields are cleared only if they
 * still belong to the stopped scan.
 */
package app.bluetooth.channel

import android.bluetooth.le.ScanResult
import android.os.ParcelUuid
import android.util.SparseArray
import app.ble.proto.DiscoveryMessage
import app.ble.proto.ScanSettings
import controllers.NativeLogsController
import controllers.ScanController
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import mappers.ResultMapper
import mappers.SparseArrayConverter
import models.ScanInfo
import models.toScanMode
import java.util.UUID

class ScanDevicesHandler(
    private val scanController: ScanController,
    private val nativeLogsController: NativeLogsController,
    dispatcher: CoroutineDispatcher
) : EventChannel.StreamHandler {

    /**
     * Set only by onListen with a non-null sink; while it is null, sendDiscoveryMessage sends
     * nothing.
     */
    private var eventSink: EventChannel.EventSink? = null
    private val scope = CoroutineScope(dispatcher)
    /**
     * Job of the running scan; stopDeviceScan compares against it by identity so that a newer scan
     * is not cleared.
     */
    private var scanJob: Job? = null
    private val resultMapper = ResultMapper()

    override fun onListen(args: Any?, events: EventChannel.EventSink?) {
        nativeLogsController.log("channelHandlers.ScanDevicesHandler.onListen")
        // A null sink leaves all state unchanged and starts no scan.
        events?.let {
            eventSink = it
            startDeviceScan()
        }
    }

    override fun onCancel(args: Any?) {
        nativeLogsController.log("channelHandlers.ScanDevicesHandler.onCancel")
        stopDeviceScan()
    }

    /**
     * Needs at least three entries and reads only the first three. Example: UUIDs whose characters
     * 4..8 are 1122, 3344 and 5566 give the pairs 22 11, 44 33 and 66 55, and the whole list
     * reversed gives 55:66:33:44:11:22.
     */
    internal fun extractDeviceSerial(serviceUuids: List<UUID>) : String {
        nativeLogsController.log("channelHandlers.ScanDevicesHandler.extractDeviceSerial")

        // An empty list also passes this check, since all is true on no elements, and so yields an
        // empty serial.
        if (serviceUuids.all { it == null }) {
            return ""
        }

        // The serial is made of characters 4..8 of the first three UUIDs, byte pairs in reverse order
        return serviceUuids.subList(0, 3)
            .map { it.toString().substring(4, 8).chunked(2).reversed() }
            .flatten()
            .reversed()
            .joinToString(":")
            .uppercase()
    }
    internal fun sendDiscoveryMessage(discoveryMessage: DiscoveryMessage) {
        nativeLogsController.log("channelHandlers.ScanDevicesHandler.handleDeviceScanResult")
        eventSink?.success(discoveryMessage.toByteArray())
    }

    /**
     * Stops any running scan first, then stores the new parameters; scanning itself starts only on
     * the next onListen.
     */
    internal fun prepareScan(scanMessage: ScanSettings) {
        nativeLogsController.log("channelHandlers.ScanDevicesHandler.prepareScan")
        stopDeviceScan()
        currentParameters = ScanParameters(
            name = scanMessage.name,
            timeout = scanMessage.timeout,
            mode = scanMessage.scanMode.toScanMode(),
            locationServiceIsMandatory = scanMessage.requireLocationServicesEnabled
        )
    }

    private fun startDeviceScan() {
        nativeLogsController.log("channelHandlers.ScanDevicesHandler.startDeviceScan")
        // Happens when onListen comes before prepareScan, or after a stop has cleared the
        // parameters; an error message goes to the sink instead.
        if (currentParameters == null) {
            sendDiscoveryMessage(resultMapper.errorMessage("Scanning parameters are not set"))
        } else {
            launchDeviceScan()
        }
    }

    private fun launchDeviceScan() {
        nativeLogsController.log("channelHandlers.ScanDevicesHandler.launchDeviceScanCoroutine")
        scanJob = scope.launch {
            // The timeout is in seconds, so 10 becomes 10000 ms. When it elapses, collection is
            // cancelled and the block returns null, ending the job without any message to the
            // sink.
            withTimeoutOrNull((currentParameters!!.timeout * 1000).toLong()) {
                scanController.scan(
                    currentParameters!!.name,
                    currentParameters!!.mode,
                    currentParameters!!.locationServiceIsMandatory
                ).collect { result ->
                    currentParameters!!.let { params ->
                        buildScanInfoFromResult(result, params.name)?.also {
                            sendDiscoveryMessage(resultMapper.map(it))
                        }
                    }
                }
            }
        }
    }

    internal fun stopDeviceScan() {
        nativeLogsController.log("channelHandlers.ScanDevicesHandler.stopDeviceScan")

        // Cancellation runs in a new coroutine, so the fields are cleared only after the scan job
        // finishes, not when this returns. A sink, scan or parameters set in the meantime stay.
        if (scanJob?.isActive == true) {
            // These snapshots let the completion handler clear only what belonged to the stopped
            // scan. prepareScan sets new parameters right after calling this, and the identity
            // check keeps them.
            val stoppedSink = eventSink
            val stoppedJob = scanJob
            val stoppedParameters = currentParameters
            try {
                scope.launch {
                    stoppedJob!!.cancelAndJoin()
                }.invokeOnCompletion {
                    if (eventSink === stoppedSink) eventSink = null
                    if (scanJob === stoppedJob) {
                        scanJob = null
                        if (currentParameters === stoppedParameters) currentParameters = null
                    }
                }
            } catch (ex: TimeoutCancellationException) {
                nativeLogsController.sendLog("channelHandlers.ScanDevicesHandler.stopDeviceScan", ex.localizedMessage)

                eventSink = null
                scanJob = null
                currentParameters = null
            }
        } else {
            // With no active job only the sink is dropped; stored parameters survive for a later
            // onListen.
            eventSink = null
        }
    }

    private fun buildScanInfoFromResult(result: ScanResult, allowedNames: String): ScanInfo? {
        nativeLogsController.log("channelHandlers.ScanDevicesHandler.getScanInfoFromResult")
        // The advertised name wins over the device's cached name; if both are missing, the name is
        // empty.
        val name = result.scanRecord?.deviceName ?: result.device.name ?: ""
        // Exact match against comma-separated entries without trimming: "A,B" accepts A and B, and
        // an empty filter accepts only unnamed devices.
        if (allowedNames.split(",").contains(name).not()) return null

        val manufacturerData: SparseArray<ByteArray> = result.scanRecord?.manufacturerSpecificData ?: SparseArray()
        val serviceData: Map<ParcelUuid, ByteArray> = result.scanRecord?.serviceData ?: emptyMap()
        val serial = result.scanRecord?.serviceUuids?.let {
            // Fewer than three service UUIDs give an empty serial, which keeps the subList in
            // extractDeviceSerial in range.
            if (it.count() > 2)
                extractDeviceSerial(it.map { parcelUuid -> parcelUuid.uuid })
            else ""
        } ?: ""

        return createScanInfo(result.device.address, serial, name, result.rssi, serviceData, manufacturerData)
    }

    private fun createScanInfo(
        deviceId: String,
        serial: String,
        deviceName: String,
        rssi: Int,
        serviceData: Map<ParcelUuid, ByteArray>,
        manufacturerData: SparseArray<ByteArray>
    ) : ScanInfo {
        nativeLogsController.log("channelHandlers.ScanDevicesHandler.getScanInfo")
        // All or nothing: one key with a null UUID drops the whole service data map.
        val serviceDataWithoutNulls = if (serviceData.all { it.key.uuid != null }) serviceData else emptyMap()
        val dataWithValidUUIDs = serviceDataWithoutNulls.mapKeys { it.key.uuid }
        return ScanInfo(
            id = deviceId,
            serial = serial,
            name = deviceName,
            rssi = rssi,
            serviceData = dataWithValidUUIDs,
            manufacturerData = SparseArrayConverter.toByteArray(manufacturerData)
        )
    }

    companion object {
        /**
         * Held in the companion, so one value is shared by every handler instance.
         */
        private var currentParameters: ScanParameters? = null
    }
}
