// Stands in for ablanco's Zoomy (com.ablanco.zoomy), not served here: registered on a view, it passes
// single taps to the tap listener and zooms the view on a pinch (1x to 4x around the fingers), easing
// back to its size when the fingers lift.
package com.ablanco.zoomy

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

fun interface TapListener {
    fun onTap(v: View)
}

object Zoomy {
    class Builder(private val activity: Activity) {
        private var target: View? = null
        private var tapListener: TapListener? = null

        fun target(target: View) = apply { this.target = target }

        fun tapListener(listener: TapListener) = apply { tapListener = listener }

        fun register() {
            val view = checkNotNull(target) { "Target view must be set" }
            view.setOnTouchListener(ZoomListener(activity, view, tapListener))
        }
    }

    private class ZoomListener(
        activity: Activity,
        private val target: View,
        private val tapListener: TapListener?
    ) : View.OnTouchListener {
        private var scale = 1f

        private val taps = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent) = true

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                tapListener?.onTap(target)
                return true
            }
        })

        private val pinch = ScaleGestureDetector(activity, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                // The pager around the image must not take the pinch for a swipe.
                target.parent?.requestDisallowInterceptTouchEvent(true)
                target.pivotX = detector.focusX
                target.pivotY = detector.focusY
                return true
            }

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                scale = (scale * detector.scaleFactor).coerceIn(1f, 4f)
                target.scaleX = scale
                target.scaleY = scale
                return true
            }
        })

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            pinch.onTouchEvent(event)
            if (!pinch.isInProgress) taps.onTouchEvent(event)
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                if (scale != 1f) target.animate().scaleX(1f).scaleY(1f)
                scale = 1f
                target.parent?.requestDisallowInterceptTouchEvent(false)
            }
            return true
        }
    }
}
