/* Hand-on: org.jsoup.parser.Parser, under the name its callers use. */
package I2

typealias B_2 = org.jsoup.parser.Parser
