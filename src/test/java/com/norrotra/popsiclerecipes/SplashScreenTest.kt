/*
 * Builds SplashScreen alone and, after two seconds of looper time, expects it to have started
 * MainActivity and to be finishing.
 */
package com.norrotra.popsiclerecipes

import com.norrotra.popsiclerecipes.activites.MainActivity
import com.norrotra.popsiclerecipes.activites.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    @Test
    fun logoAnimationEndsByOpeningMainAndFinishing() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // Moves the main looper two seconds forward so the logo animation's delayed end can run.
        idle(2)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
