/*
 * A screen model that a ModelFactory hands out (ActivityCallback2 serves its target as one).
 */
package app.lifecycle

interface Model
