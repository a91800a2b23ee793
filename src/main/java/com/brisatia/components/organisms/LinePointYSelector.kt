/*
 * Reads the y value at lineIndex from a point, or returns null when the point has fewer y values.
 */
package com.brisatia.components.organisms

import com.brisatia.models.ChartPointData

internal class LinePointYSelector(
    private val lineIndex: Int,
) : (ChartPointData) -> Float? {
    override fun invoke(point: ChartPointData): Float? = point.yValues.getOrNull(lineIndex)
}
