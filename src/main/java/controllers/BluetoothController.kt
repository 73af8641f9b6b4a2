/*
 * Declares checks that the Bluetooth client exists and is on, and a setup call.
 */
package controllers

interface BluetoothController {
    fun isBluetoothInitialized(): Boolean

    fun isBluetoothEnabled(): Boolean

    fun initializeClient()
}
