/*
 * Declares native logging: plain lines, entries with details, and an on/off switch.
 */
package controllers

interface NativeLogsController {
    fun log(message: String)

    fun sendLog(message: String?, details: String?)

    fun enableNativeLogs(): Boolean

    fun disableNativeLogs(): Boolean

    fun getNativeLogStatus(): Boolean
}
