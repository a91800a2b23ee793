package com.brisatia.models

/**
 * Complete data structure for a scatter chart containing multiple scatter series
 * 
 * @param series List of scatter series to display
 * @param xTitle Optional title for the X-axis
 * @param yTitle Optional title for the Y-axis
 */
data class ScatterChartData(
    val series: List<ScatterSeries>,
    val xTitle: String? = null,
    val yTitle: String? = null
)
