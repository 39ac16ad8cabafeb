/*
 * Shows one recipe chosen by the integer "ID" extra. onCreate sets up the toolbar, ads and views,
 * then details() reads the name, type, ingredients, instructions and favorite flag from the
 * database helper and fills the views, and the image is loaded for the same id. The favorite
 * button flips isClickAsFavorite and writes it back through the helper, and adding a favorite is
 * when an already loaded interstitial ad is shown. The interstitial is requested at the end of
 * onCreate and again whenever it is closed, so one is usually ready for the next favorite. The
 * menu offers back, sharing the recipe as plain text, and opening store pages.
 */
package com.norrotra.popsiclerecipes.activites

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.flaviofaria.kenburnsview.KenBurnsView
import com.norrotra.popsiclerecipes.R
import com.norrotra.popsiclerecipes.datas.DatabaseHelper
import com.norrotra.popsiclerecipes.utils.CheckInternetConnection
import com.norrotra.popsiclerecipes.utils.ImageLoader
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class DetailsActivity : AppCompatActivity() {
    /**
     * Recipe row id taken from the launching intent; it stays 0 until details() reads it and
     * becomes -1 when the extra is absent.
     */
    private var id: Int = 0
    private lateinit var helper: DatabaseHelper
    private lateinit var favBtn: FloatingActionButton
    /**
     * Favorite state as the database returns it: 0 means not a favorite and any other value means
     * a favorite; each button press sets it to 0 or 1.
     */
    private var isClickAsFavorite = 0
    lateinit var title: String
    lateinit var type: String
    private lateinit var ingredient: String
    private lateinit var instruction: String

    private val handler = Handler()
    private var runnable: Runnable? = null

    private lateinit var interstitialAds: InterstitialAd
    lateinit var bannerAds: AdView

    private lateinit var recipeTitle: TextView
    private lateinit var recipeType: TextView
    private lateinit var recipeIngredients: TextView
    private lateinit var recipeInstructions: TextView
    private lateinit var recipeImage: KenBurnsView

    /**
     * Requests a new interstitial only when none is loading or loaded, so the calls from onCreate
     * and onAdClosed don't stack requests.
     */
    private fun requestForAds() {
        if (!interstitialAds.isLoading && !interstitialAds.isLoaded) {
            val adRequest = AdRequest.Builder().build()
            interstitialAds.loadAd(adRequest)
        }
    }

    /**
     * Shows the interstitial only once loading has finished; otherwise the call does nothing and
     * no ad appears.
     */
    private fun adsShow(){
        if (interstitialAds.isLoaded) {
            interstitialAds.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.details_activity_layout)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.title = "Recipe Details"
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        helper = DatabaseHelper.getInstance(this)

        interstitialAds = InterstitialAd(this)
        interstitialAds.adUnitId = getString(R.string.ad_unit_id_Interstitial)
        // Reloading after the ad closes keeps one ready for the next time a recipe is added to
        // favorites.
        interstitialAds.adListener =  object : AdListener(){
            override fun onAdClosed() {
                requestForAds()
            }
        }

        // The banner request is sent either way; with no connection the view is hidden, so the
        // layout keeps no blank space for it.
        bannerAds = findViewById(R.id.bannerAds)
        val bannerAdRequest = AdRequest.Builder().build()
        bannerAds.loadAd(bannerAdRequest)

        if (!CheckInternetConnection.isInternetConnectionAvailable(this)){
            bannerAds.visibility = View.GONE
        }

        recipeTitle = findViewById(R.id.recipe_title)
        recipeType =  findViewById(R.id.recipe_type)
        recipeIngredients = findViewById(R.id.ingredients)
        recipeInstructions = findViewById(R.id.instructions)
        recipeImage = findViewById(R.id.recipe_image)
        favBtn = findViewById(R.id.fav_button)

        // Must run after the findViewById calls because it writes into those views, and before the
        // image load because it sets id.
        details()

        ImageLoader.universalImageLoader(this, helper.getImageUrlById(id), recipeImage)

        favBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Going from 0 to 1 saves true and shows the ad; going from 1 back to 0 saves
                // false and shows no ad.
                if (isClickAsFavorite == 0){
                    isClickAsFavorite = 1
                    helper.setFavoriteById(id, true)
                    favBtn.setImageResource(R.drawable.fav_icon)
                    Snackbar.make(v, "Added to favorite", Snackbar.LENGTH_SHORT).show()
                    adsShow()
                } else {
                    isClickAsFavorite = 0
                    helper.setFavoriteById(id, false)
                    favBtn.setImageResource(R.drawable.not_fav_icon)
                    Snackbar.make(v, "Delete from favorite", Snackbar.LENGTH_SHORT).show()
                }
            }
        })
        requestForAds()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.details_activity_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.details_activity_share -> {
                shareIntent()
            }
            R.id.more_apps -> {
                //More apps
                try {
                    val moreApps = Uri.parse("market://developer?id=Example+Developer")
                    startActivity(Intent(Intent.ACTION_VIEW, moreApps))
                } catch (e: Exception) {
                    val moreApps =
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")
                    startActivity(Intent(Intent.ACTION_VIEW, moreApps))
                }

            }

            R.id.rate_us -> {
                try {
                    val rateUs = Uri.parse("market://details?id=com.norrotra.popsiclerecipes")
                    startActivity(Intent(Intent.ACTION_VIEW, rateUs))
                } catch (e: Exception) {
                    val rateUs = Uri.parse("https://play.google.com/store/apps/details?id=com.norrotra.popsiclerecipes")
                    startActivity(Intent(Intent.ACTION_VIEW, rateUs))
                }
            }
        }
        // Every item, including the ones handled above, is still passed on to the superclass.
        return super.onOptionsItemSelected(item)
    }

    private fun details(){
        // Ids below zero skip every lookup, so the views keep their layout text and the fields
        // stay unset.
        id = intent.getIntExtra("ID", -1)
        if (id >= 0) {
            title = helper.getNameById(id)
            recipeTitle.text = title
            type = helper.getTypesById(id)
            recipeType.text = type

            ingredient = helper.getNeedById(id)
            recipeIngredients.text = ingredient

            instruction = helper.getPrepareById(id)
            recipeInstructions.text = instruction

            // For example, a stored 1 shows fav_icon, and the next tap removes the favorite.
            isClickAsFavorite = helper.getFavoriteById(id)
            if (isClickAsFavorite == 0) {
                favBtn.setImageResource(R.drawable.not_fav_icon)
            } else {
                favBtn.setImageResource(R.drawable.fav_icon)
            }
        }
    }

    private fun shareIntent(){
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // Builds one text body from the fields set in details(), so sharing depends on details()
        // having found an id of zero or more.
        val fullRecipe = "Recipe Name: " + title + "\n" +
                "Ingredients: " + "\n" + ingredient + "instructions: " + instruction +
                "\n" +
                " Download Now For More..." + "\n\n" +
                "https://play.google.com/store/apps/details?id=com.norrotra.popsiclerecipes"
        shareIntent.putExtra(Intent.EXTRA_TEXT, fullRecipe)
        shareIntent.type = "text/plain"
        // The chooser lets the user pick the receiving app each time instead of using a remembered
        // default.
        startActivity(Intent.createChooser(shareIntent, "Share Now"))
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(runnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAds.adListener = null
        handler.removeCallbacks(runnable)
    }
}
