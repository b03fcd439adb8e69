/*
 * Three room categories, plus a shared DEFAULT companion built with 0.
 */
package app.booking4;

import app.support.EnumCompanion;

public enum RoomCategory {

    STANDARD, STRICT, HALL;

    public static final EnumCompanion DEFAULT = new EnumCompanion(0);

}
