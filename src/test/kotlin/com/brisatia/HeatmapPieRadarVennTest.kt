/*
 * Drives the heatmap, pie, radar and Venn composables through a Compose test rule and checks what
 * a user would see: tooltips raised or cleared by taps, colours read from rendered pixels, and
 * where labels sit. Each chart is placed in a fixed-size Box, so tap and pixel coordinates in dp
 * can be worked out by hand, and the comment above each test carries that arithmetic. Helpers on
 * the rule tap, pinch, find text centres and read pixels. tapThenShrink gets a tap and a content
 * lambda whose Boolean flag picks the full or the shortened data. Tests that read pixels first run
 * the test clock forward.
 */
package com.brisatia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import com.brisatia.components.organisms.HeatmapChart
import com.brisatia.components.organisms.PieChart
import com.brisatia.components.organisms.RadarChart
import com.brisatia.components.organisms.VennDiagram
import com.brisatia.models.HeatmapCell
import com.brisatia.models.HeatmapChartData
import com.brisatia.models.HeatmapChartStyleConfig
import com.brisatia.models.LegendPosition
import com.brisatia.models.PieChartData
import com.brisatia.models.PieChartStyleConfig
import com.brisatia.models.PieSlice
import com.brisatia.models.RadarChartData
import com.brisatia.models.RadarChartStyleConfig
import com.brisatia.models.RadarEntry
import com.brisatia.models.RadarSeries
import com.brisatia.models.RadarWebType
import com.brisatia.models.VennDiagramData
import com.brisatia.models.VennDiagramStyleConfig
import com.brisatia.models.VennSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import kotlin.math.cos
import kotlin.math.sin

class HeatmapPieRadarVennTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Colours run from white at the low end of the scale to blue at the high end, and the colour
     * tests compare sampled pixels with lerp between these two.
     */
    private val scale = HeatmapChartStyleConfig(startColor = Color.White, endColor = Color.Blue)

    // Two rows of three 92dp cells with 4dp gaps, inside 8dp of padding.
    private fun showHeatmap(data: HeatmapChartData) = rule.setContent {
        Box(Modifier.size(300.dp, 300.dp)) { HeatmapChart(data = data, config = scale) }
    }

    /**
     * Each cell holds row * 3 + column, so the six cells hold 0 to 5 and Tue (row 1) under Feb
     * (column 1) holds 4.
     */
    private val labelledGrid = HeatmapChartData(
        cells = (0..1).flatMap { r -> (0..2).map { c -> HeatmapCell(r, c, r * 3f + c) } },
        rowLabels = listOf("Mon", "Tue"),
        columnLabels = listOf("Jan", "Feb", "Mar"),
    )

    /**
     * Gives a cell's centre in dp: the 8dp padding, plus a 96dp stride (92dp cell and 4dp gap) per
     * step, plus half a cell, so cellCentre(1, 1) is (150, 150).
     */
    private fun cellCentre(row: Int, col: Int) = Pair(8f + col * 96f + 46f, 8f + row * 96f + 46f)

    @Test
    fun heatmapTapOnCellShowsRowAndColumnLabelsAndValue() {
        showHeatmap(labelledGrid)
        rule.onNodeWithText("Mar").assertExists()
        val (x, y) = cellCentre(1, 1)
        rule.tapAt(x, y)
        // The tooltip gives the row label, then the column label, and prints the Float value with
        // one decimal.
        rule.tooltip("Tue, Feb", "4.0").assertExists()
    }

    @Test
    fun heatmapAfterAPinchScrollsAndTapSelectsAndMarksTheCellUnderIt() {
        showHeatmap(labelledGrid)
        // The zoom from the pinch is what gives the later swipe something to scroll, and Jan's
        // label moving left shows that the grid followed the drag.
        rule.pinchOut(150f, 100f)
        val jan = rule.centreOf("Jan").x
        rule.onRoot().performTouchInput { swipe(Offset(250.dp.toPx(), 100.dp.toPx()), Offset(50.dp.toPx(), 100.dp.toPx()), 1000) }
        assertTrue(rule.centreOf("Jan").x < jan)
        // Each column label is centred under its cell, a step from the next; row 0 is still at the top.
        val feb = rule.centreOf("Feb")
        val step = feb.x - rule.centreOf("Jan").x
        // 8 + step / 2 is the middle of row 0 when a zoomed row is as tall as a column step, so
        // the tap lands in Mon, Feb, whose value is 0 * 3 + 1.
        rule.tapAt(feb.x, 8f + step / 2)
        val tooltip = rule.tooltip("Mon, Feb", "1.0")
        // The tooltip must centre within a quarter step of Feb's label, so it follows the cell
        // after the zoom and the scroll.
        assertEquals(feb.x, rule.centreOf("", tooltip).x, step / 4)
    }

    @Test
    fun heatmapColoursFollowTheScaleOrTheCellsOwnColour() {
        // Row 1 has only column 0. That red cell carries its own colour, and its 0 is the lowest
        // value in the data.
        showHeatmap(HeatmapChartData(listOf(
            HeatmapCell(0, 0, 10f), HeatmapCell(0, 1, 20f), HeatmapCell(0, 2, 30f), HeatmapCell(1, 0, 0f, Color.Red),
        )))
        // Pixels are read only after 2000 ms of test clock, so any time-driven drawing has run its
        // course.
        rule.mainClock.advanceTimeBy(2000)
        fun at(row: Int, col: Int) = cellCentre(row, col).let { (x, y) -> rule.pixelAt(x, y) }
        // The data's min (0) and max (30) span the scale.
        assertColor(lerp(Color.White, Color.Blue, 1f / 3), at(0, 0))
        // Value 10 maps to (10 - 0) / (30 - 0) = 1/3 of the way from white, and 30, the maximum,
        // maps to the end colour. The 1/3 holds only if the red cell's 0 counts toward the
        // minimum.
        assertColor(Color.Blue, at(0, 2))
        // A cell's own colour takes the place of the scale colour.
        assertColor(Color.Red, at(1, 0))
    }

    @Test
    fun heatmapScaleTakesTheDatasOwnMinAndMax() {
        // With minValue 0 and maxValue 40 given, the value 20 at row 0, column 1 sits at (20 - 0)
        // / (40 - 0) = 0.5 of the scale.
        showHeatmap(HeatmapChartData(
            listOf(HeatmapCell(0, 0, 10f), HeatmapCell(0, 1, 20f), HeatmapCell(1, 2, 30f)), minValue = 0f, maxValue = 40f,
        ))
        rule.mainClock.advanceTimeBy(2000)
        val (x, y) = cellCentre(0, 1)
        assertColor(lerp(Color.White, Color.Blue, 0.5f), rule.pixelAt(x, y))
    }

    /**
     * The values total 100, so each is its percentage of the turn: Rent spans 0..144 degrees, Food
     * 144..234 and Travel 234..360, measured clockwise from twelve o'clock.
     */
    private val slices = PieChartData(listOf(
        PieSlice("Rent", 40f, Color.Blue), PieSlice("Food", 25f, Color.Red), PieSlice("Travel", 35f, Color.Green),
    ))

    // The 208dp pie is centred at (150, 120) when its legend is at the bottom.
    private fun showPie(config: PieChartStyleConfig) = rule.setContent {
        Box(Modifier.size(300.dp, 400.dp)) { PieChart(data = slices, config = config) }
    }

    @Test
    fun pieTapOnSliceShowsItsLabelAndValue() {
        showPie(PieChartStyleConfig())
        // 45 degrees clockwise from twelve o'clock lies in Rent, the first 144 degrees.
        rule.tapAt(207f, 63f)
        // (207, 63) is 57dp right of and 57dp above the centre, about 81dp out and so inside the
        // 104dp radius, at 45 degrees.
        rule.tooltip("Rent", "40").assertExists()
        // Food spans 144..234 degrees: straight down is 180.
        rule.tapAt(150f, 200f)
        rule.tooltip("Food", "25").assertExists()
    }

    @Test
    fun pieSelectionIsDroppedWhenFewerSlicesArrive() {
        // Centred at (250, 120) here: 300 degrees lies in Travel, 234..360.
        rule.tapThenShrink({ tapAt(180.7f, 80f) }, "Travel", "35") {
            // The tap at (180.7, 80) is 69.3dp left of and 40dp above the centre: 80dp out at 300
            // degrees. With the flag false only Rent and Food remain, so the selected index 2
            // names no slice.
            PieChart(data = if (it) slices else PieChartData(slices.slices.take(2)))
        }
    }

    @Test
    fun pieTapFindsTheSliceAfterTurningMoreThanThreeQuarters() {
        showPie(PieChartStyleConfig())
        rule.onRoot().performTouchInput {
            // Angles here are measured from three o'clock and turn clockwise on screen because y
            // grows downward. The 60dp radius keeps both fingers inside the 104dp pie.
            val centre = Offset(150.dp.toPx(), 120.dp.toPx())
            fun at(degrees: Int) = Math.toRadians(degrees.toDouble()).let {
                centre + Offset(cos(it).toFloat(), sin(it).toFloat()) * 60.dp.toPx()
            }
            // The fingers end up over Food and Rent, which the lift may select.
            down(0, at(100))
            // The fingers start on opposite sides, at 100 and 280 degrees, and stay 180 degrees
            // apart at every step.
            down(1, at(280))
            // The loop moves both fingers 20 degrees per step from 100 to 400, which turns the
            // pair 300 degrees clockwise, more than the 270 of three quarters.
            for (degrees in 120..400 step 20) {
                updatePointerTo(0, at(degrees))
                updatePointerTo(1, at(degrees + 180))
                move()
            }
            up(0)
            up(1)
        }
        // Turned 300 degrees clockwise, Travel covers 174..300 degrees from twelve o'clock.
        rule.tapAt(150f - 77.3f, 120f - 20.7f)
        // The tap is 77.3dp left of and 20.7dp above the centre: 80dp out at 285 degrees from
        // twelve o'clock. Travel's span 234..360 plus 300 is 534..660, which is 174..300 less a
        // full turn, so 285 lies inside it.
        rule.tooltip("Travel", "35").assertExists()
    }

    @Test
    fun pieSlicesAreInProportion() {
        showPie(PieChartStyleConfig())
        rule.mainClock.advanceTimeBy(2000)
        // Rent ends at 144 degrees and Food at 234: probe either side of both boundaries.
        fun at(degrees: Double) = Math.toRadians(degrees).let {
            // x uses sin and y uses minus cos, so 0 degrees is twelve o'clock and angles run
            // clockwise. The radius of 80 sits well inside the 104dp pie.
            rule.pixelAt(150f + 80f * kotlin.math.sin(it).toFloat(), 120f - 80f * kotlin.math.cos(it).toFloat())
        }
        // Each boundary is probed 4 degrees to either side.
        assertEquals(Color.Blue, at(140.0))
        assertEquals(Color.Red, at(148.0))
        assertEquals(Color.Red, at(230.0))
        assertEquals(Color.Green, at(238.0))
    }

    @Test
    fun donutLeavesItsCentreOpenForTheLabelAndValue() {
        // An innerRadiusRatio of 0.5 on the 104dp radius leaves a hole of 52dp radius for the
        // centre texts.
        showPie(PieChartStyleConfig(innerRadiusRatio = 0.5f, centerLabel = "Total", centerValue = "100"))
        rule.mainClock.advanceTimeBy(2000)
        rule.onNodeWithText("Total").assertExists()
        rule.onNodeWithText("100").assertExists()
        // 40dp below the centre lies inside the 52dp hole, so that pixel is empty. 70dp below, at
        // 180 degrees, lies in the ring within Food.
        assertEquals(0f, rule.pixelAt(150f, 160f).alpha)
        assertEquals(Color.Red, rule.pixelAt(150f, 190f))
    }

    @Test
    fun pieLegendAtTheTopOrTheBottom() {
        showPie(PieChartStyleConfig(legendPosition = LegendPosition.TOP))
        // With the legend on top, its first label sits within the first 30dp of the 400dp box,
        // above the pie.
        assertTrue(rule.centreOf("Rent").y < 30f)
    }

    /**
     * The four axes stand a quarter turn apart, clockwise from Speed at twelve o'clock: Power at
     * three, Range at six and Cost at nine. Each value is a fraction of maxValue 100.
     */
    private val radar = RadarChartData(
        axisLabels = listOf("Speed", "Power", "Range", "Cost"),
        series = listOf(RadarSeries("Car", listOf(80f, 50f, 60f, 30f).map { RadarEntry(it) }, Color.Blue)),
        maxValue = 100f,
    )

    // The web has a 210dp radius about (250, 250).
    private fun showRadar(config: RadarChartStyleConfig) = rule.setContent {
        Box(Modifier.size(500.dp, 500.dp)) { RadarChart(data = radar, config = config) }
    }

    @Test
    fun radarTapOnPointShowsSeriesLabelAndValue() {
        showRadar(RadarChartStyleConfig())
        // Speed is straight up at 80 of 100.
        rule.tapAt(250f, 82f)
        // 80 of 100 along the 210dp radius is 168dp above 250, so the tap is at y = 82.
        rule.tooltip("Car", "80.0").assertExists()
    }

    @Test
    fun radarTapFollowsTheWebAfterAResize() {
        // Keeping the side in state lets the test resize the chart in place, so it recomposes with
        // the same data.
        val side = mutableStateOf(500.dp)
        rule.setContent { Box(Modifier.size(side.value)) { RadarChart(data = radar) } }
        rule.tapAt(250f, 82f)
        rule.tooltip("Car", "80.0").assertExists()
        side.value = 300.dp
        // The web is now 110dp about (150, 150): Power, at 50, lies 55dp right of the centre.
        rule.tapAt(205f, 150f)
        // Both sizes leave 40dp between the web and the box edge: 250 - 210 and 150 - 110. The
        // value 50 of 100 on 110dp is 55dp.
        rule.tooltip("Car", "50.0").assertExists()
    }

    @Test
    fun radarTooltipFollowsThePointAfterAPinch() {
        showRadar(RadarChartStyleConfig())
        rule.pinchOut(250f, 250f)
        rule.mainClock.advanceTimeBy(2000)
        // Cost, at 30 straight left of the centre, is the leftmost blue on the centre row.
        val x = rule.firstPixel(Color.Blue, y = 250f)
        // Tapping the leftmost blue pixel on the centre row hits Cost's point wherever the zoom
        // moved it. The tooltip must then centre within 20dp of that x.
        rule.tapAt(x, 250f)
        assertEquals(x, rule.centreOf("", rule.tooltip("Car", "30.0")).x, 20f)
    }

    @Test
    fun radarWebIsAPolygonOrCircles() {
        showRadar(RadarChartStyleConfig(webType = RadarWebType.CIRCLE, webLineColor = Color.Red, webLineWidth = 4.dp))
        // (148.5, -148.5) from the centre is 210dp out at 45 degrees, on the outer circle.
        rule.mainClock.advanceTimeBy(2000)
        // On the outer ring halfway between Speed and Power, where no polygon edge runs.
        assertEquals(Color.Red, rule.pixelAt(250f + 148.5f, 250f - 148.5f))
    }

    @Test
    fun radarPolygonWebLeavesTheRingEmpty() {
        showRadar(RadarChartStyleConfig(webType = RadarWebType.POLYGON, webLineColor = Color.Red, webLineWidth = 4.dp))
        rule.mainClock.advanceTimeBy(2000)
        // With a polygon web, that point on the ring lies outside the web and stays empty. The
        // middle of the Speed-Power edge, halfway between (250, 40) and (460, 250), is (355, 145).
        assertEquals(0f, rule.pixelAt(250f + 148.5f, 250f - 148.5f).alpha)
        assertEquals(Color.Red, rule.pixelAt(250f + 105f, 250f - 105f))
    }

    @Test
    fun vennTapInCircleShowsSetAndSecondTapHidesIt() {
        rule.setContent {
            Box(Modifier.size(500.dp, 500.dp)) {
                VennDiagram(data = VennDiagramData(listOf(VennSet("Cats", 12f, Color.Blue), VennSet("Dogs", 20f, Color.Red))))
            }
        }
        // Before any tap nothing shows Dogs, so the next check sees text brought up by the tap.
        rule.onNodeWithText("Dogs").assertDoesNotExist()
        rule.tapAt(380f, 250f)
        rule.tooltip("Dogs", "20.0").assertExists()
        // A second tap on the same spot clears the selection.
        rule.tapAt(380f, 250f)
        rule.tooltip("Dogs").assertDoesNotExist()
    }

    private val pets = VennDiagramData(listOf(VennSet("Cats", 12f, Color.Blue), VennSet("Dogs", 20f, Color.Red)))

    @Test
    fun vennTapHitsTheCirclesOnceTheyHaveGrown() {
        // With autoAdvance off, the first tap comes at clock time zero. Had it selected Dogs, the
        // second tap would clear it as in the test above, so the final check also needs that first
        // tap to select nothing.
        rule.mainClock.autoAdvance = false
        rule.setContent { Box(Modifier.size(500.dp, 500.dp)) { VennDiagram(data = pets) } }
        rule.tapAt(380f, 250f)
        rule.mainClock.advanceTimeBy(2000)
        rule.mainClock.autoAdvance = true
        rule.tapAt(380f, 250f)
        rule.tooltip("Dogs", "20.0").assertExists()
    }

    @Test
    fun vennTooltipSitsOnTheCircleAfterAPinch() {
        rule.setContent {
            Box(Modifier.size(500.dp, 500.dp)) {
                // With a single set, the topmost blue in column x = 250 is the top of its circle.
                VennDiagram(data = VennDiagramData(pets.sets.take(1)), config = VennDiagramStyleConfig(circleRadiusScale = 0.3f))
            }
        }
        rule.pinchOut(250f, 250f)
        rule.mainClock.advanceTimeBy(2000)
        // The tooltip sits on the top of the zoomed circle, the first blue of the centre column.
        val top = rule.firstPixel(Color.Blue, x = 250f)
        rule.tapAt(250f, 250f)
        val bounds = rule.tooltip("Cats", "12.0").fetchSemanticsNode().boundsInRoot
        // boundsInRoot is in pixels, so dividing by density gives the tooltip's top in dp, which
        // must fall within 30dp of the circle's top.
        assertEquals(top, bounds.top / rule.density.density, 30f)
    }
}
