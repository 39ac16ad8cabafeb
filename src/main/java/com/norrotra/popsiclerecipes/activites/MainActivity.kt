/*
 * Hosts the app's drawer-based main screen: it shows a rating prompt when due, copies the bundled
 * recipe list into the database on the first launch, and swaps the home, favorite and about
 * fragments into one container. Drawer taps come back through onNavigationItemSelected, which
 * closes the drawer and then either replaces the fragment and toolbar title, asks before exiting,
 * or opens store pages. The shared preferences and database helper are set in onCreate before
 * anything reads them. A second Back press within 1.5 seconds ends the activity.
 */
package com.norrotra.popsiclerecipes.activites

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import com.norrotra.popsiclerecipes.R
import com.norrotra.popsiclerecipes.datas.Data
import com.norrotra.popsiclerecipes.datas.DatabaseHelper
import com.norrotra.popsiclerecipes.fragments.AboutFragment
import com.norrotra.popsiclerecipes.fragments.FavoriteFragment
import com.norrotra.popsiclerecipes.fragments.HomeFragment
import com.norrotra.popsiclerecipes.model.ListItem
import com.google.android.gms.ads.AdView
import com.kobakei.ratethisapp.RateThisApp

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    private lateinit var drawer: DrawerLayout
    private var bannerAds: AdView? = null
    private lateinit var navigationView: NavigationView
    private lateinit var helper: DatabaseHelper
    /**
     * Time in milliseconds of the last Back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private var pressedTime: Long = 0

    companion object {
        /**
         * Preference key for the first-run flag; a missing key reads as true.
         */
        private var SharedPrefName = "StartApp"
    }

    private lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // initialize helper class
        helper = DatabaseHelper.getInstance(this)


        // get PreferenceManager to share data and check app first run status
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        //rate app
        RateThisApp.onCreate(this)
        // The library shows its rating dialog only once the criteria given here as 4 and 5 are
        // met; until then showRateDialogIfNeeded does nothing.
        val config = RateThisApp.Config(4, 5)
        RateThisApp.init(config)
        RateThisApp.showRateDialogIfNeeded(this)

        // The flag is written as false before the copy starts, so the copy runs only on a launch
        // that finds no stored value, even if that copy then throws.
        if (isFirstTimeRun()) {
            val editor = sharedPreferences.edit()
                .putBoolean(SharedPrefName, false)
            editor.apply()

            copyData()
        }


        drawer = findViewById(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        navigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        val headerView = navigationView.getHeaderView(0)
        val appVersion = headerView.findViewById<TextView>(R.id.app_version)
        val version = "Version : 1.2"
        appVersion.text = version
        // Each fragment change replaces the container without adding to the back stack, so Back
        // never returns to an earlier fragment and goes to onBackPressed instead.
        setFragment(HomeFragment())
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The drawer closes on every tap, including taps that only open a dialog or a store page.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        }
        when (item.itemId) {

            R.id.nav_recipes -> {
                setFragment(HomeFragment())
                item.isChecked = true
                setToolbarTitle(getString(R.string.app_name))
            }
            R.id.nav_favorite -> {
                setFragment(FavoriteFragment())
                item.isChecked = true
                setToolbarTitle("Favorite Recipes")
            }
            R.id.nav_about_us -> {
                setFragment(AboutFragment())
                item.isChecked = true
                setToolbarTitle("About us")
            }
            R.id.nav_exit -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Exit Application!")
                builder.setMessage(" Do you really want to exit?")
                // Only "Yes" finishes the activity; "Cancel" just closes the dialog.
                builder.setPositiveButton("Yes") { _, _ -> finish() }.setNegativeButton(
                    "Cancel"
                ) { dialog, _ -> dialog.dismiss() }.create()
                builder.show()
            }
            // If no installed app handles the market scheme, startActivity throws, and the catch
            // opens the same listing as a web address instead.
            R.id.nav_rate_us -> try {
                val marketUri =
                    Uri.parse("market://details?id=com.norrotra.popsiclerecipes")
                startActivity(Intent(Intent.ACTION_VIEW, marketUri))
            } catch (e: Exception) {
                val marketUri =
                    Uri.parse("https://play.google.com/store/apps/details?id=com.norrotra.popsiclerecipes")
                startActivity(Intent(Intent.ACTION_VIEW, marketUri))
            }
            R.id.nav_more_app -> try {
                val marketUri = Uri.parse("market://developer?id=Free+Recipes+Apps")
                startActivity(Intent(Intent.ACTION_VIEW, marketUri))
            } catch (e: Exception) {
                val marketUri =
                    Uri.parse("https://play.google.com/store/apps/developer?id=Free+Recipes+Apps")
                startActivity(Intent(Intent.ACTION_VIEW, marketUri))
            }
        }
        // Returning false means the view does not mark the item itself, which is why the fragment
        // branches set isChecked by hand.
        return false
    }

    private fun copyData() {

        // Adds every item from Data.allData to the database in list order; a null name, type,
        // imageUrl, need or prepare on any item throws at !! and stops the copy partway through.
        val data: ArrayList<ListItem> = Data.allData(this)

        for (i in data.indices) {
            helper.addItems(
                data[i].name!!,
                data[i].type!!,
                data[i].imageUrl!!,
                data[i].need!!,
                data[i].prepare!!
            )

        }
    }


    private fun setToolbarTitle(title: String) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = title
    }


    /**
     * Any exception from the transaction is only printed, so a failed change leaves the current
     * fragment in place.
     */
    private fun setFragment(fragment: Fragment) {
        try {
            supportFragmentManager
                .beginTransaction().replace(R.id.container_layout, fragment).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: with a hint shown at 10,000 ms, a press at 11,200 ms (1,200 ms later) finishes
        // the activity, while a press at 12,000 ms (2,000 ms later) shows the hint again and
        // resets the time. An open drawer is closed first.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else if (currentTime - pressedTime > 1500) {
            Toast.makeText(baseContext, "Press again for Exit", Toast.LENGTH_SHORT)
                .show()
            pressedTime = currentTime
        } else {
            finish()
        }


    }


    private fun isFirstTimeRun(): Boolean {
        return sharedPreferences.getBoolean(SharedPrefName, true)
    }
}
