/*
 * An order sheet, known by its id. PlanComparator kind 25 breaks ties between sheets by this id.
 */
package app.orders;

public final class Sheet {
    public final long id;

    public Sheet(long id) {
        this.id = id;
    }
}
