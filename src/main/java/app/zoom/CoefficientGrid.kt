/*
 * Evaluates a bias plus a row-major coefficient grid weighted by per-column factors and doubled
 * per-row factors over a triangular region.
 */
package app.zoom

class CoefficientGrid(
    private val xCount:       Int,
    private val yCount:       Int,
    private val bias:         Double,
    private val coefficients: DoubleArray
) {
    /** Adds to the bias each coefficient weighted by its column and row factors. */
    fun weightedSum(fx: DoubleArray, fy: DoubleArray): Double {
        var sum = bias
        for (yRow in 0 until yCount) {
            val yScale = 2.0 * fy[yRow]
            // Row 0 skips column 0; later rows use fewer columns.
            for (xCol in (if (yRow == 0) 1 else 0) until xCount) {
                // Keeps a cell only when xCol/xCount < (yCount − yRow)/yCount; with a 4×4 grid,
                // row 1 uses columns 0..2 and row 3 uses only column 0.
                if (xCol * yCount < (yCount - yRow) * xCount) {
                    sum += coefficients[yRow * xCount + xCol] * fx[xCol] * yScale
                }
            }
        }
        return sum
    }
}
