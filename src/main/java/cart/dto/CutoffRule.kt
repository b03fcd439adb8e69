/* A conflict of a repeat-orders reply (RepeatOrdersDTO.Conflict: position and message): the cart's Conflict. */
package cart.dto

typealias CutoffRule = Conflict
