/*
 * Shows the recipes of type Fruit Popsicle Recipes in a two-column grid with a banner ad and a
 * search box. onCreateView finds the views and builds the grid manager. Every onResume reloads
 * that type from DatabaseHelper into a new CustomAdapter and replays the scroll position captured
 * by the last onPause. The search listener filters the list loaded by the latest onResume and
 * hands the matches to the adapter.
 */
package com.norrotra.popsiclerecipes.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.norrotra.popsiclerecipes.R
import com.norrotra.popsiclerecipes.adapter.CustomAdapter
import com.norrotra.popsiclerecipes.datas.DatabaseHelper
import com.norrotra.popsiclerecipes.model.ListItem
import com.norrotra.popsiclerecipes.utils.CheckInternetConnection
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

@Suppress("DEPRECATION")
class HomeFragment : Fragment()
{
    private var recyclerView: RecyclerView? = null
    private var helper: DatabaseHelper? = null
    /**
     * All rows of the type from the last resume; each search pass filters from this full list, so
     * shortening the query widens the results.
     */
    private var mRecyclerViewItems :MutableList<ListItem> = ArrayList()
    private var adapter :CustomAdapter? = null
    /**
     * Saved first visible position; -1 from findFirstVisibleItemPosition means nothing was laid
     * out, so onResume skips the restore.
     */
    private var positionIndex = 0
    /**
     * Pixel offset of the first child's top below the top padding, or 0 when the list has no
     * children.
     */
    private var topView = 0
    private lateinit var bannerAds : AdView
    /**
     * Made with each new view, as a manager serves one list only, and shared across its resumes so
     * the position captured in onPause is restored onto it.
     */
    private lateinit var gridLayoutManager : GridLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.home_fragment_layout,container,false)
        bannerAds = view.findViewById<AdView>(R.id.bannerAds)
        val bannerAdRequest = AdRequest.Builder().build()
        bannerAds.loadAd(bannerAdRequest)

        // The ad is requested regardless; the connectivity check only sets the view's visibility.
        if (!CheckInternetConnection.isInternetConnectionAvailable(context!!))
        {
            bannerAds.visibility = View.GONE
        }
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        gridLayoutManager = GridLayoutManager(context, 2)
        return view
    }

    override fun onPause()

    {
        super.onPause()
        //save RecyclerView scroll state @ onPause
        positionIndex = gridLayoutManager.findFirstVisibleItemPosition()
        val startView: View? = recyclerView!!.getChildAt(0)
        topView = if (startView == null) 0 else startView.getTop() - recyclerView!!.paddingTop
    }

    override fun onResume()
    {
        super.onResume()
        helper = DatabaseHelper.getInstance(context!!)
        // Only rows whose type is this fixed string are loaded, re-queried on every resume.
        mRecyclerViewItems = helper!!.getRowByType("Fruit Popsicle Recipes") as MutableList<ListItem>
        adapter = CustomAdapter(mRecyclerViewItems, context!!)
        recyclerView!!.setHasFixedSize(true)
        // Queues the scroll on the manager before it is attached and the adapter is set; it takes
        // effect on the next layout.
        if (positionIndex != -1) {
            gridLayoutManager.scrollToPositionWithOffset(positionIndex, topView)
        }
        recyclerView!!.layoutManager = gridLayoutManager
        try {
            recyclerView!!.adapter = adapter
        }catch (e : Exception)
        {
            e.printStackTrace()
        }
    }



    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?)
    {
        menu?.clear()
        inflater?.inflate(R.menu.search_menu,menu)
        val searchViewItem = menu?.findItem(R.id.search_menu)
        val searchView = searchViewItem?.actionView as android.support.v7.widget.SearchView
        searchView.setOnQueryTextListener(object : android.support.v7.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                var lowerCase = newText?.toLowerCase()
                val newList = ArrayList<ListItem>()
                for (item in mRecyclerViewItems)
                {
                    // Lowercasing both sides makes the match case-insensitive: query 'Kiwi'
                    // becomes 'kiwi' and matches 'Kiwi Lime Pop'; an empty query keeps every row.
                    var name = item.name?.toLowerCase()
                    if (name?.contains(lowerCase!!)!!)
                    {
                        newList.add(item)
                    }
                }
                // The adapter is null only before the first resume, in which case the filter
                // result is dropped.
                adapter?.setFilter(newList)
                return true
            }

        })
        super.onCreateOptionsMenu(menu, inflater)
    }


}
