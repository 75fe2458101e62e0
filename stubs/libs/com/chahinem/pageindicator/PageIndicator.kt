// Stands in for chahinem's PageIndicator (com.chahinem.pageindicator), served only outside the
// registries reached here: a row of dots, one per page of the ViewPager it is attached to, with the
// current page's dot filled. It takes no layout attributes of its own.
package com.chahinem.pageindicator

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class PageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val dotSize = 6 * resources.displayMetrics.density
    private val gap = 6 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var pager: ViewPager? = null
    private var adapter: PagerAdapter? = null
    private val count get() = adapter?.count ?: 0

    private val observer = object : DataSetObserver() {
        override fun onChanged() {
            requestLayout()
            invalidate()
        }
    }
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = invalidate()
    }
    private val adapterListener = ViewPager.OnAdapterChangeListener { _, _, newAdapter -> watch(newAdapter) }

    /** Follows the pager's pages and current page; attaching again moves it off the pager it had. */
    fun attachTo(viewPager: ViewPager) {
        pager?.removeOnPageChangeListener(pageListener)
        pager?.removeOnAdapterChangeListener(adapterListener)
        pager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        viewPager.addOnAdapterChangeListener(adapterListener)
        watch(viewPager.adapter)
    }

    private fun watch(newAdapter: PagerAdapter?) {
        adapter?.unregisterDataSetObserver(observer)
        adapter = newAdapter
        newAdapter?.registerDataSetObserver(observer)
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = paddingLeft + paddingRight + (count * dotSize + (count - 1).coerceAtLeast(0) * gap).toInt()
        val height = paddingTop + paddingBottom + dotSize.toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val current = pager?.currentItem ?: 0
        val total = count * dotSize + (count - 1).coerceAtLeast(0) * gap
        var x = (width - total) / 2 + dotSize / 2
        val y = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) Color.WHITE else Color.argb(128, 255, 255, 255)
            canvas.drawCircle(x, y, dotSize / 2, paint)
            x += dotSize + gap
        }
    }
}
