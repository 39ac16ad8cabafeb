/*
 * Builds the about screen by inflating its layout, unattached to the container, and writing a
 * fixed version label into the app_version text view.
 */
package com.norrotra.popsiclerecipes.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.norrotra.popsiclerecipes.R

@Suppress("DEPRECATION")
class AboutFragment : Fragment()
{
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.about_us_layout,container,false)
        val versionNo = rootView.findViewById<TextView>(R.id.app_version)
        // A literal, so the displayed version changes only when this string is edited.
        versionNo.text = "Version : 1.2"
        return rootView
    }

}
