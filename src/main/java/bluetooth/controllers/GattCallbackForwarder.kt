/*
 * Adapts Android's BluetoothGattCallback to gattConnectionResponseController. Each overridden
 * callback first runs the platform's base implementation and then passes the same arguments to the
 * matching controller method. The forwarder holds no state, so controller methods run on whichever
 * thread the Bluetooth stack uses for callbacks. connectToDevice builds a new forwarder for each
 * connection it opens.
 */
package bluetooth.controllers

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

import controllers.GattConnectionResponseController

class GattCallbackForwarder(private val gattConnectionResponseController : GattConnectionResponseController) : BluetoothGattCallback() {
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        super.onCharacteristicChanged(gatt, characteristic)
        gattConnectionResponseController.onCharacteristicChanged(gatt, characteristic)
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        super.onCharacteristicRead(gatt, characteristic, status)
        gattConnectionResponseController.onCharacteristicRead(gatt, characteristic, status)
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        super.onCharacteristicWrite(gatt, characteristic, status)
        // The platform's onCharacteristicWrite arrives as onCharacteristicWritten.
        // GattConnectionControllerImpl also calls that method directly, with GATT_FAILURE, when a
        // write is not queued.
        gattConnectionResponseController.onCharacteristicWritten(gatt, characteristic, status)
    }

    override fun onConnectionStateChange(
        gatt: BluetoothGatt,
        status: Int,
        newState: Int
    ) {
        super.onConnectionStateChange(gatt, status, newState)
        // status is the outcome of the operation and newState the resulting connection state; both
        // pass through unchanged.
        gattConnectionResponseController.onConnectionStateChanged(gatt, status, newState)
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int
    ) {
        super.onDescriptorWrite(gatt, descriptor, status)
        gattConnectionResponseController.onDescriptorWritten(gatt, descriptor, status)
    }

    override fun onReadRemoteRssi(
        gatt: BluetoothGatt,
        rssi: Int,
        status: Int
    ) {
        super.onReadRemoteRssi(gatt, rssi, status)
        // status is not checked here; rssi and status go to the controller together.
        gattConnectionResponseController.onRssiRead(gatt, rssi, status)
    }

    override fun onServicesDiscovered(
        gatt: BluetoothGatt,
        status: Int
    ) {
        super.onServicesDiscovered(gatt, status)
        gattConnectionResponseController.onServicesDiscovered(gatt, status)
    }
}
