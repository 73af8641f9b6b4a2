/*
 * Translates the check result into the status shown to the host. The when is exhaustive, so a new
 * BluetoothState does not compile until it is mapped.
 */
package utils

import models.BluetoothState
import models.BluetoothStatus

fun toBluetoothStatus(state: BluetoothState): BluetoothStatus = when (state) {
    BluetoothState.PERMISSIONS_NOT_GRANTED -> BluetoothStatus.UNAUTHORIZED
    BluetoothState.BLUETOOTH_NOT_ENABLED -> BluetoothStatus.POWERED_OFF
    BluetoothState.LOCATION_SERVICES_NOT_ENABLED -> BluetoothStatus.LOCATION_SERVICES_DISABLED
    BluetoothState.READY -> BluetoothStatus.READY
}
