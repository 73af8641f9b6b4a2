/*
 * Maps a ScanInfo into a DiscoveryMessage field by field. Each service-data entry becomes a
 * ServiceData whose UUID is 16 bytes. Manufacturer data is copied as it stands, having been
 * flattened by SparseArrayConverter beforehand.
 */
package mappers

import app.ble.proto.DiscoveryMessage
import app.ble.proto.ServiceData
import app.ble.proto.Uuid
import com.google.protobuf.ByteString
import converters.UuidConverter
import models.ScanInfo

/** Turns scanned devices and scan errors into the messages of the scan channel. */
class ResultMapper {
    private val uuidConverter = UuidConverter()

    /**
     * Service data entries follow the map's iteration order; an empty map adds none.
     */
    fun map(scanInfo: ScanInfo): DiscoveryMessage = DiscoveryMessage.newBuilder()
        .setId(scanInfo.id)
        .setName(scanInfo.name)
        .setRssi(scanInfo.rssi)
        .setSerial(scanInfo.serial)
        .addAllServiceData(scanInfo.serviceData.map { (uuid, data) ->
            ServiceData.newBuilder()
                .setServiceUuid(Uuid.newBuilder().setData(ByteString.copyFrom(uuidConverter.toBytes(uuid))).build())
                .setData(ByteString.copyFrom(data))
                .build()
        })
        .setManufacturerData(ByteString.copyFrom(scanInfo.manufacturerData))
        .build()

    /**
     * An error message sets only the text, leaving id, name, rssi and data at their defaults.
     */
    fun errorMessage(text: String): DiscoveryMessage = DiscoveryMessage.newBuilder().setError(text).build()
}
