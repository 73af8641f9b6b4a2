/*
 * Holds the name filter, timeout in seconds, scan mode and location requirement.
 */
package app.bluetooth.channel

import models.ScanMode

internal data class ScanParameters(
    val name: String,
    val timeout: Int,
    val mode: ScanMode,
    val locationServiceIsMandatory: Boolean
)
