/*
 * Opens DetailsActivity the way the app does, by tapping a row of MainActivity's grid and taking
 * the intent it started, then checks the shown fields, the favorite toggle, the interstitial after
 * adding a favorite, and the share and store-menu intents. Each test resets the DatabaseHelper
 * singleton first, so every test starts with a new database.
 */
package com.norrotra.popsiclerecipes

import android.content.Intent
import android.support.design.widget.FloatingActionButton
import android.widget.TextView
import com.google.android.gms.ads.InterstitialAd
import com.norrotra.popsiclerecipes.activites.DetailsActivity
import com.norrotra.popsiclerecipes.model.ListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailsActivityTest {
    @Before
    fun setUp() = resetDatabaseHelper()

    private fun text(details: DetailsActivity, id: Int) = details.findViewById<TextView>(id).text.toString()

    /**
     * Reads which drawable resource the favorite button's icon was made from, so the tests can
     * tell fav_icon from not_fav_icon.
     */
    private fun favIcon(details: DetailsActivity) =
        shadowOf(details.findViewById<FloatingActionButton>(R.id.fav_button).drawable).createdFromResId

    @Test
    fun showsTheTappedRecipe() {
        val details = openDetails(2)
        // Position 2 in the grid is expected to be index 2 of the FRUIT rows, so this relies on
        // the grid listing those rows in database order.
        val recipe = helper().getRowByType(FRUIT)[2] as ListItem
        assertEquals(recipe.name, text(details, R.id.recipe_title))
        assertEquals(recipe.type, text(details, R.id.recipe_type))
        assertEquals(recipe.need, text(details, R.id.ingredients))
        assertEquals(recipe.prepare, text(details, R.id.instructions))
        assertEquals(R.drawable.not_fav_icon, favIcon(details))
    }

    @Test
    fun withoutAnIdTheViewsStayEmpty() {
        // startMain runs the first-run copy of the bundled recipes, so the database has rows,
        // while the intent below carries no "ID" extra; both views are expected to stay empty.
        startMain()
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailsActivity::class.java)
        val details = Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get()
        assertEquals("", text(details, R.id.recipe_title))
        assertEquals("", text(details, R.id.ingredients))
    }

    @Test
    fun favoriteButtonAddsAndRemoves() {
        val details = openDetails(0)
        val id = (helper().getRowByType(FRUIT)[0] as ListItem).id
        val button = details.findViewById<FloatingActionButton>(R.id.fav_button)

        // The first click is expected to set the flag to 1, switch the icon and show a snackbar;
        // idle() lets posted work run before the checks.
        button.performClick()
        idle()
        assertEquals(1, helper().getFavoriteById(id))
        assertEquals(R.drawable.fav_icon, favIcon(details))
        assertEquals("Added to favorite", text(details, android.support.design.R.id.snackbar_text))

        // A second click is expected to undo the first one, leaving no favorites at all.
        button.performClick()
        idle()
        assertEquals(0, helper().getFavoriteById(id))
        assertEquals(R.drawable.not_fav_icon, favIcon(details))
        assertEquals(listOf<Any>(), helper().getFavoriteRowList())
    }

    @Test
    fun addingAFavoriteShowsTheInterstitialAndLoadsTheNext() {
        val details = openDetails(0)
        // The private field is read by reflection, so renaming it in the activity breaks this
        // test.
        val field = DetailsActivity::class.java.getDeclaredField("interstitialAds")
        field.isAccessible = true
        val interstitial = field.get(details) as InterstitialAd
        // The InterstitialAd stub is loaded as soon as loadAd is called, so one ad is ready right
        // after setup.
        assertTrue(interstitial.isLoaded)

        details.findViewById<FloatingActionButton>(R.id.fav_button).performClick()
        // The stub's show() clears loaded at once and posts onAdClosed to the main looper; after
        // idle() the test expects the activity's close handler to have loaded the next ad.
        assertFalse(interstitial.isLoaded)
        idle()
        assertTrue(interstitial.isLoaded)
    }

    @Test
    fun shareSendsTheRecipeAsPlainText() {
        val details = openDetails(1)
        shadowOf(details).clickMenuItem(R.id.details_activity_share)
        val chooser = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        val recipe = helper().getRowByType(FRUIT)[1] as ListItem
        // Only the start of the text is checked: the name, then the ingredients on their own line.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Recipe Name: ${recipe.name}\nIngredients: \n${recipe.need}"))
    }

    @Test
    fun menuStorePagesPreferTheStoreApp() {
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent no
        // installed activity takes, so installViewerFor decides which address can open. With only
        // an https viewer the web page is expected; once a market viewer exists, the market
        // address is expected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        installViewerFor("https")
        val details = openDetails(0)
        shadowOf(details).clickMenuItem(R.id.more_apps)
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer",
            shadowOf(details).nextStartedActivity.dataString)

        installViewerFor("market")
        shadowOf(details).clickMenuItem(R.id.rate_us)
        assertEquals("market://details?id=com.norrotra.popsiclerecipes", shadowOf(details).nextStartedActivity.dataString)
    }
}
