/*
 * Shows recipe rows in a RecyclerView: each row gets the recipe name, an image loaded through
 * ImageLoader and a favorite icon chosen from DatabaseHelper. Tapping a row opens DetailsActivity
 * with the recipe id. A tap counter stored in SharedPreferences decides whether an interstitial ad
 * plays first. When it does, the activity is started from the ad listener's callbacks instead of
 * right away. The ad is requested once at construction and requested again each time one is
 * closed.
 */
package com.norrotra.popsiclerecipes.adapter

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.norrotra.popsiclerecipes.R
import com.norrotra.popsiclerecipes.activites.DetailsActivity
import com.norrotra.popsiclerecipes.datas.DatabaseHelper
import com.norrotra.popsiclerecipes.model.ListItem
import com.norrotra.popsiclerecipes.utils.CheckInternetConnection
import com.norrotra.popsiclerecipes.utils.ImageLoader
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * The init block casts the passed list to ArrayList, so callers must hand in an ArrayList or
 * construction throws ClassCastException.
 */
class CustomAdapter(listItems: List<Any>,val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listItems= ArrayList<Any>()
    private val helper: DatabaseHelper
    private val sharedPrefName = "InterShared"
    var sharedPref: SharedPreferences? = null
    /**
     * Read from the "NumberCount" preference at construction and written back on every tap, so the
     * ad cadence carries over across adapter instances and app restarts.
     */
    var count: Int = 0
    internal var interstitialAds: InterstitialAd

    init {
        this.listItems = listItems as ArrayList<Any>
        helper= DatabaseHelper.getInstance(context)
        this.sharedPref= this.context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
        count = this.sharedPref!!.getInt("NumberCount", 0)
        this.interstitialAds = InterstitialAd(this.context)
        interstitialAds.setAdUnitId(this.context.getString(R.string.ad_unit_id_Interstitial))
        requestForAds()
    }

    internal fun requestForAds() {
        // Skipping the request while an ad is loading or already loaded keeps repeated calls from
        // starting duplicate loads.
        if (!interstitialAds.isLoading && !interstitialAds.isLoaded) {
            val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
            interstitialAds.loadAd(adRequest)
        }
    }

    internal fun adsShow() {

        if (interstitialAds.isLoaded) {
            interstitialAds.show()
        } else {
            Toast.makeText(context, "Ad not show", Toast.LENGTH_SHORT).show()
        }
    }
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val menuItemLayoutView = LayoutInflater.from(viewGroup.context).inflate(R.layout.custom_list_layout, viewGroup, false)
        return ViewHolder(menuItemLayoutView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val menuItemHolder = holder as ViewHolder
        // Every entry must be a ListItem; any other type fails this cast when the row is bound.
        val rowItem = listItems[position] as ListItem
        menuItemHolder.recipeName.text = rowItem.name

        ImageLoader.universalImageLoader(context,rowItem.imageUrl,menuItemHolder.recipeImage)
        try {
            holder.itemView.setOnClickListener {
                val intent=Intent(context, DetailsActivity::class.java)
                intent.putExtra("ID",rowItem.id)
                // The counter is incremented before it is tested and saved. For example, a stored
                // 2 becomes 3, and 3 % 3 == 0 selects the ad branch; the next tap stores 4 and
                // opens the recipe directly.
                sharedPref!!.edit().putInt("NumberCount",++count).apply()
                val isInternetConnection=context.run { CheckInternetConnection.isInternetConnectionAvailable(this) }
                // Show an interstitial on every third opened recipe
                if(count%3==0 && isInternetConnection && interstitialAds.isLoaded)
                {
                    adsShow()
                    // The listener is attached after show(), and the details screen is launched
                    // from its callbacks. This way the recipe opens once the ad is dismissed, not
                    // underneath it.
                    interstitialAds.setAdListener(object : AdListener() {
                        override fun onAdClosed() {
                            // Cleared so a failed preload does not open this recipe again.
                            interstitialAds.setAdListener(null)
                            requestForAds()
                            context.startActivity(intent)
                        }
                        override fun onAdFailedToLoad(i: Int) {
                            context.startActivity(intent)
                        }
                    })
                }
                else
                    context.startActivity(intent)
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }


        // A result of 0 means the recipe is not a favorite; any other value shows the filled icon.
        val icon=helper.getFavoriteById(rowItem.id)
        if (icon==0)
        {
            menuItemHolder.favImage.setImageResource(R.drawable.not_fav_icon)

        }
        else
        {
            menuItemHolder.favImage.setImageResource(R.drawable.fav_icon)
        }
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * The list is replaced with a fresh copy, so later changes to newList do not reach the
     * adapter. notifyDataSetChanged then rebinds every visible row.
     */
    fun setFilter(newList: ArrayList<ListItem>)
    {
        listItems= ArrayList()
        listItems.addAll(newList)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recipeName: TextView
        val recipeImage: ImageView
        val favImage: ImageView
        init {
            // These view ids must exist in custom_list_layout or the lookups fail when a row is
            // inflated.
            recipeName = itemView.findViewById(R.id.recipe_title)
            recipeImage= itemView.findViewById(R.id.main_image)
            favImage=itemView.findViewById(R.id.fav_image)
        }
    }
}
