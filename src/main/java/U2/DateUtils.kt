/* Moscow-time calendar arithmetic (common.DateUtils), under the name SupportUtilsKt uses. */
package U2

typealias DateUtils = common.DateUtils
