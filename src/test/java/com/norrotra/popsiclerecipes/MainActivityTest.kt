/*
 * Checks MainActivity's own behaviour: copying the bundled recipes on the first run only, the
 * drawer's screens (favorites empty and filled, about, recipes), opening the store pages, exiting
 * through a dialog or a double back press, and the rating prompt. Each test resets the
 * DatabaseHelper singleton, so every test starts with a new application and database.
 */
package com.norrotra.popsiclerecipes

import android.app.AlertDialog
import android.content.DialogInterface
import android.preference.PreferenceManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.norrotra.popsiclerecipes.activites.MainActivity
import com.norrotra.popsiclerecipes.datas.Data
import com.norrotra.popsiclerecipes.model.ListItem
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = resetDatabaseHelper()

    private fun title(main: MainActivity) = main.findViewById<Toolbar>(R.id.toolbar).title.toString()

    @Test
    fun firstRunCopiesTheBundledRecipesOnce() {
        val app = RuntimeEnvironment.getApplication()
        // The first start is expected to copy Data.allData in order into the FRUIT rows and store
        // false under "StartApp"; a second start must add no duplicates, so the count stays the
        // same.
        startMain()
        val names = Data.allData(app).map { it.name }
        assertEquals(names, helper().getRowByType(FRUIT).map { (it as ListItem).name })
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("StartApp", true))

        startMain()
        assertEquals(names.size, helper().getRowByType(FRUIT).size)
    }

    @Test
    fun drawerShowsFavoritesEmptyThenFilled() {
        // The controller is kept so the activity can be paused and resumed after the database
        // changes behind it.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        select(main, R.id.nav_favorite)
        assertEquals("Favorite Recipes", title(main))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.empty_layout).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.favoriteList).visibility)
        // With no favorites, the banner is expected to be hidden along with the list, even though
        // the test is online.
        assertEquals(View.GONE, main.findViewById<View>(R.id.bannerAds).visibility)

        helper().setFavoriteById(2, true)
        // A pause and resume after the change is expected to refresh the favorites screen: the
        // list and the banner are shown and the empty layout is hidden.
        controller.pause().resume()
        idle()
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(R.id.favoriteList, R.id.empty_layout, R.id.bannerAds).map { main.findViewById<View>(it).visibility })
        select(main, R.id.nav_favorite)
        val list = main.findViewById<RecyclerView>(R.id.favoriteList)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(listOf(helper().getNameById(2)), (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.recipe_title).text.toString()
        })
    }

    @Test
    fun drawerShowsAboutAndBackToRecipes() {
        val main = startMain()
        select(main, R.id.nav_about_us)
        assertEquals("About us", title(main))
        assertEquals("Version : 1.2", main.findViewById<TextView>(R.id.app_version).text.toString())
        // The about screen replaces the grid, so recycler_view is absent until the recipes are
        // picked again.
        assertNull(main.findViewById(R.id.recycler_view))

        select(main, R.id.nav_recipes)
        assertEquals(main.getString(R.string.app_name), title(main))
        assertEquals(6, recipeGrid(main).adapter!!.itemCount)
    }

    @Test
    fun storePagesFallBackToTheWebWithoutAStoreApp() {
        // Only an https viewer exists at first, so rating opens the web details page; after a
        // market viewer is added, more apps opens the market address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        installViewerFor("https")
        val main = startMain()
        select(main, R.id.nav_rate_us)
        assertEquals("https://play.google.com/store/apps/details?id=com.norrotra.popsiclerecipes",
            shadowOf(main).nextStartedActivity.dataString)

        installViewerFor("market")
        select(main, R.id.nav_more_app)
        assertEquals("market://developer?id=Free+Recipes+Apps", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun exitAsksBeforeFinishing() {
        val main = startMain()
        select(main, R.id.nav_exit)
        val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        // The expected message begins with a space, exactly as the dialog shows it.
        assertEquals(" Do you really want to exit?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(main.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun backTwiceWithinAMomentFinishes() {
        val main = startMain()
        // The first press only shows a toast.
        main.onBackPressed()
        assertEquals("Press again for Exit", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)

        // The pause is real time, not looper time; the press after it is expected to count as a
        // new first press, so the two-press window is shorter than 1600 ms.
        Thread.sleep(1600)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun rateDialogWaitsForLaunchesAndDays() {
        // Five launches in one day give no prompt.
        repeat(5) { startMain() }
        assertNull(ShadowDialog.getLatestDialog())

        // The install date that the rating prompt stored on the first launch, moved 4 days back.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", 0)
        // The key matches the one the RateThisApp stub stores on the first launch. Moving it back
        // four days makes the stub's integer division give 4 days on the sixth launch, and the
        // prompt is then expected, so the app's thresholds are at most 4 days and 6 launches.
        prefs.edit().putLong("install_date", prefs.getLong("install_date", 0) - Duration.ofDays(4).toMillis()).apply()
        startMain()
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
