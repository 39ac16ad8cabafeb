/*
 * Builds the recipe list from the bundled popsicle_recipes.json asset. The file is read into a
 * string, its "popsicle_recipes" array is parsed, and one ListItem is made from each element's
 * five string fields. Errors are printed, not thrown, so callers get an empty or partial list.
 */
package com.norrotra.popsiclerecipes.datas

import android.content.Context

import com.norrotra.popsiclerecipes.model.ListItem

import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

object Data {
    fun allData(context: Context):ArrayList<ListItem>
    {
        val items = ArrayList<ListItem>()
        items.addAll(getRecipeItems(context,"popsicle_recipes"))
        return items
    }
    private fun getRecipeItems(context: Context,arrayName: String) : ArrayList<ListItem>
    {
        val recipeItems = ArrayList<ListItem>()
        // Only JSONException is caught. If any element lacks one of the five keys, getString
        // throws, the loop stops, and the items parsed before it are returned.
        try
        {
            val obj = JSONObject(loadJsonFromAssets(context))
            val array = obj.getJSONArray(arrayName)

            val n = array.length()

            for (i in 0 until n) {
                val jObject = array.getJSONObject(i)
                val name = jObject.getString("name")
                val type = jObject.getString("type")
                val ingredients = jObject.getString("ingredients")
                val instructions = jObject.getString("instructions")
                val imageUrl = jObject.getString("image_url")

                val listItem = ListItem(name,type,ingredients,instructions,imageUrl)
                recipeItems.add(listItem)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return recipeItems
    }

    private fun loadJsonFromAssets(context: Context): String? {
        var json: String? = null
        try
        {
            val inputStream = context.assets.open("popsicle_recipes.json")
            val size = inputStream.available()
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (ex: Exception) {
            ex.printStackTrace()
            // On any read error the method returns null instead of the file's text.
            return json
        }

        return json
    }
}
