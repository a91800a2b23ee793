/*
 * Tests the pie chart's tap and gesture helpers apart from the chart, plus the generated resource
 * reader. The helpers receive state holders owned by this class and write their results into them,
 * so each test feeds input through a bare pointerInput box and then reads selected, scale, offset
 * or rotation. JUnit builds a new instance for every test, so the holders start at null, 1, zero
 * and 0 each time. handleTapSelection runs from detectTapGestures, and zoomAndRotate runs once per
 * gesture inside awaitEachGesture.
 */
package com.brisatia

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.brisatia.components.organisms.handleTapSelection
import com.brisatia.components.organisms.zoomAndRotate
import com.brisatia.models.PieChartData
import com.brisatia.models.PieChartStyleConfig
import com.brisatia.models.PieSlice
import io.github.zalritra.compose_super_charts.generated.resources.Res
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class PieHelpersAndResTest {
    @get:Rule
    val rule = createComposeRule()

    private val selected = mutableStateOf<Int?>(null)
    private val scale = mutableStateOf(1f)
    private val offset = mutableStateOf(Offset.Zero)
    private val rotation = mutableStateOf(0f)

    @Test
    fun tapSelectsTheSliceUnderItAndClearsOnSecondTapOrOutside() {
        val data = PieChartData(listOf(PieSlice("Rent", 40f, Color.Blue), PieSlice("Food", 60f, Color.Red)))
        rule.setContent {
            val haptic = LocalHapticFeedback.current
            Box(Modifier.size(200.dp).pointerInput(Unit) {
                // rotation is never changed in this test, so tap angles are measured on an
                // unturned pie.
                detectTapGestures { handleTapSelection(it, PieChartStyleConfig(), data, selected, rotation, 100f, haptic) }
            })
        }
        // From twelve o'clock, Rent takes the first 144 degrees clockwise and Food the rest.
        rule.tapAt(135f, 65f)
        // (135, 65) is 35 right of and 35 above the box centre (100, 100): 45 degrees, inside
        // Rent.
        assertEquals(0, selected.value)
        rule.tapAt(100f, 150f)
        assertEquals(1, selected.value)
        // A tap on the slice already selected clears it.
        rule.tapAt(100f, 150f)
        assertNull(selected.value)
        rule.tapAt(100f, 150f)
        // (5, 5) is about 134 from the centre, beyond the 100 passed to handleTapSelection, while
        // the slice taps were 50 out. So this tap clears the Food selection made just before.
        rule.tapAt(5f, 5f)
        assertNull(selected.value)
    }

    private fun showGestures() = rule.setContent {
        Box(Modifier.size(200.dp).pointerInput(Unit) { awaitEachGesture { zoomAndRotate(scale, offset, rotation) } })
    }

    @Test
    fun pinchScalesWithinOneToTenAndPans() {
        showGestures()
        rule.onRoot().performTouchInput {
            // The fingers start 2 apart and end 200 apart, a factor of 100 that the scale caps at
            // 10. Their midpoint moves from (100, 100) to (100, 150), a pan of 50 down.
            pinch(Offset(99f, 100f), Offset(0f, 150f), Offset(101f, 100f), Offset(200f, 150f))
        }
        assertEquals(10f, scale.value)
        assertTrue(offset.value.y > 20f)
        rule.onRoot().performTouchInput {
            // The spread shrinks from 180 to 10, and 10 * 10 / 180 is about 0.56, so the result
            // stays in range only because the floor of 1 holds.
            pinch(Offset(10f, 100f), Offset(95f, 100f), Offset(190f, 100f), Offset(105f, 100f))
        }
        assertTrue(scale.value < 10f && scale.value >= 1f)
    }

    @Test
    fun onePointerRotatesAboutTheCentre() {
        showGestures()
        // One finger moves from due right of the centre (100, 100) to due above it, a quarter turn
        // counter-clockwise on screen. That reads as -90 degrees, within 3.
        rule.onRoot().performTouchInput { swipe(Offset(190f, 100f), Offset(100f, 10f)) }
        assertEquals(-90f, rotation.value, 3f)
    }

    @OptIn(ExperimentalResourceApi::class)
    @Test
    fun readBytesReturnsAClasspathResourceAndFailsForNone() {
        // The file's content is compared byte for byte. A missing path must throw, and runCatching
        // records that as a failure.
        assertArrayEquals("hello".toByteArray(), runBlocking { Res.readBytes("res/hello.txt") })
        assertTrue(runCatching { runBlocking { Res.readBytes("res/none.txt") } }.isFailure)
    }
}
