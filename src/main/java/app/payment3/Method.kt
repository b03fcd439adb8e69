/*
 * The payment option of the state's methods list, under the names the state DTO and its
 * serializer use.
 */
package app.payment3

typealias Method = Option
typealias OptionDTO = Option
