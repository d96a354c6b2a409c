package media.track

/**
 * typeId is not the ordinal and skips 4, so look up by typeId.
 */
enum class TrackType(
    val typeId: Int,
) {
    AUDIO(1),
    VIDEO(2),
    CLOSED_CAPTION(3),
    METADATA(5),
}
