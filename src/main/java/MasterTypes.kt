/**
 * Type keys for master-data lists; each value equals its constant's own suffix.
 */
const val TYPE_VoltageLevel = "VoltageLevel"

const val TYPE_MaterialType = "MaterialType"

const val TYPE_DTType = "DTType"

const val TYPE_SubstationType = "SubstationType"

const val TYPE_PoleType = "PoleType"

const val TYPE_CrossingType = "CrossingType"
