// Stands in for the Flutter embedding (io.flutter.plugin.common), which no registry serves.
package io.flutter.plugin.common

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

interface MessageCodec<T> {
    fun encodeMessage(message: T?): ByteBuffer?

    fun decodeMessage(message: ByteBuffer?): T?
}

/**
 * Encodes null, booleans, integers, strings, byte arrays and lists, each behind a type byte,
 * in little-endian order. Subclasses add their own types through writeValue and readValueOfType.
 */
open class StandardMessageCodec : MessageCodec<Any?> {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val stream = ByteArrayOutputStream()
        writeValue(stream, message)
        return ByteBuffer.wrap(stream.toByteArray())
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        message.order(ByteOrder.LITTLE_ENDIAN)
        // Flutter's codec throws when bytes remain after the value, but this stub ignores them.
        return readValue(message)
    }

    protected open fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        // Flutter's codec also writes doubles, big integers, maps, typed arrays and any
        // CharSequence, but this stub throws IllegalArgumentException for them.
        when (value) {
            null -> stream.write(NULL.toInt())
            true -> stream.write(TRUE.toInt())
            false -> stream.write(FALSE.toInt())
            is Int, is Short, is Byte -> {
                stream.write(INT.toInt())
                writeBytes(stream, littleEndian(4).putInt((value as Number).toInt()))
            }
            is Long -> {
                stream.write(LONG.toInt())
                writeBytes(stream, littleEndian(8).putLong(value))
            }
            is String -> {
                stream.write(STRING.toInt())
                writeBlob(stream, value.toByteArray(Charsets.UTF_8))
            }
            is ByteArray -> {
                stream.write(BYTE_ARRAY.toInt())
                writeBlob(stream, value)
            }
            is List<*> -> {
                stream.write(LIST.toInt())
                writeSize(stream, value.size)
                value.forEach { writeValue(stream, it) }
            }
            else -> throw IllegalArgumentException("Unsupported value: $value of ${value.javaClass}")
        }
    }

    protected fun readValue(buffer: ByteBuffer): Any? = readValueOfType(buffer.get(), buffer)

    /**
     * The type bytes for those extra values, which Flutter's codec reads, throw here as a
     * corrupted message.
     */
    protected open fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = when (type) {
        NULL -> null
        TRUE -> true
        FALSE -> false
        INT -> buffer.int
        LONG -> buffer.long
        STRING -> String(readBlob(buffer), Charsets.UTF_8)
        BYTE_ARRAY -> readBlob(buffer)
        LIST -> List(readSize(buffer)) { readValue(buffer) }
        else -> throw IllegalArgumentException("Message corrupted, type $type")
    }

    private fun littleEndian(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)

    private fun writeBytes(stream: ByteArrayOutputStream, buffer: ByteBuffer) = stream.write(buffer.array(), 0, buffer.capacity())

    private fun writeBlob(stream: ByteArrayOutputStream, bytes: ByteArray) {
        writeSize(stream, bytes.size)
        stream.write(bytes, 0, bytes.size)
    }

    /** Below 254 a size takes one byte; 254 marks two bytes after it, 255 four. */
    private fun writeSize(stream: ByteArrayOutputStream, size: Int) = when {
        size < 254 -> stream.write(size)
        size <= 0xffff -> { stream.write(254); writeBytes(stream, littleEndian(2).putShort(size.toShort())) }
        else -> { stream.write(255); writeBytes(stream, littleEndian(4).putInt(size)) }
    }

    private fun readSize(buffer: ByteBuffer): Int = when (val first = buffer.get().toInt() and 0xff) {
        254 -> buffer.short.toInt() and 0xffff
        255 -> buffer.int
        else -> first
    }

    private fun readBlob(buffer: ByteBuffer) = ByteArray(readSize(buffer)).also { buffer.get(it) }

    companion object {
        @JvmField val INSTANCE = StandardMessageCodec()
        private const val NULL: Byte = 0
        private const val TRUE: Byte = 1
        private const val FALSE: Byte = 2
        private const val INT: Byte = 3
        private const val LONG: Byte = 4
        private const val STRING: Byte = 7
        private const val BYTE_ARRAY: Byte = 8
        private const val LIST: Byte = 12
    }
}
