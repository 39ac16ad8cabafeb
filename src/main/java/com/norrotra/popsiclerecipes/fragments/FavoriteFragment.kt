/*
 * Shows favorite recipes in a two-column grid with a banner ad, an empty-state panel and a search
 * box. onCreateView finds the views and builds the grid manager. Every onResume reloads favorites
 * from DatabaseHelper into a new CustomAdapter, replays the scroll position captured by the last
 * onPause and picks between the list and the empty panel. The search listener filters the list
 * loaded by the latest onResume and hands the matches to that adapter.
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
import android.widget.LinearLayout

import com.norrotra.popsiclerecipes.R
import com.norrotra.popsiclerecipes.adapter.CustomAdapter
import com.norrotra.popsiclerecipes.datas.DatabaseHelper
import com.norrotra.popsiclerecipes.model.ListItem
import com.norrotra.popsiclerecipes.utils.CheckInternetConnection
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

@Suppress("DEPRECATION")
class FavoriteFragment : Fragment()
{

    lateinit var  recyclerView : RecyclerView
    lateinit var helper : DatabaseHelper
    /**
     * Full, unfiltered favorites from the last resume; every search pass filters from this list,
     * so removing query characters widens the results again.
     */
    var mRecyclerViewItems :MutableList<ListItem> = ArrayList()
    lateinit var adapter :CustomAdapter
    /**
     * First visible adapter position from onPause; findFirstVisibleItemPosition gives -1 when no
     * item is laid out, and onResume then skips the restore.
     */
    private var positionIndex = 0
    /**
     * Offset of the first child's top below the list's top padding; a child at top 40 with padding
     * 16 saves 24.
     */
    private var topView = 0
    lateinit var emptyLayout : LinearLayout
    private lateinit var bannerAds : AdView
    /**
     * Built with each new view, as a manager serves one list only; it is reused across resumes and
     * the saved scroll position is queued on it.
     */
    private lateinit var gridLayoutManager : GridLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.favorite_fragment_layout,container,false)

        bannerAds = view.findViewById<AdView>(R.id.bannerAds)
        val bannerAdRequest = AdRequest.Builder().build()
        // The ad is requested even offline; the connectivity check below only hides the view.
        bannerAds.loadAd(bannerAdRequest)

        if (!CheckInternetConnection.isInternetConnectionAvailable(context!!))
        {
            bannerAds.visibility = View.GONE
        }

        helper = DatabaseHelper.getInstance(context!!)
        recyclerView = view.findViewById<RecyclerView>(R.id.favoriteList)
        emptyLayout = view.findViewById<LinearLayout>(R.id.empty_layout)
        gridLayoutManager = GridLayoutManager(context,2)
        return view
    }

    override fun onPause() {
        super.onPause()
        //save RecyclerView scroll state @ onPause
        positionIndex = gridLayoutManager.findFirstVisibleItemPosition()
        val startView: View? = recyclerView.getChildAt(0)
        // With no children, as when there are no favorites, getChildAt(0) is null and the offset
        // falls back to 0.
        topView = if (startView == null) 0 else startView.getTop() - recyclerView.paddingTop
    }

    override fun onResume() {
        super.onResume()
        helper = DatabaseHelper.getInstance(context!!)
        // Queried on each resume, so favorites changed on other screens appear when this screen
        // returns.
        mRecyclerViewItems = helper.getFavoriteRowList() as MutableList<ListItem>
        adapter = CustomAdapter(mRecyclerViewItems, context!!)
        recyclerView.setHasFixedSize(true)
        // The pending scroll is set on the manager before it is attached and the adapter is set;
        // RecyclerView applies it at the next layout pass.
        if (positionIndex != -1) {
            gridLayoutManager.scrollToPositionWithOffset(positionIndex, topView)
        }
        recyclerView.layoutManager = gridLayoutManager
        // With no favorites the list and banner are hidden and the empty-state layout is shown
        // instead; once there are favorites again they come back, the banner only when online.
        if ( adapter.itemCount == 0)
        {
            recyclerView.visibility = View.GONE
            bannerAds.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
        }
        else
        {
            recyclerView.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
            if (CheckInternetConnection.isInternetConnectionAvailable(context!!))
            {
                bannerAds.visibility = View.VISIBLE
            }
        }
        try {
            recyclerView.adapter = adapter
        }catch (e : Exception)
        {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's onCreateOptionsMenu is never called and the search item
        // never appears.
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
                // False lets the SearchView handle submit as usual; filtering already runs on
                // every text change.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                val newText = newText?.toLowerCase()
                val newList = ArrayList<ListItem>()
                for (item in mRecyclerViewItems)
                {
                    // Case-insensitive substring match: query 'MAN' becomes 'man' and keeps 'Mango
                    // Pop'; an empty query matches every name.
                    val name = item.name?.toLowerCase()
                    if (name?.contains(newText!!)!!)
                    {
                        newList.add(item)
                    }
                }
                adapter.setFilter(newList)
                return true
            }

        })
        super.onCreateOptionsMenu(menu, inflater)
    }
}
