/* Chosen search filters: each feature id mapped to the option ids picked for it. */
package app.chart

typealias FilterMap = Map<Int, List<Int>>
