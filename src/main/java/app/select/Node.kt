/* The holder of the field that util.CoreUtils.casFieldToClosed moves to DoorDrawable.CLOSED; written from that caller, which only names it. */
package app.select

open class Node
