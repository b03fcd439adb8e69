package app.model

/** Категория: ключ, заголовок и необязательный счётчик. */
public data class Category(val key: String, val title: String, val count: String?)
