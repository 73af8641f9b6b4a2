package observers

import models.BluetoothStatus

/** Holds the last Bluetooth status and tells each listener when a new one arrives. */
class BluetoothStatusObservable {
    val listeners = mutableListOf<() -> Unit>()
    var state = BluetoothStatus.UNKNOWN
        private set

    fun onStatusChanged(status: BluetoothStatus) {
        state = status
        listeners.toList().forEach { it() }
    }
}
