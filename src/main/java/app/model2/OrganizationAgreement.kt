/*
 * Holds an organization agreement's optional kind, number and date, compared field by field.
 */
package app.model2

class OrganizationAgreement(
    val kind: AgreementKind?,
    val number: String?,
    val date: Long?
) {
    override fun equals(other: Any?): Boolean =
        this === other ||
                other is OrganizationAgreement &&
                kind == other.kind &&
                number == other.number &&
                date == other.date


    /**
     * Null fields contribute 0, so an agreement with all fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var code = kind.hashCode()
        code = 31 * code + number.hashCode()
        code = 31 * code + date.hashCode()
        return code
    }


    override fun toString(): String =
        "OrganizationAgreement(kind=$kind, number=$number, date=$date)"
}
