/*
 * Drives the recipe grid and the favorites list shown in MainActivity through the toolbar's
 * SearchView, the drawer and taps on rows. It checks the two-column layout and its favorite icons,
 * filtering by name without regard to case, that both lists still work after the fragment's view
 * is detached and attached again, and that every third tap waits for the interstitial unless the
 * app is offline.
 */
package com.norrotra.popsiclerecipes

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norrotra.popsiclerecipes.activites.DetailsActivity
import com.norrotra.popsiclerecipes.activites.MainActivity
import com.norrotra.popsiclerecipes.model.ListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @Before
    fun setUp() = resetDatabaseHelper()

    /**
     * setQuery with submit false filters as typing would; idle() lets the filtering run, and the
     * rows are read from whichever list is on screen: recycler_view for the grid, favoriteList for
     * the favorites.
     */
    private fun search(main: MainActivity, query: String): List<String> {
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        (toolbar.menu.findItem(R.id.search_menu).actionView as SearchView).setQuery(query, false)
        idle()
        return shownNames(main.findViewById(R.id.recycler_view) ?: main.findViewById(R.id.favoriteList))
    }

    /**
     * Only child views that are laid out are read, so this gives the rows bound on screen, not the
     * adapter's count; the grid test therefore checks itemCount separately and trims with take.
     */
    private fun shownNames(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.recipe_title).text.toString() }

    @Test
    fun gridListsTheFruitRecipesInTwoColumns() {
        // The first start copies the recipes, so id 1 exists to be favorited; the second start
        // builds a new grid that reads the flag.
        startMain()
        helper().setFavoriteById(1, true)
        val main = startMain()
        val grid = recipeGrid(main)
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        val rows = helper().getRowByType(FRUIT).map { it as ListItem }
        assertEquals(rows.map { it.name }, shownNames(grid).take(rows.size))
        assertEquals(rows.size, grid.adapter!!.itemCount)
        val favIcons = (0..1).map { shadowOf(grid.getChildAt(it).findViewById<ImageView>(R.id.fav_image).drawable).createdFromResId }
        // The first cell is expected to show the favorite (id 1) and the second not, so id 1 is
        // expected at position 0.
        assertEquals(listOf(R.drawable.fav_icon, R.drawable.not_fav_icon), favIcons)
    }

    @Test
    fun searchFiltersByNameIgnoringCase() {
        val main = startMain()
        // "mANGO" is expected to match one name, "chocolate" none, and an empty query to bring
        // back all six rows.
        assertEquals(listOf("Mango Lime Popsicles"), search(main, "mANGO"))
        assertEquals(emptyList<String>(), search(main, "chocolate"))
        search(main, "")
        assertEquals(6, recipeGrid(main).adapter!!.itemCount)
    }

    @Test
    fun searchFiltersTheFavorites() {
        val main = startMain()
        // Ids 1 and 3 are favorited, and "KIWI" is expected to leave only the kiwi recipe among
        // them.
        helper().setFavoriteById(1, true)
        helper().setFavoriteById(3, true)
        select(main, R.id.nav_favorite)
        assertEquals(listOf("Kiwi Coconut Popsicles"), search(main, "KIWI"))
    }

    /**
     * Detach then attach destroys and rebuilds the fragment's view while the fragment itself
     * stays; commitNow runs each transaction at once, so the attach always follows the detach.
     */
    private fun recreateShownView(main: MainActivity) {
        val fragments = main.supportFragmentManager
        val fragment = fragments.findFragmentById(R.id.container_layout)!!
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
        idle()
    }

    @Test
    fun gridAndFavoritesKeepWorkingWhenTheirViewIsRecreated() {
        val main = startMain()
        helper().setFavoriteById(1, true)
        recreateShownView(main)
        assertEquals(6, shownNames(recipeGrid(main)).size)

        select(main, R.id.nav_favorite)
        recreateShownView(main)
        assertEquals(1, shownNames(main.findViewById(R.id.favoriteList)).size)
    }

    @Test
    fun tapOpensDetailsAndEveryThirdOpenWaitsForTheAd() {
        val main = startMain()
        repeat(2) {
            // The first two taps are expected to start DetailsActivity at once, with the row's
            // database id under the "ID" extra.
            tapRecipe(main, 1)
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(DetailsActivity::class.java.name, intent.component!!.className)
            assertEquals((helper().getRowByType(FRUIT)[1] as ListItem).id, intent.getIntExtra("ID", -1))
        }
        tapRecipe(main, 1)
        // The third tap starts nothing yet; the stub posts the ad's closing to the main looper,
        // and only after idle() is DetailsActivity started.
        assertNull(shadowOf(main).nextStartedActivity)
        idle()
        assertEquals(DetailsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun bannerShowsOnlineAndHidesOfflineWhereTheThirdOpenSkipsTheAd() {
        assertEquals(View.VISIBLE, startMain().findViewById<View>(R.id.bannerAds).visibility)

        // goOffline clears the active network, so CheckInternetConnection reports false; the
        // banner is expected to be gone, and all three taps open details without any idle(), so no
        // ad is waited for.
        goOffline()
        val main = startMain()
        assertEquals(View.GONE, main.findViewById<View>(R.id.bannerAds).visibility)
        repeat(3) {
            tapRecipe(main, 0)
            assertEquals(DetailsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }
}
