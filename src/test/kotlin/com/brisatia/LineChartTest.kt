/*
 * Renders a two-series line chart in a fixed box and checks it through taps, sampled pixels and
 * accessibility text. show turns each argument into one point holding both series' values, and y
 * maps a value to the vertical dp the pixel probes use. Probes sit halfway along a segment, so an
 * empty pixel shows the segment is absent and a coloured one shows it is drawn. allowLegendToggle
 * lets a legend click hide a series, which must then leave both the canvas and the tooltip.
 */
package com.brisatia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.brisatia.components.organisms.LineChart
import com.brisatia.models.ChartLineConfig
import com.brisatia.models.ChartLineStyle
import com.brisatia.models.ChartPointData
import com.brisatia.models.ChartStyleConfig
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class LineChartTest {
    @get:Rule
    val rule = createComposeRule()

    private val config = ChartStyleConfig(
        lines = listOf(ChartLineConfig(ChartLineStyle(color = Color.Blue)), ChartLineConfig(ChartLineStyle(color = Color.Red))),
        chartHeight = 200.dp,
        allowLegendToggle = true,
    )

    // Four points 100dp apart; values up to 40 on a 44-high axis over 200dp.
    private fun show(vararg values: List<Float?>) = rule.setContent {
        Box(Modifier.size(300.dp, 300.dp)) {
            LineChart(data = values.map { ChartPointData(it) }, legendLabels = listOf("Sales", "Costs"), config = config)
        }
    }

    /**
     * y(0) is the bottom at 200 and y(44) the top at 0. For example, y(15) is 200 - 15 / 44 * 200,
     * about 131.8.
     */
    private fun y(value: Float) = 200f - value / 44f * 200f

    @Test
    fun tapShowsThatIndexsValues() {
        show(listOf(10f, 5f), listOf(20f, 15f), listOf(30f, 25f), listOf(40f, 35f))
        // x = 190 is nearest the third point, at 200, so the tooltip shows index 2's values, 30
        // and 25.
        rule.tapAt(190f, 100f)
        rule.tooltip("Sales", "30", "Costs", "25").assertExists()
    }

    @Test
    fun missingValueBreaksTheLine() {
        show(listOf(10f), listOf(null), listOf(30f), listOf(40f))
        rule.mainClock.advanceTimeBy(2000)
        // Had the line bridged the missing point from 10 at x = 0 to 30 at x = 200, it would pass
        // 15 at x = 50, so an empty pixel there shows the break. At x = 250 the segment from 30 to
        // 40 is halfway, at 35.
        assertEquals(0f, rule.pixelAt(50f, y(15f)).alpha)
        assertEquals(Color.Blue, rule.pixelAt(250f, y(35f)))
        // The null value is read out as none in the content description.
        rule.onNodeWithContentDescription("10.0, none, 30.0", substring = true).assertExists()
    }

    @Test
    fun hiddenLineLeavesTheTooltipAndTheCanvas() {
        show(listOf(10f, 5f), listOf(20f, 15f), listOf(30f, 25f), listOf(40f, 35f))
        rule.onNodeWithText("Costs").performClick()
        rule.mainClock.advanceTimeBy(2000)
        // Costs runs from 25 to 35 between x = 200 and 300, so 30 at x = 250 lies on its hidden
        // segment.
        assertEquals(0f, rule.pixelAt(250f, y(30f)).alpha)
        rule.tapAt(190f, 100f)
        rule.tooltip("Sales", "30").assertExists()
        rule.tooltip("Sales", "Costs").assertDoesNotExist()
    }

    @Test
    fun tapOnASinglePointShowsIt() {
        show(listOf(10f, 5f))
        // With a single point, a tap 100dp in still selects it and shows both values.
        rule.tapAt(100f, 100f)
        rule.tooltip("Sales", "10", "Costs", "5").assertExists()
    }

    @Test
    fun selectionIsDroppedWhenFewerPointsArrive() {
        val points = listOf(listOf(10f, 5f), listOf(20f, 15f), listOf(30f, 25f), listOf(40f, 35f)).map { ChartPointData(it) }
        // x = 490 is nearest the last of four points, index 3. Once the data shrinks to two
        // points, that index names nothing.
        rule.tapThenShrink({ tapAt(490f, 100f) }, "Sales", "40") {
            LineChart(data = if (it) points else points.take(2), legendLabels = listOf("Sales", "Costs"), config = config)
        }
    }
}
