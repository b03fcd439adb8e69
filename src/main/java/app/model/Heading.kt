package app.model

/** Заголовок секции выдачи. */
public data class Heading(override val key: String, val text: String, val category: String?) : ListItem
