/* The legal-document enum (common.DocumentType), under the name AppUtils uses. */
package U2

typealias DocumentType = common.DocumentType
