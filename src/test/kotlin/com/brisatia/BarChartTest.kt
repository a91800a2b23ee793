/*
 * Runs Compose UI tests for BarChart in a 500x500dp box, with two rows that each hold a North and
 * a South value. They cover tap-to-toggle tooltips and how the value axis ceiling is rounded for
 * stacked and clustered layouts. They also cover the order and dimming of stacked segments, that a
 * hidden series leaves the tooltip, and that row labels can move to the right.
 */
package com.brisatia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.brisatia.components.organisms.BarChart
import com.brisatia.models.BarChartData
import com.brisatia.models.BarChartPoint
import com.brisatia.models.BarChartStyleConfig
import com.brisatia.models.BarChartType
import com.brisatia.models.LegendToggleMode
import com.brisatia.models.YAxisPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class BarChartTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Both rows sum to 47 while the largest single value is 37. The stacked and clustered axis
     * tests depend on these two numbers.
     */
    private val data = BarChartData(listOf(
        BarChartPoint("Jan", listOf(10f, 37f), listOf(Color.Blue, Color.Red)),
        BarChartPoint("Feb", listOf(20f, 27f), listOf(Color.Blue, Color.Red)),
    ))

    /**
     * Each test calls this once, since the rule takes a single setContent. The expected axes are
     * all rounded to a multiple of maxX 5, with a step of one fifth of the ceiling.
     */
    private fun show(config: BarChartStyleConfig) = rule.setContent {
        Box(Modifier.size(500.dp, 500.dp)) {
            BarChart(data = data, maxX = 5, legendLabels = listOf("North", "South"), config = config)
        }
    }

    @Test
    fun tapOnRowShowsItsValuesAndSecondTapHidesThem() {
        show(BarChartStyleConfig(type = BarChartType.CLUSTERED))
        // y = 20dp lies inside row 0 (Jan), whose band is 40dp thick.
        rule.tapAt(150f, 20f)
        rule.tooltip("North", "10", "South", "37").assertExists()
        // A second tap on the same row must hide the tooltip again.
        rule.tapAt(150f, 20f)
        rule.tooltip("37").assertDoesNotExist()
    }

    @Test
    fun valueAxisIsRoundedUpToMultipleOfMaxXFromLongestBar() {
        // Stacked rows are as long as their sum: 47 * 1.2 = 56.4 rounds up to 60 in steps of 12.
        show(BarChartStyleConfig(type = BarChartType.STACKED))
        // 12 is the first of the five 12-unit steps and 60 is the top label.
        rule.onNodeWithText("12").assertExists()
        rule.onNodeWithText("60").assertExists()
    }

    @Test
    fun clusteredAxisFollowsTheLargestSingleValue() {
        // 37 * 1.2 = 44.4 rounds up to 45 in steps of 9.
        show(BarChartStyleConfig(type = BarChartType.CLUSTERED))
        // 60 must be absent, showing that clustered rows do not use the stacked sum of 47.
        rule.onNodeWithText("45").assertExists()
        rule.onNodeWithText("60").assertDoesNotExist()
    }

    @Test
    fun stackedSegmentsLieEndToEndAndDimmedSeriesFades() {
        show(BarChartStyleConfig(type = BarChartType.STACKED, legendToggleMode = LegendToggleMode.DIM_SERIES))
        // Moves the test clock 2000 ms on, so any entry animation has finished before pixels are
        // read.
        rule.mainClock.advanceTimeBy(2000)
        // Row 0 is 40dp thick: its bar runs from x = 89dp, 10 of 60 blue, then 37 of 60 red.
        assertEquals(Color.Blue, rule.pixelAt(100f, 20f))
        assertEquals(Color.Red, rule.pixelAt(250f, 20f))
        // Clicking the legend entry toggles South. With DIM_SERIES the segment stays drawn but
        // faded.
        rule.onNodeWithText("South").performClick()
        rule.mainClock.advanceTimeBy(500)
        // The chart has no background, so the dimmed segment's own alpha shows.
        assertTrue(rule.pixelAt(250f, 20f).alpha < 0.5f)
        // The dimmed segment still takes taps, and its value stays in the tooltip.
        rule.tapAt(250f, 20f)
        rule.tooltip("South", "37").assertExists()
    }

    @Test
    fun hiddenSeriesLeavesTheTooltip() {
        // With allowLegendToggle on and no mode given, a click on South is expected to drop it
        // from the tooltip, unlike the dimming case above.
        show(BarChartStyleConfig(type = BarChartType.CLUSTERED, allowLegendToggle = true))
        rule.onNodeWithText("South").performClick()
        rule.tapAt(150f, 20f)
        rule.tooltip("North", "10").assertExists()
        rule.tooltip("North", "South").assertDoesNotExist()
    }

    @Test
    fun yLabelsStandLeftOrRight() {
        show(BarChartStyleConfig(yAxisPosition = YAxisPosition.RIGHT))
        // Jan's label centre must lie in the right part of the 500dp-wide box.
        assertTrue(rule.centreOf("Jan").x > 400f)
    }
}
