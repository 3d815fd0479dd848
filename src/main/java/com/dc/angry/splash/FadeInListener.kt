/*
 * Animator listener that, when the fade-in wait ends, passes its stored view and element to an
 * optional callback; a null callback does nothing.
 */
package com.dc.angry.splash

import android.animation.Animator
import android.view.View

import com.dc.angry.base.arch.action.Action2

class FadeInListener internal constructor(val action: Action2<View, SplashElement>?, val view: View,
                              val element: SplashElement): SplashImpl.EmptyAnimatorListener() {

    override fun onAnimationEnd(animation: Animator) {
        action?.call(view, element)
    }
}
