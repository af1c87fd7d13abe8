// Stand-in for hyuwah's DraggableView (io.github.hyuwah.draggableviewlib): drag a view within its parent, snap it to the sticky edges, tap = click.
package io.github.hyuwah.draggableviewlib

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

object Draggable {
    enum class STICKY { NONE, AXIS_X, AXIS_Y, AXIS_XY }
}

interface DraggableListener {
    fun onPositionChanged(view: View)
}

/** Kotlin callers may name the library's Java facade, so it is an object here; it forwards to the extension. */
object DraggableUtils {
    fun makeDraggable(view: View, stickyAxis: Draggable.STICKY, animated: Boolean) = view.makeDraggable(stickyAxis, animated)
}

fun View.makeDraggable(stickyAxis: Draggable.STICKY = Draggable.STICKY.NONE, animated: Boolean = true,
                       draggableListener: DraggableListener? = null) {
    var dX = 0f
    var dY = 0f
    var downX = 0f
    var downY = 0f
    val slop = ViewConfiguration.get(context).scaledTouchSlop
    setOnTouchListener { v, event ->
        val parent = v.parent as View
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dX = v.x - event.rawX
                dY = v.y - event.rawY
                downX = event.rawX
                downY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                v.x = (event.rawX + dX).coerceIn(0f, (parent.width - v.width).toFloat().coerceAtLeast(0f))
                v.y = (event.rawY + dY).coerceIn(0f, (parent.height - v.height).toFloat().coerceAtLeast(0f))
                draggableListener?.onPositionChanged(v)
            }
            MotionEvent.ACTION_UP -> {
                if (abs(event.rawX - downX) < slop && abs(event.rawY - downY) < slop) {
                    v.performClick()
                } else {
                    var x = v.x
                    var y = v.y
                    if (stickyAxis == Draggable.STICKY.AXIS_X || stickyAxis == Draggable.STICKY.AXIS_XY)
                        x = if (x + v.width / 2 < parent.width / 2) 0f else (parent.width - v.width).toFloat()
                    if (stickyAxis == Draggable.STICKY.AXIS_Y || stickyAxis == Draggable.STICKY.AXIS_XY)
                        y = if (y + v.height / 2 < parent.height / 2) 0f else (parent.height - v.height).toFloat()
                    if (animated) v.animate().x(x).y(y).setDuration(300).start() else { v.x = x; v.y = y }
                    draggableListener?.onPositionChanged(v)
                }
            }
        }
        true
    }
}
