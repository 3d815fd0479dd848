/*
 * Animator listener that runs its stored callback, with no arguments, once the fade-out animation
 * ends.
 */
package com.dc.angry.splash

import android.animation.Animator

import com.dc.angry.base.arch.action.Action0

class FadeOutListener internal constructor(val action: Action0) : SplashImpl.EmptyAnimatorListener() {

    override fun onAnimationEnd(animation: Animator) {
        action.call()
    }
}
