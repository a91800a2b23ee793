/*
 * Builds the screen reader text for each chart type. Every function writes one contentDescription
 * string onto the SemanticsPropertyReceiver it gets, made from counts, labels and values of the
 * data. The heatmap variant is an extension on the receiver, while the others take it as the first
 * argument. Numbers go through Kotlin's default toString, so 40f reads "40.0", the form the
 * accessibility test searches for.
 */
package com.brisatia.utils

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.brisatia.models.BubbleChartData
import com.brisatia.models.CandlestickChartData
import com.brisatia.models.ChartPointData
import com.brisatia.models.CombinedChartData
import com.brisatia.models.HeatmapChartData
import com.brisatia.models.PieChartData
import com.brisatia.models.PyramidChartData
import com.brisatia.models.RadarChartData
import com.brisatia.models.RangeChartData
import com.brisatia.models.ScatterChartData
import com.brisatia.models.VennDiagramData

/**
 * Screen reader descriptions: each sets the chart's content description from the data it is
 * handed.
 */
object ChartAccessibility {

    /**
     * A non-null title comes first, joined with ". ". With title "Sales", one point and two
     * series, the result is "Sales. Bar chart with 1 bars in 2 series".
     */
    fun barChartDescription(receiver: SemanticsPropertyReceiver, seriesCount: Int, pointCount: Int, title: String?) {
        receiver.contentDescription =
            listOfNotNull(title, "Bar chart with $pointCount bars in $seriesCount series").joinToString(". ")
    }

    fun columnChartDescription(receiver: SemanticsPropertyReceiver, seriesCount: Int, pointCount: Int) {
        receiver.contentDescription = "Column chart with $pointCount columns in $seriesCount series"
    }

    /**
     * Each point's yValues are joined by spaces, with a null written as "none". Points are
     * separated by ", ".
     */
    fun lineChartDescription(receiver: SemanticsPropertyReceiver, lineCount: Int, data: List<ChartPointData>) {
        receiver.contentDescription = "Line chart with $lineCount lines over ${data.size} points: " +
            data.joinToString { point -> point.yValues.joinToString(" ") { it?.toString() ?: "none" } }
    }

    fun combinedChartDescription(receiver: SemanticsPropertyReceiver, data: CombinedChartData) {
        receiver.contentDescription = "Combined column and line chart: " +
            data.points.joinToString { "${it.label} column ${it.columnValue}, line ${it.lineValue}" }
    }

    /**
     * Needs at least one entry, because minOf and maxOf throw on an empty list. For the single
     * candle (10, 14, 8, 12) in the test, the text reads low 8.0, high 14.0.
     */
    fun candlestickChartDescription(receiver: SemanticsPropertyReceiver, data: CandlestickChartData) {
        receiver.contentDescription = "Candlestick chart with ${data.entries.size} candles, low " +
            "${data.entries.minOf { it.low }}, high ${data.entries.maxOf { it.high }}"
    }

    /**
     * Needs at least one cell for the same minOf and maxOf reason. Cells valued 3 and 7 give
     * "values from 3.0 to 7.0".
     */
    fun SemanticsPropertyReceiver.heatmapDescription(data: HeatmapChartData) {
        contentDescription = "Heatmap with ${data.cells.size} cells, values from " +
            "${data.cells.minOf { it.value }} to ${data.cells.maxOf { it.value }}"
    }

    fun pieChartDescription(receiver: SemanticsPropertyReceiver, data: PieChartData) {
        receiver.contentDescription = "Pie chart: " + data.slices.joinToString { "${it.label} ${it.value}" }
    }

    /**
     * The axis labels are joined by ", ". Each series then gives its label and its entry values in
     * axis order, so one axis "Speed" and series "Car" at 6 read "Radar chart over Speed: Car
     * 6.0". RadarEntry labels are not used here.
     */
    fun radarChartDescription(receiver: SemanticsPropertyReceiver, data: RadarChartData) {
        receiver.contentDescription = "Radar chart over ${data.axisLabels.joinToString()}: " +
            data.series.joinToString { s -> "${s.label} " + s.entries.joinToString(" ") { it.value.toString() } }
    }

    fun rangeChartDescription(receiver: SemanticsPropertyReceiver, data: RangeChartData) {
        receiver.contentDescription = "Range chart: " + data.entries.joinToString { "${it.label} ${it.start} to ${it.end}" }
    }

    /**
     * Only point counts are given, not coordinates: one point reads "Dots with 1 points".
     */
    fun scatterChartDescription(receiver: SemanticsPropertyReceiver, data: ScatterChartData) {
        receiver.contentDescription = "Scatter chart: " +
            data.series.joinToString { "${it.label} with ${it.points.size} points" }
    }

    fun bubbleChartDescription(receiver: SemanticsPropertyReceiver, data: BubbleChartData) {
        receiver.contentDescription = "Bubble chart: " +
            data.points.joinToString { "${it.label} at ${it.x}, ${it.y}, size ${it.size}" }
    }

    fun pyramidChartDescription(receiver: SemanticsPropertyReceiver, data: PyramidChartData) {
        receiver.contentDescription = "Pyramid chart: " + data.segments.joinToString { "${it.label} ${it.value}" }
    }

    /**
     * The set count comes first, then each label and value, so one set reads "Venn diagram of 1
     * sets: Cats 12.0".
     */
    fun vennDiagramDescription(receiver: SemanticsPropertyReceiver, data: VennDiagramData) {
        receiver.contentDescription = "Venn diagram of ${data.sets.size} sets: " +
            data.sets.joinToString { "${it.label} ${it.value}" }
    }
}
