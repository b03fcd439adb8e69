/*
 * The kind of agreement an organization signed, matched by the key the server sends in an
 * agreement's "kind" ("rental" for a rental agreement, "personal" for one made as a person).
 */
package app.model2

enum class AgreementKind(val key: String) {
    RENTAL("rental"),
    PERSONAL("personal")
}
