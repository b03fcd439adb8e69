/* app.geo.PlanVAT under the obfuscated package name its callers import. */
package P2

typealias PlanVat = app.geo.PlanVAT
