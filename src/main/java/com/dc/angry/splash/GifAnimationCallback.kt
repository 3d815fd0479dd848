/*
 * Animatable2Compat callback registered on a GIF drawable. When the animation ends, it hands the
 * stored ImageView and element to the callback, which starts that element's fade-out.
 */
package com.dc.angry.splash

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.dc.angry.base.arch.action.Action2

class GifAnimationCallback internal constructor(
    private val action: Action2<View, SplashElement>,
    val gifView: ImageView,
    val element: SplashElement
) : Animatable2Compat.AnimationCallback() {

    override fun onAnimationEnd(drawable: Drawable) {
        action.call(gifView, element)
    }
}
