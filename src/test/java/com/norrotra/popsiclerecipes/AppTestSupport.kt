package com.norrotra.popsiclerecipes

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import com.norrotra.popsiclerecipes.activites.DetailsActivity
import com.norrotra.popsiclerecipes.activites.MainActivity
import com.norrotra.popsiclerecipes.datas.DatabaseHelper
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

const val FRUIT = "Fruit Popsicle Recipes"

/** DatabaseHelper keeps its first context in a static field, and each test has a new application. */
fun resetDatabaseHelper() {
    val field = DatabaseHelper::class.java.getDeclaredField("instance")
    field.isAccessible = true
    field.set(null, null)
}

fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

fun helper(): DatabaseHelper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

/** Picks the drawer's item, as a user would. */
fun select(main: MainActivity, itemId: Int) {
    main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
    idle()
}

fun recipeGrid(main: MainActivity): RecyclerView = main.findViewById(R.id.recycler_view)

/** Taps the grid's row at position, as a user would. */
fun tapRecipe(main: MainActivity, position: Int) {
    recipeGrid(main).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** Opens the details of the grid's row at position through the app's own tap. */
fun openDetails(position: Int): DetailsActivity {
    val main = startMain()
    tapRecipe(main, position)
    val intent = shadowOf(main).nextStartedActivity
    return Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get().also { idle() }
}

fun goOffline() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
    shadowOf(manager as ConnectivityManager).setActiveNetworkInfo(null)
}

/** Makes an app that takes ACTION_VIEW addresses of the scheme, such as a store or a browser. */
fun installViewerFor(scheme: String) {
    val app = RuntimeEnvironment.getApplication()
    val component = ComponentName("viewer.$scheme", "Viewer")
    val packageManager = shadowOf(app.packageManager)
    packageManager.addActivityIfNotPresent(component)
    packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        addDataScheme(scheme)
    })
}
