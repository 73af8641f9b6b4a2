/*
 * Wraps log messages as NativeLogData protobufs prefixed with "Android: " and hands them to a
 * NativeLogForwarder, but only while a flag allows it. The flag starts enabled and is toggled
 * through the enable and disable calls.
 */
package bluetooth.controllers

import app.bluetooth.channel.NativeLogForwarder
import controllers.NativeLogsController
import app.ble.proto.NativeLogData

class NativeLogsControllerImpl(private val logHandler: NativeLogForwarder) : NativeLogsController {
  private var enabled = true
  private val logPrefix = "controllers.NativeLogsControllerImpl."
  private val platformTag = "native android"

  override fun log(message: String) {
    sendLog(message, null)
  }

  /**
   * The log call runs before the flag changes. Disabling therefore still logs its own call, while
   * enabling from the disabled state is not logged.
   */
  override fun enableNativeLogs(): Boolean {
    log("${logPrefix}enableNativeLogs")
    enabled = true
    return enabled
  }

  override fun disableNativeLogs(): Boolean {
    log("${logPrefix}disableNativeLogs")
    enabled = false
    return enabled
  }

  override fun getNativeLogStatus(): Boolean {
    log("${logPrefix}getNativeLogStatus")
    return enabled
  }

  override fun sendLog(message: String?, details: String?) {
    // A null message falls back to this class's sendNativeLogs name, and details are set only when
    // given.
    val msg = message ?: "${logPrefix}sendNativeLogs"

    if (enabled) {
      val protoMessage = NativeLogData
        .newBuilder()
        .setMessage("Android: $msg")
      if (details != null) {
        protoMessage.details = details
      }

      logHandler.forwardLog(protoMessage.build())
    }
  }
}
