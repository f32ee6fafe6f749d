package lorritro.com.e_pecs.utils

/**
 * Enum class that designates a stage of communication
 */
enum class Stage {
    /**
     * Enums are Serializable, so a Stage can be passed as an intent extra.
     */
    FIRST,
    SECOND,
    THIRD,
    FOURTH,
    SETTINGS_SECOND,
    SETTINGS_THIRD
}
