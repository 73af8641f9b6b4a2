/*
 * Turns Android GATT callbacks for one connection into protobuf-encoded messages, sent through the
 * connection handler and the characteristic response controller. Connection, discovery,
 * subscription and auth state live in fields that the callbacks update, and
 * sendConnectionStateToSink encodes them as one snapshot. A successful connect schedules a
 * timer-delayed service discovery. Writes are registered first with registerPendingWrite and
 * answered only after both the write callback and a change notification have arrived. Failures
 * reset the state, report a text from getGattError and, for discovery, connection and descriptor
 * callbacks, disconnect and close the GATT after 250 ms.
 */
package bluetooth.controllers

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Build
import io.flutter.plugin.common.MethodChannel
import com.google.protobuf.ByteString
import app.bluetooth.channel.GattConnectionHandler
import controllers.CharacteristicResponseController
import controllers.GattConnectionResponseController
import controllers.NativeLogsController
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import models.AuthState
import models.CharacteristicAction
import models.Command
import models.DiscoveryState
import models.SubscriptionState
import app.ble.proto.Characteristic
import app.ble.proto.Uuid
import utils.BuildVersionProvider
import converters.ResponseBuilder
import converters.UuidConverter

class GattConnectionResponseControllerImpl(
  private val gattConnectionHandler: GattConnectionHandler,
  private val gattCharacteristicController: CharacteristicResponseController,
  private val buildVersionProvider: BuildVersionProvider,
  private val nativeLogsController: NativeLogsController
) : GattConnectionResponseController {
  private val responseBuilder = ResponseBuilder()
  private val uuidConverter = UuidConverter()
  /**
   * Holds one entry per characteristic UUID, because the action part of the key is always the same
   * string. Registering again for a UUID replaces the earlier command, and an entry is removed
   * once answered.
   */
  private val pendingWrites = mutableMapOf<CharacteristicAction, Command>()
  /**
   * These four fields form the snapshot that sendConnectionStateToSink encodes. Every callback
   * that changes them sends that snapshot again, except resetConnectionState, which sends an error
   * instead.
   */
  private var authState = AuthState.UNAUTHORIZED
  private var subscriptionState = SubscriptionState.UNSUBSCRIBED
  private var discoveryState = DiscoveryState.UNDISCOVERED
  /**
   * Holds a BluetoothProfile STATE_ value. It follows newState only on a successful connection
   * callback, and descriptor writes and resets also change it.
   */
  private var connectionStatus = BluetoothProfile.STATE_DISCONNECTED
  /**
   * These completion flags are shared by all characteristics. registerPendingWrite clears both,
   * and the write and change callbacks set them. handleCharacteristicWriteResult needs both to be
   * true before it answers a pending command.
   */
  private var characteristicWritten = false
  private var characteristicChanged = false
  /**
   * Set once discoverServices has been started, and cleared on disconnect or disconnecting.
   */
  private var serviceDiscoveryPending = false

  /**
   * A successful read is reported as a GENERIC_COMMAND response carrying the device, service and
   * characteristic UUIDs and a copy of the value. A failed read sends only the device id and an
   * error text.
   */
  override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.characteristicRead")

    val deviceId = gatt.device.address
    if (status == BluetoothGatt.GATT_SUCCESS) {
      sendReadCharacteristicSuccess(deviceId, characteristic)
    } else {
      sendReadCharacteristicError(deviceId, status)
    }
  }

  override fun onRssiRead(gatt: BluetoothGatt, rssi: Int, status: Int) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.rssiRead")
    if (status == BluetoothGatt.GATT_SUCCESS) {
      val deviceId = gatt.device.address
      // The RSSI is sent as one byte holding its negation, so -67 dBm becomes 67. A failed RSSI
      // read sends nothing.
      val (char, value) = getRssiData(deviceId, byteArrayOf((-rssi).toByte()))
      gattCharacteristicController.onReadCharacteristicValue(char, value, "RSSI")
    }
  }

  override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.servicesDiscovered")
    // Discovery always restarts with auth and subscription cleared, so a rediscovery drops any
    // earlier authentication. A failed discovery disconnects without sending state.
    if (status == BluetoothGatt.GATT_SUCCESS) {
      authState = AuthState.UNAUTHORIZED
      subscriptionState = SubscriptionState.UNSUBSCRIBED
      discoveryState = DiscoveryState.DISCOVERED
      val deviceId = gatt.device.address
      sendConnectionStateToSink(deviceId)
    } else {
      disconnectFromDevice(gatt)
    }
  }

  override fun onCharacteristicWritten(
    gatt: BluetoothGatt,
    characteristic: BluetoothGattCharacteristic,
    status: Int
  ) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.characteristicWritten")
    val deviceId = gatt.device.address
    // The key is built before the status check so that the error path can look up the same pending
    // command.
    val key = CharacteristicAction(characteristic.uuid, "onCharacteristicWrite")

    if (status == BluetoothGatt.GATT_SUCCESS) {
      val (char, value) = getCharacteristicAndValue(characteristic, gatt.device.address)
      // Marks the write half of the command. The command is answered here only if its notification
      // came first; otherwise onCharacteristicChanged answers it.
      characteristicWritten = true
      handleCharacteristicWriteResult(deviceId, characteristic, char, value)
    } else {
      sendWriteCharacteristicError(deviceId, characteristic, key, status)
    }
  }

  override fun onCharacteristicChanged(
    gatt: BluetoothGatt,
    characteristic: BluetoothGattCharacteristic
  ) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.characteristicChanged")
    val (char, value) = getCharacteristicAndValue(characteristic, gatt.device.address)
    // Any notification sets this flag, even for a characteristic with no pending command. In that
    // case the value is forwarded as onCharacteristicChanged.
    characteristicChanged = true
    handleCharacteristicWriteResult(gatt.device.address, characteristic, char, value)
  }

  override fun onConnectionStateChanged(gatt: BluetoothGatt, status: Int, newState: Int) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.connectionStateChanged")
    val device = gatt.device
    val deviceId = device.address
    // A non-success status ignores newState: the state is reset, an error is sent, and the GATT is
    // disconnected and closed.
    if (status == BluetoothGatt.GATT_SUCCESS) {
      connectionStatus = newState
      when (newState) {
        BluetoothProfile.STATE_DISCONNECTED -> {
          serviceDiscoveryPending = false
          authState = AuthState.UNAUTHORIZED
          subscriptionState = SubscriptionState.UNSUBSCRIBED
          discoveryState = DiscoveryState.UNDISCOVERED
        }

        BluetoothProfile.STATE_CONNECTING -> {
          authState = AuthState.UNAUTHORIZED
          subscriptionState = SubscriptionState.UNSUBSCRIBED
        }

        // This branch always returns, so no state is sent from here. The snapshot goes out only
        // once the delayed discoverServices call has started.
        BluetoothProfile.STATE_CONNECTED -> {
          when (val bondState = device.bondState) {
            BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED -> {
              val deviceSdk = buildVersionProvider.getSdkVersion()
              val delay = getServiceDiscoveryDelay(bondState, deviceSdk)
              scheduleServiceDiscovery(gatt, deviceId, delay)
              return
            }

            // While bonding, nothing is scheduled. This class schedules discovery only from the
            // connected branch, and only when the bond state is BOND_NONE or BOND_BONDED.
            BluetoothDevice.BOND_BONDING -> {
              nativeLogsController.sendLog("controllers.GattConnectionResponseControllerImpl.connectionStateChanged", "waiting for bonding to complete for $deviceId")
              return
            }

            else -> {
              nativeLogsController.sendLog("controllers.GattConnectionResponseControllerImpl.connectionStateChanged", "unknown bond state for $deviceId")
              return
            }
          }
        }

        BluetoothProfile.STATE_DISCONNECTING -> {
          serviceDiscoveryPending = false
          authState = AuthState.UNAUTHORIZED
          subscriptionState = SubscriptionState.UNSUBSCRIBED
          discoveryState = DiscoveryState.UNDISCOVERED
        }

        else -> {
          // An unrecognised newState is reported as GATT_CONNECTION_FAILED. connectionStatus
          // briefly holds that value until resetConnectionState sets it to STATE_DISCONNECTED.
          resetConnectionState(deviceId, GATT_CONNECTION_FAILED)
          return
        }
      }
      sendConnectionStateToSink(deviceId)
    } else {
      resetConnectionState(deviceId, status)
      disconnectFromDevice(gatt)
    }

  }

  override fun onDescriptorWritten(
    gatt: BluetoothGatt,
    descriptor: BluetoothGattDescriptor,
    status: Int
  ) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.descriptorWritten")
    if (status == BluetoothGatt.GATT_SUCCESS) {
      // Only the exact notification-enable bytes count as subscribed. Any other value, including
      // the disable value, marks the link unsubscribed and disconnecting in the snapshot, without
      // disconnecting the GATT.
      if (descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
        subscriptionState = SubscriptionState.SUBSCRIBED
      } else {
        subscriptionState = SubscriptionState.UNSUBSCRIBED
        connectionStatus = BluetoothProfile.STATE_DISCONNECTING
      }
      val deviceId = gatt.device.address
      sendConnectionStateToSink(deviceId)
    } else {
      disconnectFromDevice(gatt)
    }

  }

  /**
   * This must run before the write is issued. Clearing both flags after the write callback would
   * leave the command waiting for a write that has already arrived.
   */
  override fun registerPendingWrite(
    characteristicUUID: UUID,
    command: String,
    callback: MethodChannel.Result
  ) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.addToWriteCharacteristicMap")
    val key = CharacteristicAction(characteristicUUID, "onCharacteristicWrite")
    pendingWrites[key] = Command(callback, command)
    // the new command waits for both its write and its notification again
    characteristicWritten = false
    characteristicChanged = false
  }

  private fun disconnectFromDevice(gatt: BluetoothGatt) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.disconnectFromDevice")
    // Each call creates one Timer thread, which runs disconnect and then close after 250 ms.
    val timer = Timer()
    timer.schedule(DisconnectTask(gatt), 250)
    timer.schedule(CloseTask(gatt), 250)
  }

  private fun scheduleServiceDiscovery(gatt: BluetoothGatt, deviceId: String, delay: Long) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.delayedDiscoverServices")
    // Runs on the Timer's own thread after delay ms. The state snapshot is sent only when
    // discoverServices returns true; a false return is just logged and no state is sent.
    Timer().schedule(object : TimerTask() {
      override fun run() {
        nativeLogsController.sendLog("controllers.GattConnectionResponseControllerImpl.delayedDiscoverServices","discovering services of $deviceId with delay of $delay ms")
        if (gatt.discoverServices()) {
          serviceDiscoveryPending = true
          sendConnectionStateToSink(deviceId)
        } else {
          nativeLogsController.sendLog("controllers.GattConnectionResponseControllerImpl.delayedDiscoverServices", "service discovery of $deviceId failed to start")
        }
      }
    }, delay)
  }

  private class DisconnectTask(private val gatt: BluetoothGatt) : TimerTask() {
    override fun run() {
      gatt.disconnect()
    }
  }

  private class CloseTask(private val gatt: BluetoothGatt) : TimerTask() {
    override fun run() {
      gatt.close()
    }
  }

  /**
   * Only bonded devices on SDK 24 or older wait. Bonded with SDK 24 gives 1000 ms; bonded with SDK
   * 26, or BOND_NONE on any SDK, gives 0.
   */
  private fun getServiceDiscoveryDelay(bondState: Int, deviceSdk: Int): Long {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.getServiceDiscoveryDelay")
    var delay: Long = 0
    if (bondState == BluetoothDevice.BOND_BONDED) {
      val needToReduceDiscoveryTime = deviceSdk <= Build.VERSION_CODES.N // SDK 24/7.0 or older
      if (needToReduceDiscoveryTime) {
        delay = DISCOVERY_DELAY
      }
    }
    return delay
  }

  /**
   * Both the write callback and the change callback call this with the same key. Whichever of the
   * two arrives second finds both flags true and answers the pending command.
   */
  private fun handleCharacteristicWriteResult(
    deviceId: String,
    characteristic: BluetoothGattCharacteristic,
    char: Characteristic,
    value: ByteArray
  ) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.notifyMainThread")
    val key = CharacteristicAction(characteristic.uuid, "onCharacteristicWrite")
    val pendingCommand = pendingWrites[key]
    if (pendingCommand != null) {
      // a pending command is answered only once both its write and its notification arrived
      if (characteristicChanged && characteristicWritten) {
        gattCharacteristicController.onWriteCharacteristicResponse(char, value, pendingCommand)
        gattCharacteristicController.onReadCharacteristicResponse(char, value, pendingCommand.command)
        pendingWrites.remove(key)
        // Confirming the connection is what moves auth to AUTHENTICATED, and the snapshot is
        // resent so the sink sees it.
        if (pendingCommand.command == "CONFIRM_CONNECTION") {
          authState = AuthState.AUTHENTICATED
          sendConnectionStateToSink(deviceId)
        }
      }
    } else {
      // With nothing pending, the value is forwarded as an unsolicited notification.
      gattCharacteristicController.onReadCharacteristicResponse(char, value, "onCharacteristicChanged")
      pendingWrites.remove(key)
    }
  }

  /**
   * This clears every state field and then sends an encoded error for the device, not a state
   * snapshot.
   */
  private fun resetConnectionState(deviceId: String, status: Int) {
    authState = AuthState.UNAUTHORIZED
    subscriptionState = SubscriptionState.UNSUBSCRIBED
    connectionStatus = BluetoothProfile.STATE_DISCONNECTED
    discoveryState = DiscoveryState.UNDISCOVERED
    gattConnectionHandler.sendDataToConnectedDevice(
      responseBuilder.encodeError(
        deviceId,
        error = getGattError(status)
      ).toByteArray()
    )
  }

  private fun sendConnectionStateToSink(deviceId: String) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.sendConnectionStateToSink")
    gattConnectionHandler.sendDataToConnectedDevice(
      responseBuilder.buildConnectionInfo(
        deviceId,
        connectionStatus,
        authState,
        subscriptionState,
        discoveryState
      ).toByteArray()
    )
  }

  private fun sendReadCharacteristicError(deviceId: String, status: Int) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.sendReadCharacteristicError")

    // Read errors carry only the device id, with no service or characteristic UUID set.
    val char = Characteristic.newBuilder().setDeviceId(deviceId).build()
    gattCharacteristicController.onReadCharacteristicFailure(char, getGattError(status), "GENERIC_COMMAND")
  }

  private fun sendReadCharacteristicSuccess(
    deviceId: String,
    characteristic: BluetoothGattCharacteristic
  ) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.sendReadCharacteristicSuccess")

    val (char, value) = getCharacteristicAndValue(characteristic, deviceId)
    gattCharacteristicController.onReadCharacteristicResponse(char, value, "GENERIC_COMMAND")
  }

  private fun sendWriteCharacteristicError(
    deviceId: String,
    characteristic: BluetoothGattCharacteristic,
    key: CharacteristicAction,
    status: Int
  ) {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.sendWriteCharacteristicError")
    val char = Characteristic.newBuilder()
      .setDeviceId(deviceId)
      .setCharacteristicUuid(
        Uuid.newBuilder().setData(ByteString.copyFrom(uuidConverter.toBytes(characteristic.uuid))).build()
      )
      .setServiceUuid(
        Uuid.newBuilder().setData(ByteString.copyFrom(uuidConverter.toBytes(characteristic.service.uuid))).build()
      )
      .build()

    try {
      // The failed command is removed. When nothing is pending for this UUID, the cast of null
      // throws. The exception is printed, and no write error reaches any caller.
      val pendingCommand: Command = pendingWrites.remove(key) as Command
      // A failed CONFIRM_CONNECTION write drops auth back to UNAUTHORIZED, but no new snapshot is
      // sent here.
      if (pendingCommand.command == "CONFIRM_CONNECTION") {
        authState = AuthState.UNAUTHORIZED
      }
      gattCharacteristicController.onWriteCharacteristicFailure(char, getGattError(status), pendingCommand)
    } catch (e: Exception) {
      println(e)
    }
  }

  fun getCharacteristicAndValue(
    characteristic: BluetoothGattCharacteristic,
    deviceId: String
  ): Pair<Characteristic, ByteArray> {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.getCharacteristicAndValue")
    // The value is copied so that the returned pair does not share the array held by the GATT
    // characteristic.
    val value = ByteArray(characteristic.value.size)
    System.arraycopy(characteristic.value, 0, value, 0, characteristic.value.size)
    return getCharacteristicData(characteristic, deviceId, value)
  }

  fun getCharacteristicData(
    characteristic: BluetoothGattCharacteristic,
    deviceId: String,
    value: ByteArray
  ): Pair<Characteristic, ByteArray> {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.getCharacteristicData")
    // UuidConverter turns both UUIDs into bytes, which are wrapped as protobuf Uuid messages for the
    // service and the characteristic.
    val service = Uuid.newBuilder().setData(ByteString.copyFrom(uuidConverter.toBytes(characteristic.service.uuid))).build()
    val gattCharacteristic = Uuid.newBuilder().setData(ByteString.copyFrom(uuidConverter.toBytes(characteristic.uuid))).build()

    val char = Characteristic.newBuilder()
      .setDeviceId(deviceId)
      .setServiceUuid(service)
      .setCharacteristicUuid(gattCharacteristic)
      .build()

    return Pair(char, value)
  }

  fun getGattError(status: Int): String {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.getGattError")
    // Each text starts with the matched constant's name. Any other status falls to the last branch
    // with the number appended, so status 8 ends with "(code 8)".
    return when (status) {
      BluetoothGatt.GATT_CONNECTION_CONGESTED -> "GATT_CONNECTION_CONGESTED A remote device connection is congested"
      BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> "GATT_INSUFFICIENT_AUTHENTICATION Insufficient authentication for a given operation"
      BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION -> "GATT_INSUFFICIENT_ENCRYPTION Insufficient encryption for a given operation"
      BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> "GATT_INVALID_ATTRIBUTE_LENGTH A write operation exceeds the maximum length of the attribute"
      BluetoothGatt.GATT_INVALID_OFFSET -> "GATT_INVALID_OFFSET A read or write operation was requested with an invalid offset"
      BluetoothGatt.GATT_READ_NOT_PERMITTED -> "GATT_READ_NOT_PERMITTED GATT read operation is not permitted"
      BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED -> "GATT_REQUEST_NOT_SUPPORTED The given request is not supported"
      BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> "GATT_WRITE_NOT_PERMITTED GATT write operation is not permitted"
      GATT_CONNECTION_FAILED -> "GATT_CONNECTION_FAILED GATT connection failed"
      GATT_CHANGE_FAILED -> "GATT_CHANGE_FAILED GATT write operation failed"
      else -> "GATT_FAILURE A GATT operation failed, errors other than the above (code " + status + ")"
    }
  }

  /**
   * Carries only the device id, so RSSI responses have no service or characteristic UUID. The
   * caller tags them as RSSI.
   */
  fun getRssiData(deviceId: String, value: ByteArray): Pair<Characteristic, ByteArray> {
    nativeLogsController.log("controllers.GattConnectionResponseControllerImpl.getRssiData")
    val char = Characteristic.newBuilder()
      .setDeviceId(deviceId)
      .build()

    return Pair(char, value)
  }

  companion object {
    /**
     * Delay in ms before service discovery on bonded devices at SDK 24 or older.
     */
    private const val DISCOVERY_DELAY = 1000L

    /** A GATT write operation failed. */
    private const val GATT_CHANGE_FAILED: Int = -1

    /** A GATT connection failed. */
    private const val GATT_CONNECTION_FAILED: Int = -2
  }
}
