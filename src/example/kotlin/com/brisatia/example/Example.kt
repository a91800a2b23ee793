/*
 * Opens one desktop window whose scrolling column shows each imported chart once, on small
 * hard-coded data. Section wraps every chart in a bold title and a fixed-height box, and the
 * column stacks these pairs in the order written. Several samples are built by mapping an index
 * over the five month labels. The rest are literal lists. The charts share only the three colours
 * and the month labels, and no state is kept here beyond the window and scroll state.
 */
package com.brisatia.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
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
import com.brisatia.models.BarChartStyleConfig
import com.brisatia.models.BarChartType
import com.brisatia.models.BubbleChartData
import com.brisatia.models.BubblePoint
import com.brisatia.models.CandlestickChartData
import com.brisatia.models.CandlestickEntry
import com.brisatia.models.ChartLineConfig
import com.brisatia.models.ChartLineStyle
import com.brisatia.models.ChartPointData
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.ColumnChartData
import com.brisatia.models.ColumnChartPoint
import com.brisatia.models.ColumnChartStyleConfig
import com.brisatia.models.ColumnChartType
import com.brisatia.models.CombinedChartData
import com.brisatia.models.CombinedChartPoint
import com.brisatia.models.HeatmapCell
import com.brisatia.models.HeatmapChartData
import com.brisatia.models.HollowPoint
import com.brisatia.models.LegendToggleMode
import com.brisatia.models.PieChartData
import com.brisatia.models.PieChartStyleConfig
import com.brisatia.models.PieSlice
import com.brisatia.models.PyramidChartData
import com.brisatia.models.PyramidChartStyleConfig
import com.brisatia.models.PyramidChartType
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

/**
 * Series colours that many of the samples reuse, given per value or per entry.
 */
private val blue = Color(0xFF1E88E5)
private val orange = Color(0xFFFB8C00)
private val green = Color(0xFF43A047)
/**
 * Sets the entry count of every sample built with mapIndexed, and names the heatmap's columns,
 * which its column index 0 until 5 matches.
 */
private val months = listOf("Jan", "Feb", "Mar", "Apr", "May")

/** One window showing every chart of the library on small data, one under another. */
fun main() = application {
    // Closing the window ends the application. The sections' fixed heights alone add up to 4240
    // dp, well past the 1000 dp window, so the column must scroll.
    Window(
        onCloseRequest = ::exitApplication,
        title = "com.brisatia charts",
        state = rememberWindowState(width = 900.dp, height = 1000.dp),
    ) {
        // Modifier order matters here. The background comes before verticalScroll, so white fills
        // the viewport. The padding comes after it, so the 16 dp inset belongs to the scrolled
        // content and moves with it.
        Column(
            Modifier.fillMaxSize().background(Color.White).verticalScroll(rememberScrollState()).padding(16.dp)
        ) {
            // Two values per month, one for each legend label. The first series runs 10, 17, 24,
            // 31, 38 and the second 25, 22, 19, 16, 13, and each value has a colour in a parallel
            // list.
            Section("BarChart", 420.dp) {
                BarChart(
                    data = BarChartData(months.mapIndexed { i, m ->
                        BarChartPoint(m, listOf(10f + i * 7, 25f - i * 3), listOf(blue, orange))
                    }),
                    maxX = 5,
                    legendLabels = listOf("2025", "2026"),
                    config = BarChartStyleConfig(type = BarChartType.CLUSTERED, allowLegendToggle = true),
                )
            }
            // Stacked pairs of 12 + 5i and 8 + 2i give column totals of 20, 27, 34, 41 and 48.
            // Legend clicks use the DIM_SERIES mode.
            Section("ColumnChart", 420.dp) {
                ColumnChart(
                    data = ColumnChartData(months.mapIndexed { i, m ->
                        ColumnChartPoint(m, listOf(12f + i * 5, 8f + i * 2), listOf(blue, green))
                    }),
                    maxY = 5,
                    legendLabels = listOf("Online", "Store"),
                    config = ColumnChartStyleConfig(
                        type = ColumnChartType.STACKED,
                        legendToggleMode = LegendToggleMode.DIM_SERIES,
                        xAxisLabelRotation = -30f,
                    ),
                )
            }
            // The third pair has null as its first value, so the first series has no point there
            // and its line breaks in two. Only the first line has gradient colours, so only it
            // gets a fill. All values are positive, so the axis starts at 0, and the largest
            // value, 30, gives a range of 30 × 1.1 = 33.
            Section("LineChart", 320.dp) {
                LineChart(
                    data = listOf(12f to 5f, 18f to 9f, null to 14f, 30f to 11f, 26f to 20f).map { (a, b) -> ChartPointData(listOf(a, b)) },
                    legendLabels = listOf("Visits", "Sign-ups"),
                    config = ChartStyleConfig(
                        lines = listOf(
                            ChartLineConfig(ChartLineStyle(color = blue), fillGradientColors = listOf(blue.copy(alpha = 0.3f), Color.Transparent)),
                            ChartLineConfig(ChartLineStyle(color = orange), HollowPoint()),
                        ),
                        allowLegendToggle = true,
                    ),
                )
            }
            // Column values rise by 6 from 20 to 44, while line values fall by 4 from 35 to 19.
            Section("CombinedChart", 340.dp) {
                CombinedChart(data = CombinedChartData(months.mapIndexed { i, m ->
                    CombinedChartPoint(m, columnValue = 20f + i * 6, lineValue = 35f - i * 4)
                }))
            }
            // The spans overlap: 0–30, 20–70 and 60–90. The first entry leaves out its colour and
            // takes the RangeEntry default.
            Section("RangeChart", 300.dp) {
                RangeChart(data = RangeChartData(listOf(
                    RangeEntry("Design", 0f, 30f),
                    RangeEntry("Build", 20f, 70f, orange),
                    RangeEntry("Test", 60f, 90f, green),
                )))
            }
            Section("CandlestickChart", 300.dp) {
                CandlestickChart(data = CandlestickChartData(months.mapIndexed { i, m ->
                    val open = 100f + i * 4
                    // The last value is open + 6 at even indexes and open − 5 at odd ones. For
                    // example, January has open 100 and ends at 106, and February has open 104 and
                    // ends at 99.
                    CandlestickEntry(m, open, open + 12, open - 8, if (i % 2 == 0) open + 6 else open - 5)
                }))
            }
            // Gives fifteen cells, with the value (r × 5 + c) × 3 for row r and column c, running
            // from 0 to 42 in steps of 3. For example, row 1, column 2 holds 21.
            Section("HeatmapChart", 260.dp) {
                HeatmapChart(data = HeatmapChartData(
                    cells = (0 until 3).flatMap { r -> (0 until 5).map { c -> HeatmapCell(r, c, (r * 5 + c) * 3f) } },
                    rowLabels = listOf("Mon", "Tue", "Wed"),
                    columnLabels = months,
                ))
            }
            // The slices 40, 25 and 35 add up to 100, which matches the centre value. That value
            // is passed as a string and is not computed from the slices.
            Section("PieChart", 360.dp) {
                PieChart(
                    data = PieChartData(listOf(
                        PieSlice("Rent", 40f, blue),
                        PieSlice("Food", 25f, orange),
                        PieSlice("Travel", 35f, green),
                    )),
                    config = PieChartStyleConfig(innerRadiusRatio = 0.5f, centerLabel = "Total", centerValue = "100"),
                )
            }
            // Each series has five values, one per axis label, and all of them are within the
            // maxValue of 100.
            Section("RadarChart", 320.dp) {
                RadarChart(data = RadarChartData(
                    axisLabels = listOf("Speed", "Power", "Range", "Cost", "Comfort"),
                    series = listOf(
                        RadarSeries("Model A", listOf(80f, 60f, 70f, 40f, 90f).map { RadarEntry(it) }, blue),
                        RadarSeries("Model B", listOf(50f, 90f, 40f, 70f, 60f).map { RadarEntry(it) }, orange),
                    ),
                    maxValue = 100f,
                ))
            }
            // Only Team B's second point sets a radius (14). The other points keep the
            // ScatterPoint default.
            Section("ScatterChart", 300.dp) {
                ScatterChart(data = ScatterChartData(
                    series = listOf(
                        ScatterSeries("Team A", listOf(ScatterPoint(1f, 2f), ScatterPoint(2f, 3.5f), ScatterPoint(3f, 3f)), blue),
                        ScatterSeries("Team B", listOf(ScatterPoint(1.5f, 1f), ScatterPoint(2.5f, 4f, radius = 14f)), orange),
                    ),
                    xTitle = "Hours",
                    yTitle = "Score",
                ))
            }
            // All three numeric arguments differ between the bubbles, so none of BubbleChart's
            // zero-range fallbacks apply.
            Section("BubbleChart", 300.dp) {
                BubbleChart(data = BubbleChartData(listOf(
                    BubblePoint("North", 1f, 3f, 10f, blue),
                    BubblePoint("South", 2f, 1f, 40f, orange),
                    BubblePoint("East", 3f, 2f, 25f, green),
                )))
            }
            Section("PyramidChart", 300.dp) {
                PyramidChart(data = PyramidChartData(listOf(
                    PyramidSegment("Leads", 5f, blue),
                    PyramidSegment("Trials", 3f, orange),
                    PyramidSegment("Sales", 2f, green),
                )), config = PyramidChartStyleConfig(type = PyramidChartType.FUNNEL))
            }
            Section("VennDiagram", 300.dp) {
                VennDiagram(data = VennDiagramData(listOf(
                    VennSet("Kotlin", 120f, blue),
                    VennSet("Java", 90f, orange),
                    VennSet("Scala", 40f, green),
                )))
            }
        }
    }
}

/**
 * Emits the title and the chart straight into the caller's Column without a wrapper, so the
 * column's spacing and order apply to both.
 */
@Composable
private fun Section(title: String, height: Dp, chart: @Composable () -> Unit) {
    Text(title, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 16.dp, bottom = 8.dp))
    // The fixed height is needed because a vertically scrolling Column gives its children
    // unbounded height. BubbleChart, for example, sizes its plot from constraints.maxHeight.
    Box(Modifier.fillMaxWidth().height(height)) { chart() }
}
