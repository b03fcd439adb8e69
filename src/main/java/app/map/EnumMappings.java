/*
 * Declares no members, so it carries no state or behaviour.
 */
package app.map;

public abstract class EnumMappings {
}
