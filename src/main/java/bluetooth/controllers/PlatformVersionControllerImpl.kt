/*
 * Reports the host platform as a serialized PlatformMessage protobuf holding the fixed name
 * Android and the OS release string, logging the call first.
 */
package bluetooth.controllers

import android.os.Build

import controllers.NativeLogsController
import controllers.PlatformVersionController

import app.ble.proto.PlatformMessage

class PlatformVersionControllerImpl (
    private var nativeLogsController: NativeLogsController,
) : PlatformVersionController {
    private val logPrefix = "controllers.BaseControllerImpl."

    override fun getPlatformVersion(): ByteArray {
        nativeLogsController.log("${logPrefix}getPlatformVersion")

        return PlatformMessage.newBuilder().run {
            setPlatform("Android")
            // A null release is sent as the literal text null rather than leaving the field unset.
            setVersion(Build.VERSION.RELEASE ?: "null")
            build().toByteArray()
        }
    }
}
