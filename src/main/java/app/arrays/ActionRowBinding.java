/* An int-keyed store held by R.ArrayPool: parallel int and object arrays and the count of entries in use; written from its callers. */
package app.arrays;

public final class ActionRowBinding {
    public int[] intStorage;
    public Object[] objects;
    public int size;
}
