package models

import java.util.UUID

/** Keys a pending write by its characteristic and the callback that answers it. */
data class CharacteristicAction(val characteristicUuid: UUID, val action: String)
