/*
 * Declares the receiving side of the GATT callback events: reads, RSSI, discovery, writes,
 * notifications, connection state and descriptor writes, each with the raw status where Android
 * gives one. registerPendingWrite records a write's command and method result under the
 * characteristic UUID, so the later write and notification events can find who to answer.
 */
package controllers

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import io.flutter.plugin.common.MethodChannel
import java.util.UUID

interface GattConnectionResponseController {
    fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int)

    fun onRssiRead(gatt: BluetoothGatt, rssi: Int, status: Int)

    fun onServicesDiscovered(gatt: BluetoothGatt, status: Int)

    fun onCharacteristicWritten(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int)

    fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic)

    fun onConnectionStateChanged(gatt: BluetoothGatt, status: Int, newState: Int)

    fun onDescriptorWritten(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int)

    fun registerPendingWrite(characteristicUUID: UUID, command: String, callback: MethodChannel.Result)
}
