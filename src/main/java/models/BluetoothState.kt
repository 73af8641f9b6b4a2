package models

/** The outcome of the status checks, in the order that they run. */
enum class BluetoothState { PERMISSIONS_NOT_GRANTED, BLUETOOTH_NOT_ENABLED, LOCATION_SERVICES_NOT_ENABLED, READY }
