/*
 * Kind of a fiscal receipt, from the server's checkType ("RETURN", "SALE_CORRECTION", anything else
 * a sale).
 */
package app.fiscal

enum class ReceiptType {
    SALE,
    RETURN,
    SALE_CORRECTION,
}
