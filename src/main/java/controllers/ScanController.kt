package controllers

import android.bluetooth.le.ScanResult
import kotlinx.coroutines.flow.Flow
import models.ScanMode

interface ScanController {
    /** Scans until the flow's collector stops; [name] holds the comma-separated names asked for. */
    fun scan(name: String, mode: ScanMode, locationServiceIsMandatory: Boolean): Flow<ScanResult>
}
