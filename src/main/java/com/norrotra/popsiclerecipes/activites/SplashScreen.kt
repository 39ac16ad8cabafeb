/*
 * Plays a scale animation on the app logo, and when it ends opens MainActivity and finishes
 * itself. Because it finishes, Back from the main screen never returns to the splash. The next
 * screen starts from the animation listener, so its timing depends only on the animation's length.
 */
package com.norrotra.popsiclerecipes.activites

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.norrotra.popsiclerecipes.R

class SplashScreen : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_activity_layout)
        val imageView = findViewById<ImageView>(R.id.app_logo)
        val splashImageAnim = AnimationUtils.loadAnimation(this, R.anim.scal)
        imageView.animation = splashImageAnim
        splashImageAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                startActivity(Intent(this@SplashScreen, MainActivity::class.java))
                finish()

            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }
}
