/*
 * Reports Bluetooth readiness to Flutter through an event channel and keeps that report current.
 * onListen stores the sink, runs stateCheck and registers it with the shared StateChangeListeners
 * object so later notifications repeat it. stateCheck collects a flow of adapter broadcasts. Every
 * emission recomputes the full status with getBluetoothState, pushes it to the status observable,
 * and sends it to the sink as a serialized BluetoothStateMessage. setStatusObservable must be
 * called before the first check, since the observable is lateinit.
 */
package app.bluetooth.channel

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.ble.proto.BluetoothStateMessage
import controllers.NativeLogsController
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import models.BluetoothState
import models.BluetoothStatus
import observers.BluetoothStatusObservable
import observers.StateChangeListeners
import utils.BuildVersionProvider
import utils.LocationServiceChecker
import utils.PermissionChecker
import utils.TargetSdkProvider
import utils.toBluetoothStatus

class BluetoothStateHandler(
    private var context: Context,
    private var bluetoothAdapter: BluetoothAdapter,
    private var buildVersionProvider: BuildVersionProvider,
    private var targetSDKProvider: TargetSdkProvider,
    private var nativeLogsController: NativeLogsController,
    dispatcher: CoroutineDispatcher
) : EventChannel.StreamHandler {
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Uses the injected dispatcher, which the plugin sets to Dispatchers.Main, so collectors and
     * sink writes run there.
     */
    private val scope = CoroutineScope(dispatcher)
    private var permissionChecker = PermissionChecker()
    private var locationChecker = LocationServiceChecker()
    private var stateListeners = StateChangeListeners
    private lateinit var bluetoothStatusObservable: BluetoothStatusObservable
    private var stateJob: Job? = null

    fun getBluetoothState(): BluetoothStatus {
        nativeLogsController.log("channelHandlers.BleStatusHandler.getBluetoothState")
        val buildVersion = buildVersionProvider.getSdkVersion()
        val targetSdk = targetSDKProvider.getTargetSdk(context)
        // Checks run in a fixed priority, so only the first failure is reported. With permissions
        // granted and the adapter on, a granted location permission but a disabled location
        // service yields LOCATION_SERVICES_NOT_ENABLED, while missing permissions hide a disabled
        // adapter.
        return toBluetoothStatus(
            if (!permissionChecker.hasRequiredPermissions(context, buildVersion, targetSdk)) BluetoothState.PERMISSIONS_NOT_GRANTED
            else if (!bluetoothAdapter.isEnabled) BluetoothState.BLUETOOTH_NOT_ENABLED
            else if (
                !(permissionChecker.hasLocationPermission(context, buildVersion, targetSdk) && permissionChecker.isLocationEnabled(
                        context,
                        locationChecker,
                        buildVersion, targetSdk
                    ))
            ) BluetoothState.LOCATION_SERVICES_NOT_ENABLED
            else BluetoothState.READY
        )
    }

    /**
     * Emits the adapter's raw state once on start and again on each ACTION_STATE_CHANGED
     * broadcast. The receiver stays registered until the collector is cancelled, when awaitClose
     * unregisters it, and flowOn moves this registration work to the IO dispatcher.
     */
    suspend fun listenForBluetoothStateChanges(): Flow<Int> {
        nativeLogsController.log("channelHandlers.BleStatusHandler.listenForBluetoothStateChanges")
        return callbackFlow {
            val filter = IntentFilter()
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    trySend(bluetoothAdapter.state)
                }
            }
            context.registerReceiver(receiver, filter)
            // The initial send lets a new collector report status without waiting for a broadcast.
            trySend(bluetoothAdapter.state)
            awaitClose { context.unregisterReceiver(receiver) }
        }.flowOn(Dispatchers.IO)
    }

    fun sendBluetoothState(stateData: BluetoothStateMessage) {
        nativeLogsController.log("channelHandlers.BleStatusHandler.sendBluetoothState")
        // Drops the message silently when no Flutter listener is attached.
        eventSink?.success(stateData.toByteArray())
    }

    override fun onListen(o: Any?, events: EventChannel.EventSink?) {
        nativeLogsController.log("channelHandlers.BleStatusHandler.onListen")
        if (events != null) {
            eventSink = events
            stateCheck()
            // Run the state check again whenever the listeners are notified
            stateListeners.listeners.add(::stateCheck)
        }
    }

    override fun onCancel(o: Any?) {
        nativeLogsController.log("channelHandlers.BleStatusHandler.cancel")
        eventSink = null
        stateJob?.cancel()
        // Clears every entry in the shared listener list, not only the one added by onListen.
        stateListeners.listeners.clear()
    }

    fun setStatusObservable(bluetoothStatusObservable: BluetoothStatusObservable) {
        this.bluetoothStatusObservable = bluetoothStatusObservable
    }

    fun stateListeners(): StateChangeListeners {
        return stateListeners
    }

    internal fun stateCheck() {
        nativeLogsController.log("channelHandlers.BleStatusHandler.stateCheck")
        // The collector of an earlier check is replaced, so one receiver is registered at a time.
        stateJob?.cancel()
        stateJob = scope.launch {
            listenForBluetoothStateChanges().collect {
                // The emitted adapter state is ignored and the status is recomputed, so permission
                // and location changes are picked up too.
                bluetoothStatusObservable.onStatusChanged(getBluetoothState())
                val bluetoothStateMessage = BluetoothStateMessage.newBuilder().setState(getBluetoothState().code).build()
                sendBluetoothState(bluetoothStateMessage)
            }
        }
    }

}
