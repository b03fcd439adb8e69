/*
 * Immutable name wrapper compared by value: two encodings are equal only when their names match
 * exactly, case included.
 */
package app.transport;

import app.fragment.ResourceUtils;

public final class Encoding {
    public final String name;

    public Encoding(String str) {
        // Rejecting null here lets equals and hashCode use name without further checks.
        if (str == null) {
            throw new NullPointerException("name is null");
        }
        this.name = str;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Encoding) {
            return this.name.equals(((Encoding) obj).name);
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return 1000003 ^ this.name.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        // Renders as Encoding{name="x"}, with the name in double quotes.
        return ResourceUtils.concat(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}
