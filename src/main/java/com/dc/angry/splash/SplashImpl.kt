/*
 * Runs a splash sequence over an Activity. showSplash turns each SplashElement into a deferred
 * image, GIF or video action and lays a black full-screen FrameLayout over the window's decor
 * view, and showNext then runs the actions one at a time. Each action shows its view and, when its
 * display ends, starts a fade-out. The end of that fade-out either advances to the next action or,
 * after the last one, removes the container, fires the game-start callback and stops audio. These
 * steps share currentIndex, container and splashActions, and nothing resets them. playAudioList
 * separately plays raw audio resources back to back by chaining MediaPlayer completions.
 */
package com.dc.angry.splash

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dc.angry.abstraction.impl.log.AKLogger
import com.dc.angry.base.arch.action.Action0
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.base.arch.action.Action2

import java.io.File

/**
 * The Activity is the source of every view and player created here, and its decor view receives
 * the splash container.
 */
class SplashImpl(private val mActivity: Activity) {
    /**
     * Holds one deferred action per accepted element, in list order; each action takes the
     * callback to run when its element finishes. Elements with an unknown splash_type or a
     * resource id of 0 get no entry, so indexes here need not match the input list.
     */
    private val splashActions = ArrayList<Action1<Action2<View, SplashElement>>>()
    /**
     * Non-null from showSplash until the sequence ends; isShowing reports on this field.
     */
    private var container: FrameLayout? = null
    private var gameStartCallback: Action0? = null
    private var elementCallback: Action0? = null
    /**
     * Index into splashActions of the element being shown; it is incremented once per finished
     * element, after that element's fade-out.
     */
    private var currentIndex = 0
    private var audioPlayer: MediaPlayer? = null
    private var mAudioList: List<AudioElement>? = null
    /**
     * Stays at -1 until playAudioList starts a non-empty list, then holds the index of the entry
     * playing.
     */
    private var audioIndex = -1

    companion object {
        const val TAG = "SplashImpl"
    }

    /**
     * Starts only the first entry; later entries are started from onAudioCompleted, which is why
     * the list is stored. A null or empty list changes nothing.
     */
    fun playAudioList(audioList: List<AudioElement>?) {
        if (audioList != null && audioList.isNotEmpty()) {
            mAudioList = audioList
            audioIndex = 0
            // An entry with a null resource_name starts no player, so no completion fires and the
            // rest of the list is never reached.
            with(audioList) {
                get(audioIndex).resource_name?.let { playAudioResource(it) }
            }
        }
    }

    private fun playAudioResource(name: String) {
        // The earlier player is released first, so switching tracks leaves at most one audio
        // player alive.
        audioPlayer?.release()
        audioPlayer = MediaPlayer().apply {
            val audioAssetID = getResourceId(name)
            // Builds an android.resource URI from the package name and the raw id found by
            // getResourceId.
            val audioURL = "android.resource://${mActivity.packageName}/$audioAssetID"
            val audioUri: Uri = Uri.parse(audioURL)
            this.setDataSource(mActivity.applicationContext, audioUri)
            // prepare blocks until the resource is ready, so start can follow at once.
            prepare()
            start()
            setOnCompletionListener {
                // Inside apply, this is the new player; its completion moves the list on.
                onAudioCompleted(this)
            }
        }
    }



    private fun onAudioCompleted(mediaPlayer: MediaPlayer) {
        // audioIndex is advanced before the comparison: with 3 entries, completion of index 2
        // makes it 3, which is not below 3, so the player is released and cleared instead.
        if (++audioIndex < mAudioList!!.size) {
            mAudioList?.let { it[audioIndex].resource_name?.let { it1 -> playAudioResource(it1) } }
        } else {
            audioPlayer?.let {
                it.release()
                audioPlayer = null
            }
        }
    }

    /**
     * 设置引导背景
     **/
    fun showSplash(splashList: List<SplashElement>?) {
        // Builds the black container on the decor view, turns every element into an action up
        // front, and then starts the first action with showNext.
        if (splashList == null || splashList.isNotEmpty()) {
            container = FrameLayout(mActivity)
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            container?.setBackgroundColor(Color.BLACK)
            container?.layoutParams = layoutParams
            (mActivity.window.decorView as ViewGroup).addView(container)
            // Every element's view is created here, before any is shown. Image loads start now and
            // video players are made now, but only an action's call adds its view to the
            // container.
            splashList?.forEach {
                getSplashAction(it)?.let { it1 ->
                    splashActions.add(it1)
                    AKLogger.debug("${TAG} addSplashAction element = ${JSON.toJSONString(it)}, currentSplashAction = $it1")
                }
            }
            // Must run after the container exists, because each action adds its view to it.
            showNext()
        }

    }


    /**
     * Set this before showSplash: if no element yields an action, showNext ends the sequence and
     * calls this callback straight away.
     */
    fun setGameStartCallback(gameAction: Action0) {
        AKLogger.debug("${TAG} setGameStartCallback gameAction = $gameAction")
        gameStartCallback = gameAction
    }

    private fun showNext() {
        // Past the last action, as when every element was skipped, the sequence ends here
        // directly.
        if (currentIndex > splashActions.size - 1) {
            AKLogger.error("${TAG} showNext error currentIndex = $currentIndex is more than splashActions size.")
            (mActivity.window.decorView as ViewGroup).removeView(container)
            container = null
            gameStartCallback?.call()
            return
        }

        AKLogger.debug("${TAG} currentIndex = $currentIndex, size = ${splashActions.size}")
        // Both callbacks fade the finished view out; when the fade-out ends, finalAction ends the
        // sequence and nextAction moves on to the next element.
        val finalAction = Action2<View, SplashElement> { view, element ->
            elementCallback = Action0 { playFinalElement(view) }
            fadeOut(element, view, elementCallback!!)
        }

        val nextAction = Action2<View, SplashElement> { view, element ->
            fadeOut(element, view, Action0 { advanceToNextElement(view) })
        }

        // Only the last action gets finalAction. With 2 actions, index 0 receives nextAction and
        // index 1 receives finalAction.
        splashActions[currentIndex].call(if (currentIndex == splashActions.size - 1) finalAction else nextAction)
    }


    /**
     * Runs after the last fade-out: it detaches the container, fires the game-start callback and
     * stops the background audio.
     */
    private fun playFinalElement(view: View) {
        currentIndex++
        container?.removeView(view)
        (mActivity.window.decorView as ViewGroup).removeView(container)
        container = null
        gameStartCallback?.call()

        //停止音乐，释放资源
        audioPlayer?.let {
            it.stop()
            it.release()
        }
    }

    /**
     * The finished view is removed before showNext, so the container holds only the next element's
     * view.
     */
    private fun advanceToNextElement(view: View) {
        currentIndex++
        container?.removeView(view)
        showNext()
    }

    private fun getSplashAction(element: SplashElement): Action1<Action2<View, SplashElement>>? {
        // Matching is by exact string: png and jpg share the image path, and any other value
        // returns null, so showSplash drops that element.
        return when (element.splash_type) {
            "png" -> getImageSplashAction(element)
            "jpg" -> getImageSplashAction(element)
            "gif" -> getGifSplashAction(element)
            "mp4" -> getVideoSplashAction(element)
            else -> null
        }
    }

    private fun fadeIn(
        element: SplashElement,
        view: View,
        action: Action2<View, SplashElement>?
    ) {
        // The animator has no update listener and changes no view property, so it only waits
        // fadein_time seconds (0.5 gives 500 ms) before FadeInListener calls action. With a null
        // action, as for GIFs, the wait has no effect.
        val va = ValueAnimator.ofFloat(0f, 1f)
        va.duration = (element.fadein_time * 1000).toLong()
        va.addListener(FadeInListener(action, view, element))
        va.start()
    }

    private fun fadeOut(
        element: SplashElement,
        view: View,
        action: Action0
    ) {
        // The view stays fully visible for duration seconds through startDelay, then alpha goes
        // from 1 to 0 over fadeout_time seconds and action runs. With duration 2 and fadeout_time
        // 0.5, fading starts at 2000 ms and the view is gone at 2500 ms.
        val animFadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        animFadeOut.duration = (element.fadeout_time * 1000).toLong()
        animFadeOut.addListener(FadeOutListener(action))
        animFadeOut.startDelay = (element.duration * 1000).toLong()
        animFadeOut.start()
    }

    /**
     * No-op base so that the fade listeners override only onAnimationEnd; on Android a cancelled
     * animator also reports onAnimationEnd after onAnimationCancel.
     */
    abstract class EmptyAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * 加载图片
     * @param: element
     * @return: com.dc.angry.base.arch.action.Action1
     */
    private fun getImageSplashAction(element: SplashElement): Action1<Action2<View, SplashElement>>? {
        val imageView = ImageView(mActivity.applicationContext)
        val resourceName = element.resource_name as String
        val imageResID = getResourceId(resourceName)
        // getIdentifier yields 0 when no raw resource has that name, and the element is then
        // skipped.
        if (imageResID == 0) {
            return null
        }
        AKLogger.debug("${TAG} getImageSplashAction imageResID = $imageResID")
        // Glide starts loading into the view now, while the element still waits its turn; disk
        // caching is off for this raw resource.
        val options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
        Glide.with(mActivity).load(imageResID).apply(options)
            .into(imageView)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setBackgroundColor(Color.WHITE)
        // This action runs only when showNext reaches the element.
        return Action1<Action2<View, SplashElement>> { action ->
            showImage(
                imageView,
                element,
                action
            )
        }
    }

    private fun showImage(
        imageView: ImageView,
        element: SplashElement,
        action: Action2<View, SplashElement>
    ) {
        // The image appears at full opacity; after the fade-in wait, action starts its fade-out.
        container?.addView(imageView)

        fadeIn(element, imageView, action)
    }

    private fun getGifSplashAction(element: SplashElement): Action1<Action2<View, SplashElement>>? {
        val gifView = ImageView(mActivity.applicationContext)
        val resourceName = element.resource_name as String
        val gifResID = getResourceId(resourceName)
        if (gifResID == 0) {
            return null
        }
        // Unlike the image path, the GIF load waits until this element's turn, inside showGif.
        return Action1<Action2<View, SplashElement>> { action: Action2<View, SplashElement> ->
            showGif(
                gifView,
                gifResID,
                element,
                action
            )
        }
    }

    /**
     * Here the GIF itself decides when the element ends: the fade-in gets no action, and action
     * runs once the single loop finishes, or at once if loading fails.
     */
    private fun showGif(
        gifView: ImageView,
        gifResID: Int,
        element: SplashElement,
        action: Action2<View, SplashElement>
    ) {
        val options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
        Glide.with(gifView).asGif().load(gifResID).apply(options).listener(object :
            RequestListener<GifDrawable?> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<GifDrawable?>?,
                isFirstResource: Boolean
            ): Boolean {
                // A failed load still calls action, so the sequence moves on instead of stopping
                // at this element.
                action.call(gifView, element)
                // Returning false lets Glide go on with its usual failure handling on the target.
                return false
            }

            override fun onResourceReady(
                resource: GifDrawable?,
                model: Any?,
                target: Target<GifDrawable?>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // A loop count of 1 makes onAnimationEnd fire once, and the GIF does not repeat.
                resource?.setLoopCount(1)
                val callback = GifAnimationCallback(action, gifView, element)
                resource?.registerAnimationCallback(callback)
                // Returning false lets Glide put the drawable on the view and start it as usual.
                return false
            }
        }).into(gifView)
        container?.addView(gifView)

        fadeIn(element, gifView, null)
    }

    /**
     * The TextureView and MediaPlayer are made now, but the player gets its data only once the
     * surface exists.
     */
    private fun getVideoSplashAction(element: SplashElement): Action1<Action2<View, SplashElement>>? {
        val resourceName = element.resource_name as String
        val videoResID = getResourceId(resourceName)
        if (videoResID == 0) {
            return null
        }
        // A TextureView renders only in a hardware-accelerated window, so the flag is set before
        // the view is used.
        mActivity.window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        val videoUri: Uri? = Uri.parse("android.resource://" + mActivity.packageName + "/" + videoResID)
        val textureView = TextureView(mActivity.applicationContext)
        val videoLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        videoLayoutParams.gravity = Gravity.CENTER
        textureView.layoutParams = videoLayoutParams
        val mediaPlayer: MediaPlayer? = MediaPlayer()
        AKLogger.debug("${TAG} getVideoSplashAction videoResID = $videoResID, videoURL = $videoUri, element = ${JSON.toJSONString(element)}")
        return Action1 { action: Action2<View, SplashElement> ->
            setupVideo(
                textureView,
                mediaPlayer,
                videoUri,
                element,
                action
            )
        }
    }

    /**
     * 加载视频
     * @param: textureView
     * @param: mediaPlayer
     * @param: videoUri
     * @param: element
     * @param: action
     **/
    private fun setupVideo(
        textureView: TextureView,
        mediaPlayer: MediaPlayer?,
        videoUri: Uri?,
        element: SplashElement,
        action: Action2<View, SplashElement>
    ) {
        // Playback cannot start until the attached TextureView has a SurfaceTexture, so the
        // listener is set before addView and all player setup happens in
        // onSurfaceTextureAvailable.
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            private var mSurface: Surface? = null

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                AKLogger.debug("${TAG} onSurfaceTextureSizeChanged width = $width, height = $height, surface = $surface")
            }

            // Fires when the view leaves the window, as after advanceToNextElement removes it, and
            // releases the player and the Surface. Returning true lets the view release the
            // SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                AKLogger.debug("${TAG} onSurfaceTextureDestroyed surface = $surface")
                mediaPlayer?.release()
                mSurface?.release()
                return true
            }

            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                AKLogger.debug("${TAG} onSurfaceTextureAvailable width = $width, height = $height, surface = $surface")
                val player = mediaPlayer
                player!!.setDataSource(mActivity.applicationContext, videoUri)
                mSurface = Surface(surface)
                player.setSurface(mSurface)
                player.prepare()
                player.setOnPreparedListener { mediaplayer ->
                    AKLogger.debug(
                        "${TAG} onPrepared mediaplayer = $mediaplayer"
                    )
                }
                player.setOnCompletionListener { mediaplayer ->
                    AKLogger.debug(
                        "${TAG} onCompletion mediaplayer = $mediaplayer"
                    )
                    // The end of the video hands the view to action, which starts its fade-out.
                    action.call(textureView, element)
                }
                player.setAudioStreamType(AudioManager.STREAM_MUSIC)
                // Uses the video size, known after prepare, and the view size, known once the
                // surface exists.
                applyVideoTransform(textureView, player)
                player.start()
            }
        }
        // Attaching the view to the window is what later triggers onSurfaceTextureAvailable.
        container?.addView(textureView)
        AKLogger.debug("${TAG} getVideoSplashAction addView.")
    }

    fun isShowing(): Boolean {
        // True from showSplash until the sequence ends and the container is dropped.
        return container != null
    }

    /**
     * Maps a resource name to a raw resource id in this package, returning 0 when no such resource
     * exists.
     */
    private fun getResourceId(resName: String): Int {
        val res: Resources = mActivity.resources
        val packName: String = mActivity.packageName
        val resourceKey = resName.trim()
        // only the file name without its extension is used as the raw resource name
        val fileName: String = File(resourceKey).name
        // For example, " splash/logo.mp4 " trims and shortens to logo.mp4, and the raw resource
        // looked up is logo. With no dot, lastIndexOf returns -1 and substring throws.
        val resourceName: String =
            fileName.substring(0, fileName.lastIndexOf("."))
        return res.getIdentifier(resourceName, "raw", packName)
    }

    /**
     * Scales the TextureView content so that the whole video fits inside the view at its own
     * aspect ratio, centred.
     */
    private fun applyVideoTransform(textureView: TextureView, mediaPlayer: MediaPlayer?) {
        val viewWidth = textureView.width
        val viewHeight = textureView.height

        // Calculate aspect ratio
        val videoRatio = mediaPlayer!!.videoHeight.toDouble() / mediaPlayer.videoWidth
        // Full view width is tried first; if the resulting height fits, the bars go top and
        // bottom, otherwise the height is fitted and the bars go at the sides.
        var newHeight = (viewWidth * videoRatio).toInt()
        val newWidth: Int
        if (viewHeight > newHeight) {
            newWidth = viewWidth
        } else {
            newWidth = (viewHeight / videoRatio).toInt()
            newHeight = viewHeight
        }
        // For a 1000x1500 view and a 2000x1000 video, ratio 0.5 gives newHeight 500, newWidth
        // 1000, deltaY 500 and scaleY 1/3. For a 1000x2000 video, ratio 2 gives newHeight 2000,
        // which exceeds 1500, so newWidth is 750, newHeight 1500, deltaX 125 and scaleX 0.75.
        val deltaX = (viewWidth - newWidth) / 2
        val deltaY = (viewHeight - newHeight) / 2
        val scaleX = newWidth.toFloat() / viewWidth.toFloat()
        val scaleY = newHeight.toFloat() / viewHeight.toFloat()
        val tx = deltaX.toFloat()
        val ty = deltaY.toFloat()
        val matrix = Matrix()
        textureView.getTransform(matrix)
        // setScale scales about the top-left corner, so the postTranslate that follows is what
        // centres the picture.
        matrix.setScale(scaleX, scaleY)
        matrix.postTranslate(tx, ty)
        textureView.setTransform(matrix)
    }

}
