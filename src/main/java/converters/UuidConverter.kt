package converters

import java.nio.ByteBuffer
import java.util.UUID

/** A UUID travels as its 16 bytes, most significant first. */
class UuidConverter {
    fun uuidFromByteArray(bytes: ByteArray): UUID = ByteBuffer.wrap(bytes).let { UUID(it.long, it.long) }

    fun toBytes(uuid: UUID): ByteArray =
        ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array()
}
