/**
 * Type keys for master-data lists; each value equals its constant's own suffix.
 */
const val TYPE_VoltageLevel = "VoltageLevel"

const val TYPE_MaterialType = "MaterialType"

const val TYPE_DTType = "DTType"

const val TYPE_SubstationType = "SubstationType"

const val TYPE_PoleType = "PoleType"

const val TYPE_CrossingType = "CrossingType"

/**
 * The same type keys, as the compile-time constants the API paths are built from.
 */
object MasterEnumType {
    const val VoltageLevel = TYPE_VoltageLevel
    const val MaterialType = TYPE_MaterialType
    const val DTType = TYPE_DTType
    const val SubstationType = TYPE_SubstationType
    const val PoleType = TYPE_PoleType
    const val CrossingType = TYPE_CrossingType
}
