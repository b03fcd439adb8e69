/*
 * Filter recording whether more items are loading and whether they may load automatically, with
 * equality over both flags.
 */
package app.booking3;

public final class More implements Filter {
    public final boolean canAutoLoad;
    public final boolean isLoading;

    /**
     * The parameters come in the order isLoading then canAutoLoad, the reverse of the field
     * declarations, so positional calls must follow this order.
     */
    public More(boolean isLoading, boolean canAutoLoad) {
        this.isLoading = isLoading;
        this.canAutoLoad = canAutoLoad;
    }

    public final boolean getCanAutoLoad() {
        return this.canAutoLoad;
    }

    public final boolean getLoading() {
        return this.isLoading;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof More) && this.isLoading == ((More) obj).isLoading && this.canAutoLoad == ((More) obj).canAutoLoad;
    }

    @Override
    public final String getId() {
        // Every instance shares the id more regardless of its flags, whereas equals and hashCode
        // distinguish all four flag combinations.
        return "more";
    }

    public final int hashCode() {
        // Computed as 31 times the loading hash plus the auto-load hash.
        return Boolean.hashCode(this.canAutoLoad) + (Boolean.hashCode(this.isLoading) * 31);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("More(loading=");
        builder.append(this.isLoading);
        builder.append(", canAutoLoad=");
        builder.append(this.canAutoLoad);
        builder.append(')');
        return builder.toString();
    }
}
