package models

import java.util.UUID

/** One scanned device; manufacturerData is already encoded by SparseArrayConverter. */
class ScanInfo(
    val id: String,
    val serial: String,
    val name: String,
    val rssi: Int,
    val serviceData: Map<UUID, ByteArray>,
    val manufacturerData: ByteArray,
)
