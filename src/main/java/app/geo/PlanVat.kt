/* The plan's VAT (PlanVAT) under the name RateParser imports. */
package app.geo

typealias PlanVat = PlanVAT
