/*
 * Filter carrying a single checked flag; instances are equal exactly when their flags match.
 */
package app.booking3;

public final class CanceledFilter implements Filter {
    public final boolean checked;

    public CanceledFilter(boolean checked) {
        this.checked = checked;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof CanceledFilter) && this.checked == ((CanceledFilter) obj).checked;
    }

    @Override
    public final String getId() {
        // The id stays the same whether checked is true or false, so it cannot tell the two states
        // apart, while equals and hashCode do.
        return "canceled-filter";
    }

    public final int hashCode() {
        return Boolean.hashCode(this.checked);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("CanceledFilter(checked=");
        builder.append(this.checked);
        builder.append(')');
        return builder.toString();
    }
}
