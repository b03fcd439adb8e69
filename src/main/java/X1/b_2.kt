/* Hand-on: a select clause's onCancellationConstructor (kotlinx's OnCancellationConstructor, a three-argument function), under the name app.select.ResumeState uses. */
package X1

typealias b_2 = K1.q_2
