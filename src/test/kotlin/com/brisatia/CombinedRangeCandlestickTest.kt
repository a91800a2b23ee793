/*
 * Runs Compose UI tests for CombinedChart, RangeChart and CandlestickChart, each in a fixed box.
 * They tap at positions worked out from slot and row sizes, then check the tooltip rows and some
 * drawn pixels. They also check axis labels, scrolling of many candles, and that a selection is
 * dropped once fewer points or entries arrive. The expected positions assume each point gets an
 * equal share of the plot width.
 */
package com.brisatia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.unit.dp
import com.brisatia.components.organisms.CandlestickChart
import com.brisatia.components.organisms.CombinedChart
import com.brisatia.components.organisms.RangeChart
import com.brisatia.models.CandlestickChartData
import com.brisatia.models.CandlestickChartStyleConfig
import com.brisatia.models.CandlestickEntry
import com.brisatia.models.CombinedChartData
import com.brisatia.models.CombinedChartPoint
import com.brisatia.models.CombinedChartStyleConfig
import com.brisatia.models.RangeChartData
import com.brisatia.models.RangeEntry
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class CombinedRangeCandlestickTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun combinedTapShowsColumnAndLineValuesUnderTheirLegendLabels() {
        rule.setContent {
            Box(Modifier.size(500.dp, 400.dp)) {
                // columnLegendLabel and lineLegendLabel name the tooltip rows, so the tap expects
                // Sales and Margin.
                CombinedChart(
                    data = CombinedChartData(listOf(
                        CombinedChartPoint("A", 20f, 35f), CombinedChartPoint("B", 26f, 31f),
                    )),
                    config = CombinedChartStyleConfig(columnLegendLabel = "Sales", lineLegendLabel = "Margin"),
                )
            }
        }
        // Two points share 500dp, so B's slot spans 250..500 and 375 is its centre.
        rule.tapAt(375f, 120f)
        rule.tooltip("Sales", "26", "Margin", "31").assertExists()
    }

    @Test
    fun rangeDrawsEachBarAndTapShowsStartAndEnd() {
        rule.setContent {
            Box(Modifier.size(500.dp, 400.dp)) {
                RangeChart(data = RangeChartData(listOf(
                    RangeEntry("Design", 0f, 30f, Color.Blue), RangeEntry("Build", 20f, 90f, Color.Red),
                )))
            }
        }
        rule.mainClock.advanceTimeBy(2000)
        // Rows are 40dp; the plot starts after the 80dp label column and spans 0..90.
        assertEquals(Color.Blue, rule.pixelAt(100f, 20f))
        // Build runs from 20 to 90, and 90 is the axis end, so the red bar reaches past x = 480. y
        // = 60 lies in the second 40dp row.
        assertEquals(Color.Red, rule.pixelAt(480f, 60f))
        // 90 is the largest end value and is shown as the top axis label.
        rule.onNodeWithText("90").assertExists()
        rule.tapAt(300f, 60f)
        // With no valueFormatter set, the values appear in default float form, such as "20.0".
        rule.tooltip("Start", "20.0", "End", "90.0").assertExists()
    }

    /**
     * Entry i opens at 100+i, reaches highs of 110+i and lows of 95+i, and closes at 104+i. With
     * four entries, the highest high is 113.
     */
    private fun candles(count: Int) = CandlestickChartData((0 until count).map {
        CandlestickEntry("D$it", 100f + it, 110f + it, 95f + it, 104f + it)
    })

    @Test
    fun candlestickTapShowsOpenHighLowClose() {
        rule.setContent { Box(Modifier.size(500.dp, 300.dp)) { CandlestickChart(data = candles(4)) } }
        rule.onNodeWithText("113").assertExists()
        // Four 113dp slots after the 48dp axis: candle 1 is centred at 217dp.
        rule.tapAt(217f, 100f)
        rule.tooltip("Open", "101.0", "High", "111.0", "Low", "96.0", "Close", "105.0").assertExists()
        // A second tap on the same candle must close the tooltip.
        rule.tapAt(217f, 100f)
        rule.tooltip("Open").assertDoesNotExist()
    }

    @Test
    fun scrollableCandlesAreWiderThanTheViewAndScroll() {
        rule.setContent {
            Box(Modifier.size(500.dp, 300.dp)) {
                // Sixty candles with isScrollable put D48 beyond the right edge at first.
                CandlestickChart(data = candles(60), config = CandlestickChartStyleConfig(isScrollable = true))
            }
        }
        rule.onNodeWithText("D48").assertIsNotDisplayed()
        rule.onRoot().performTouchInput { swipeLeft() }
        rule.onNodeWithText("D48").assertIsDisplayed()
    }

    private val pair = CombinedChartData(listOf(CombinedChartPoint("A", 20f, 35f), CombinedChartPoint("B", 26f, 31f)))

    @Test
    fun combinedSelectionIsDroppedWhenFewerPointsArrive() {
        // 375 is B's centre. After the shrink only A is left, so B's selection must go.
        rule.tapThenShrink({ tapAt(375f, 120f) }, "26", "31") {
            CombinedChart(data = if (it) pair else CombinedChartData(pair.points.take(1)))
        }
    }

    @Test
    fun combinedTapSelectsTheSlotUnderItWhenTheWidthIsNoMultipleOfTheCount() {
        rule.setContent {
            Box(Modifier.size(500.dp, 400.dp)) {
                // Thirty points in 500dp give slots of about 16.67dp. That width is not a whole
                // number.
                CombinedChart(data = CombinedChartData((1..30).map { CombinedChartPoint("$it", it.toFloat(), 100f + it) }))
            }
        }
        // Slots are 500 / 30 wide: the 29th is centred at 475.
        rule.tapAt(475f, 120f)
        rule.tooltip("29", "129").assertExists()
    }

    @Test
    fun rangeSelectionIsDroppedWhenFewerEntriesArrive() {
        val entries = listOf(RangeEntry("Design", 0f, 30f, Color.Blue), RangeEntry("Build", 20f, 90f, Color.Red))
        // The tap selects Build in the second row. Shrinking to one entry must then drop it.
        rule.tapThenShrink({ tapAt(300f, 60f) }, "Start", "20.0") {
            RangeChart(data = RangeChartData(if (it) entries else entries.take(1)))
        }
    }

    @Test
    fun candlestickSelectionIsDroppedWhenFewerEntriesArrive() {
        // Candle 3 is centred at 48 + 3.5 * 113dp.
        rule.tapThenShrink({ tapAt(443f, 100f) }, "Open", "103.0") { CandlestickChart(data = candles(if (it) 4 else 2)) }
    }
}
