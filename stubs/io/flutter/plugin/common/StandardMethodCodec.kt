// Stands in for the Flutter embedding (io.flutter.plugin.common), which no registry serves.
package io.flutter.plugin.common

import java.nio.ByteBuffer

/**
 * Method calls travel as the list [method, arguments]; answers as [value] on success or
 * [code, message, details] on error. An empty answer means the method is not implemented.
 */
object StandardMethodCodec {
    private val codec = StandardMessageCodec.INSTANCE

    fun encodeMethodCall(call: MethodCall): ByteBuffer? = codec.encodeMessage(listOf(call.method, call.arguments))

    fun decodeMethodCall(message: ByteBuffer?): MethodCall {
        val (method, arguments) = codec.decodeMessage(message) as List<*>
        return MethodCall(method as String, arguments)
    }

    fun encodeSuccessEnvelope(result: Any?): ByteBuffer? = codec.encodeMessage(listOf(result))

    fun encodeErrorEnvelope(errorCode: String, errorMessage: String?, errorDetails: Any?): ByteBuffer? =
        codec.encodeMessage(listOf(errorCode, errorMessage, errorDetails))

    /** The list that an answer holds: one value, or the three parts of an error. */
    fun decodeEnvelope(envelope: ByteBuffer): List<*> = codec.decodeMessage(envelope) as List<*>
}
