/*
 * Maps Cyrillic and Latin spellings of metro station names to groups of stations, and turns any
 * name into a key shared by its group. Aliases pass through normalize when the index is built and
 * again in hubKeyFor, so lookups ignore case, ё versus е, hyphens and extra spaces.
 */
package app.geo

object MetroStations {
    /**
     * Matches any run of whitespace, including tabs and newlines, so normalize can collapse it to
     * one space.
     */
    val whitespaceRegex = "\\s+".toRegex()
    /**
     * Each normalized alias maps to Position(hub, court): hub is the group's index in the outer
     * list and court is the station's index inside that group, e.g. "Tverskaya" gives Position(1,
     * 1). A repeated alias keeps only its last position.
     */
    val stationIndex: Map<String, Position> = buildMap {
        listOf(
            listOf(
                listOf("Чистые пруды", "Chistye Prudy", "Chistie Prudy", "Chistyye Prudy"),
                listOf("Тургеневская", "Turgenevskaya"),
                listOf("Сретенский бульвар", "Sretenskiy Bulvar", "Sretensky Bulvar"),
            ),
            listOf(
                listOf("Пушкинская", "Pushkinskaya"),
                listOf("Тверская", "Tverskaya"),
                listOf("Чеховская", "Chekhovskaya"),
            ),
            listOf(
                listOf("Цветной бульвар", "Tsvetnoy Bulvar"),
                listOf("Трубная", "Trubnaya"),
            ),
            listOf(
                listOf("Новослободская", "Novoslobodskaya"),
                listOf("Менделеевская", "Mendeleevskaya", "Mendeleyevskaya"),
            ),
            listOf(
                listOf("Таганская", "Taganskaya"),
                listOf("Марксистская", "Marksistskaya"),
            ),
            listOf(
                listOf("Третьяковская", "Tretyakovskaya"),
                listOf("Новокузнецкая", "Novokuznetskaya"),
            ),
            listOf(
                listOf("Лубянка", "Lubyanka"),
                listOf("Кузнецкий мост", "Kuznetskiy Most", "Kuznetsky Most"),
            ),
            listOf(
                listOf("Площадь Революции", "Ploshchad Revolyutsii"),
                listOf("Театральная", "Teatralnaya"),
                listOf("Охотный ряд", "Okhotny Ryad", "Okhotnyy Ryad"),
            ),
            listOf(
                listOf("Арбатская", "Arbatskaya"),
                listOf("Библиотека имени Ленина", "Biblioteka Imeni Lenina"),
                listOf("Боровицкая", "Borovitskaya"),
                listOf("Александровский сад", "Aleksandrovskiy Sad", "Alexandrovsky Sad"),
            ),
            listOf(
                listOf("Курская", "Kurskaya"),
                listOf("Чкаловская", "Chkalovskaya"),
            ),
            listOf(
                listOf("Добрынинская", "Dobryninskaya"),
                listOf("Серпуховская", "Serpukhovskaya"),
            ),
            listOf(
                listOf("Римская", "Rimskaya"),
                listOf("Площадь Ильича", "Ploshchad Ilyicha"),
            ),
        ).forEachIndexed { hub: Int, stations: List<List<String>> ->
            stations.forEachIndexed { court: Int, aliases: List<String> ->
                aliases.forEach { alias: String ->
                    put(alias.normalize(), Position(hub, court))
                }
            }
        }
    }

    /**
     * A known name becomes "hub-" plus its group index, so every station in a group shares one
     * key: "Чеховская" and "Pushkinskaya" both give "hub-1". An unknown name comes back
     * normalized, so " Some  Street" gives "some street".
     */
    fun hubKeyFor(rawName: String): String {
        val normalized = rawName.normalize()
        val position = stationIndex[normalized] ?: return normalized
        return "hub-${position.hub}"
    }

    /**
     * Lowercasing runs first, so an uppercase Ё is also folded to е. Hyphens become spaces before
     * trimming and collapsing, so " Sretensky-Bulvar " gives "sretensky bulvar".
     */
    fun String.normalize(): String {
        return lowercase()
            .replace('ё', 'е')
            .replace('-', ' ')
            .trim()
            .replace(whitespaceRegex, " ")
    }
}
