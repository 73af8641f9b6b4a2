package models

/** The status that the host sees; code is what goes into BluetoothStateMessage. */
enum class BluetoothStatus(val code: Int) {
    UNKNOWN(0),
    READY(1),
    UNAUTHORIZED(2),
    POWERED_OFF(3),
    LOCATION_SERVICES_DISABLED(4),
}
