/*
 * Runs Compose UI tests for ColumnChart with two points, January and Feb, each holding an Online
 * and a Store value, in a 500x500dp box. They check tooltips on tap, axis ceilings for clustered
 * and stacked layouts, and legend hiding against dimming. They also cover a top x axis with turned
 * labels, dropping the selection when the data shrinks, and scrolling many columns with one
 * finger.
 */
package com.brisatia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import com.brisatia.components.organisms.ColumnChart
import com.brisatia.models.ColumnChartData
import com.brisatia.models.ColumnChartPoint
import com.brisatia.models.ColumnChartStyleConfig
import com.brisatia.models.ColumnChartType
import com.brisatia.models.LegendToggleMode
import com.brisatia.models.XAxisPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class ColumnChartTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * The largest single value is 83 and the largest sum is January's 93, which the ceiling tests
     * use. January's long label makes a turned label easy to tell by its bounds.
     */
    private val data = ColumnChartData(listOf(
        ColumnChartPoint("January", listOf(83f, 10f), listOf(Color.Blue, Color.Red)),
        ColumnChartPoint("Feb", listOf(40f, 30f), listOf(Color.Blue, Color.Red)),
    ))

    private fun show(config: ColumnChartStyleConfig) = rule.setContent {
        Box(Modifier.size(500.dp, 500.dp)) {
            ColumnChart(data = data, maxY = 5, legendLabels = listOf("Online", "Store"), config = config)
        }
    }

    /**
     * Taps at the horizontal centre of a column's axis label, 150 down, a height inside the plot.
     */
    private fun tapColumn(label: String) = rule.tapAt(rule.centreOf(label).x, 150f)

    @Test
    fun tapOnColumnShowsItsValues() {
        show(ColumnChartStyleConfig(type = ColumnChartType.CLUSTERED))
        tapColumn("Feb")
        rule.tooltip("Online", "40", "Store", "30").assertExists()
    }

    @Test
    fun axisCeilingIsRoundedUpToMultipleOfMaxY() {
        // 83 * 1.2 = 99.6 rounds up to 100 in steps of 20; stacked, 93 * 1.2 rounds up to 115.
        show(ColumnChartStyleConfig())
        rule.onNodeWithText("20").assertExists()
        rule.onNodeWithText("100").assertExists()
    }

    @Test
    fun stackedAxisCeilingFollowsTheSum() {
        show(ColumnChartStyleConfig(type = ColumnChartType.STACKED))
        // 111.6 rounds up to 115, so the steps are 23 apart.
        rule.onNodeWithText("115").assertExists()
    }

    @Test
    fun legendHidesOrDimsASeries() {
        show(ColumnChartStyleConfig(type = ColumnChartType.STACKED, legendToggleMode = LegendToggleMode.HIDE_SERIES))
        rule.mainClock.advanceTimeBy(2000)
        val x = rule.centreOf("January").x
        // The red segment stands on the blue one, at 83..93 of 115 over the 260dp plot.
        assertEquals(Color.Red, rule.pixelAt(x, 260f - 88f / 115f * 260f))
        // Under HIDE_SERIES the hidden Store segment must end fully transparent once the fade has
        // run.
        rule.onNodeWithText("Store").performClick()
        rule.mainClock.advanceTimeBy(500)
        assertEquals(0f, rule.pixelAt(x, 260f - 88f / 115f * 260f).alpha)
        tapColumn("January")
        // January's tooltip must keep Online and drop the hidden Store row.
        rule.tooltip("Online", "83").assertExists()
        rule.tooltip("Online", "Store").assertDoesNotExist()
    }

    @Test
    fun dimmedSeriesStaysInTheTooltip() {
        show(ColumnChartStyleConfig(type = ColumnChartType.CLUSTERED, legendToggleMode = LegendToggleMode.DIM_SERIES))
        // Under DIM_SERIES, Store stays in the tooltip with its value 30 even after the toggle.
        rule.onNodeWithText("Store").performClick()
        tapColumn("Feb")
        rule.tooltip("Online", "Store", "30").assertExists()
    }

    @Test
    fun xAxisAtTheTopWithTurnedLabels() {
        // The labels sit in an 80dp band above the plot, so Feb's centre must lie above y = 80.
        // Turned 90 degrees, January's bounds become taller than wide.
        show(ColumnChartStyleConfig(xAxisPosition = XAxisPosition.TOP, xAxisHeight = 80.dp, xAxisLabelRotation = 90f))
        assertTrue(rule.centreOf("Feb").y < 80f)
        val label = rule.onNode(hasText("January")).fetchSemanticsNode().boundsInRoot
        assertTrue(label.height > label.width)
    }

    @Test
    fun selectionIsDroppedWhenFewerPointsArrive() {
        // The lambda shows both points while its flag is true, and only January once it is false.
        // Feb, at index 1, is selected first, so its selection must go when the shorter list
        // arrives.
        rule.tapThenShrink({ tapColumn("Feb") }, "Online", "40") {
            ColumnChart(data = if (it) data else ColumnChartData(data.points.take(1)), maxY = 5, legendLabels = listOf("Online", "Store"))
        }
    }

    @Test
    fun standardLegendHidesAColumnAndItsTooltipOnly() {
        // The legend click comes before both taps. The assertions record which values each
        // column's tooltip keeps afterwards.
        show(ColumnChartStyleConfig(legendToggleMode = LegendToggleMode.HIDE_SERIES))
        rule.onNodeWithText("Online").performClick()
        tapColumn("Feb")
        rule.tooltip("Online", "40").assertExists()
        tapColumn("January")
        rule.tooltip("83").assertDoesNotExist()
    }

    @Test
    fun scrollableColumnsScrollUnderOneFinger() {
        // Thirty columns with isScrollable make the content wider than the 500dp box, so P30
        // starts off screen.
        rule.setContent {
            Box(Modifier.size(500.dp, 500.dp)) {
                ColumnChart(
                    data = ColumnChartData((1..30).map { ColumnChartPoint("P$it", listOf(it.toFloat()), listOf(Color.Blue)) }),
                    maxY = 5,
                    config = ColumnChartStyleConfig(isScrollable = true),
                )
            }
        }
        rule.onNodeWithText("P30").assertIsNotDisplayed()
        // One swipe from 450dp to 50dp at 150dp height drags the content left. toPx converts,
        // because touch input takes pixel coordinates.
        rule.onRoot().performTouchInput { swipe(Offset(450.dp.toPx(), 150.dp.toPx()), Offset(50.dp.toPx(), 150.dp.toPx())) }
        rule.onNodeWithText("P30").assertIsDisplayed()
    }
}
