/*
 * Checks two things across the chart composables. First, each one publishes a content description
 * built from its data. Second, each one given empty data adds no semantics nodes. The first test
 * stacks twelve charts in one Column, each in a fixed box, and then searches by substring for the
 * expected text. The second test renders thirteen charts with empty data and no sizing box, then
 * expects the root to have no children.
 */
package com.brisatia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.unit.dp
import com.brisatia.components.organisms.BarChart
import com.brisatia.components.organisms.BubbleChart
import com.brisatia.components.organisms.CandlestickChart
import com.brisatia.components.organisms.ColumnChart
import com.brisatia.components.organisms.CombinedChart
import com.brisatia.components.organisms.HeatmapChart
import com.brisatia.components.organisms.LineChart
import com.brisatia.components.organisms.PieChart
import com.brisatia.components.organisms.PyramidChart
import com.brisatia.components.organisms.RadarChart
import com.brisatia.components.organisms.RangeChart
import com.brisatia.components.organisms.ScatterChart
import com.brisatia.components.organisms.VennDiagram
import com.brisatia.models.BarChartData
import com.brisatia.models.BarChartPoint
import com.brisatia.models.BubbleChartData
import com.brisatia.models.BubblePoint
import com.brisatia.models.CandlestickChartData
import com.brisatia.models.CandlestickEntry
import com.brisatia.models.ColumnChartData
import com.brisatia.models.ColumnChartPoint
import com.brisatia.models.CombinedChartData
import com.brisatia.models.CombinedChartPoint
import com.brisatia.models.HeatmapCell
import com.brisatia.models.HeatmapChartData
import com.brisatia.models.PieChartData
import com.brisatia.models.PieSlice
import com.brisatia.models.PyramidChartData
import com.brisatia.models.PyramidSegment
import com.brisatia.models.RadarChartData
import com.brisatia.models.RadarEntry
import com.brisatia.models.RadarSeries
import com.brisatia.models.RangeChartData
import com.brisatia.models.RangeEntry
import com.brisatia.models.ScatterChartData
import com.brisatia.models.ScatterPoint
import com.brisatia.models.ScatterSeries
import com.brisatia.models.VennDiagramData
import com.brisatia.models.VennSet
import org.junit.Rule
import org.junit.Test

class AccessibilityAndEmptyDataTest {
    /**
     * createComposeRule hosts one composition per test, and setContent may be called only once in
     * each test.
     */
    @get:Rule
    val rule = createComposeRule()

    /**
     * Gives each chart the same finite 300x200dp size, so every chart has room to lay out and
     * publish its description.
     */
    @Composable
    private fun Sized(content: @Composable () -> Unit) = Box(Modifier.size(300.dp, 200.dp)) { content() }

    @Test
    fun eachChartDescribesItsData() {
        rule.setContent {
            Column {
                // One point holding two values counts as 1 bar in 2 series, matching the first
                // expected string.
                Sized { BarChart(data = BarChartData(listOf(BarChartPoint("A", listOf(1f, 2f), listOf(Color.Red)))), maxX = 5) }
                Sized { ColumnChart(data = ColumnChartData(listOf(ColumnChartPoint("A", listOf(3f), listOf(Color.Red)))), maxY = 5) }
                Sized { CombinedChart(data = CombinedChartData(listOf(CombinedChartPoint("Q1", 4f, 5f)))) }
                Sized { RangeChart(data = RangeChartData(listOf(RangeEntry("Build", 2f, 9f)))) }
                // The constructor order is open, high, low, close, so low is 8 and high is 14.
                Sized { CandlestickChart(data = CandlestickChartData(listOf(CandlestickEntry("D", 10f, 14f, 8f, 12f)))) }
                // Two cells valued 3 and 7 fix the range quoted in the heatmap string.
                Sized { HeatmapChart(data = HeatmapChartData(listOf(HeatmapCell(0, 0, 3f), HeatmapCell(0, 1, 7f)))) }
                Sized { PieChart(data = PieChartData(listOf(PieSlice("Rent", 40f, Color.Red)))) }
                Sized { RadarChart(data = RadarChartData(listOf("Speed"), listOf(RadarSeries("Car", listOf(RadarEntry(6f)), Color.Red)))) }
                Sized { VennDiagram(data = VennDiagramData(listOf(VennSet("Cats", 12f, Color.Red)))) }
                Sized { ScatterChart(data = ScatterChartData(listOf(ScatterSeries("Dots", listOf(ScatterPoint(1f, 2f)), Color.Red)))) }
                Sized { BubbleChart(data = BubbleChartData(listOf(BubblePoint("Big", 1f, 2f, 3f, Color.Red)))) }
                Sized { PyramidChart(data = PyramidChartData(listOf(PyramidSegment("Leads", 5f, Color.Red)))) }
            }
        }
        // substring = true lets each check match part of a longer description. For example, "Rent
        // 40.0" matches inside "Pie chart: Rent 40.0". assertExists fails if no node carries a
        // matching text.
        listOf(
            "Bar chart with 1 bars in 2 series", "Column chart with 1 columns in 1 series",
            "Q1 column 4.0, line 5.0", "Build 2.0 to 9.0", "1 candles, low 8.0, high 14.0",
            "Heatmap with 2 cells, values from 3.0 to 7.0", "Rent 40.0", "Car 6.0", "Cats 12.0",
            "Dots with 1 points", "Big at 1.0, 2.0, size 3.0", "Pyramid chart: Leads 5.0",
        ).forEach { rule.onNodeWithContentDescription(it, substring = true).assertExists() }
    }

    @Test
    fun emptyDataDrawsNothing() {
        rule.setContent {
            Column {
                // Bar, Column and Line get a legend label despite having no data. The check
                // therefore also covers that a legend alone is not drawn.
                BarChart(data = BarChartData(emptyList()), maxX = 5, legendLabels = listOf("A"))
                ColumnChart(data = ColumnChartData(emptyList()), maxY = 5, legendLabels = listOf("A"))
                CombinedChart(data = CombinedChartData(emptyList()))
                RangeChart(data = RangeChartData(emptyList()))
                CandlestickChart(data = CandlestickChartData(emptyList()))
                HeatmapChart(data = HeatmapChartData(emptyList()))
                PieChart(data = PieChartData(emptyList()))
                // Radar keeps an axis label but has no series, and this still counts as empty.
                RadarChart(data = RadarChartData(listOf("Speed"), emptyList()))
                VennDiagram(data = VennDiagramData(emptyList()))
                LineChart(data = emptyList(), legendLabels = listOf("A"))
                // A scatter series with no points is also expected to draw nothing.
                ScatterChart(data = ScatterChartData(listOf(ScatterSeries("A", emptyList(), Color.Red))))
                BubbleChart(data = BubbleChartData(emptyList()))
                PyramidChart(data = PyramidChartData(emptyList()))
            }
        }
        // A chart that emitted any semantics node, whether text, legend or description, would show
        // up as a child of the root and fail the count.
        rule.onRoot().onChildren().assertCountEquals(0)
    }
}
