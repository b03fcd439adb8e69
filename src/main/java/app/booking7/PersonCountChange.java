/*
 * BookingChange that carries a person count. It is equal to another only when the counts match,
 * and no lower or upper bound is enforced.
 */
package app.booking7;

public final class PersonCountChange implements BookingChange {
    public final int count;

    public PersonCountChange(int count) {
        this.count = count;
    }

    @Override
	public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PersonCountChange)) {
            return false;
        }
        PersonCountChange other = (PersonCountChange) o;
        return count == other.count;
    }

    @Override
	public final int hashCode() {
        return Integer.hashCode(count);
    }

    /**
     * The label is "Persons", not the class name; a count of 3 prints "Persons(count=3)".
     */
    @Override
	public final String toString() {
        return "Persons(count=" + count + ")";
    }
}
