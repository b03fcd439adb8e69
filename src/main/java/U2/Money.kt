/* A money amount in kopecks (common.Money), under the name AppUtils uses. */
package U2

typealias Money = common.Money
