package app.model

/** Факт с видом, фотографиями и необязательной комнатой. */
public data class Fact(val text: String, val kind: FactKind, val photos: List<String> = emptyList(), val room: Int? = null)
