/*
 * Declares the operations on one GATT connection. connectToDevice returns the opened
 * BluetoothGatt, and none of the later calls take a device id. Writes take the
 * MethodChannel.Result that is to be answered later, and subscription setup and teardown return
 * whether they succeeded.
 */
package controllers

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import app.ble.proto.DeviceId
import io.flutter.plugin.common.MethodChannel
import java.util.UUID

interface GattConnectionController {
    fun connectToDevice(connectMessage: DeviceId): BluetoothGatt

    fun disconnectFromDevice()

    fun discoverServicesForDevice(): List<BluetoothGattService>

    fun readCharacteristic(serviceUUID: UUID, characteristicUUID: UUID)

    fun readRssi()

    fun writeCharacteristicWithResponse(serviceUUID: UUID, characteristicUUID: UUID, value: ByteArray, command: String, result: MethodChannel.Result)

    fun writeCharacteristicWithoutResponse(serviceUUID: UUID, characteristicUUID: UUID, value: ByteArray, command: String, result: MethodChannel.Result)

    fun setupNotificationSubscription(serviceUUID: UUID, characteristicUUID: UUID): Boolean

    fun tearDownNotificationSubscription(serviceUUID: UUID, characteristicUUID: UUID): Boolean
}
