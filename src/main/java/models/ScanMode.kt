package models

import android.bluetooth.le.ScanSettings

/** The scan modes of Android's ScanSettings, under the values that the host sends. */
enum class ScanMode(val value: Int) {
    OPPORTUNISTIC(ScanSettings.SCAN_MODE_OPPORTUNISTIC),
    LOW_POWER(ScanSettings.SCAN_MODE_LOW_POWER),
    BALANCED(ScanSettings.SCAN_MODE_BALANCED),
    LOW_LATENCY(ScanSettings.SCAN_MODE_LOW_LATENCY),
}

fun Int.toScanMode(): ScanMode = ScanMode.entries.firstOrNull { it.value == this } ?: ScanMode.LOW_POWER
