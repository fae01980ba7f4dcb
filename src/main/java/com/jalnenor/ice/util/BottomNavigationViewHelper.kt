/*
 * Strips the selection animation from a BottomNavigationView and shrinks its icons. closeAnimation
 * first sets every icon to 20dp square, then uses reflection on each item to set shiftAmount to 0
 * and both scale factors to 1, and sets the large label to the small label's pixel size. getField
 * and setField find private fields by name; if a field is missing or cannot be reached, they print
 * the stack trace and continue, and getField returns null.
 */
package com.jalnenor.ice.util

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.jalnenor.ice.AppApplication
import com.jalnenor.ice.R
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

object BottomNavigationViewHelper {
    fun closeAnimation(view: BottomNavigationView) {
        // The first child must be the BottomNavigationMenuView, or this cast throws
        // ClassCastException.
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        adjustNavigationIcoSize(view)
        // Disable the label scaling and shifting of every item via reflection
        val count = menuView.childCount
        for (i in 0 until count) {
            val itemView = menuView.getChildAt(i) as BottomNavigationItemView
            val largeLabel = getField<TextView>(itemView.javaClass, itemView, "largeLabel")
            val smallLabel: TextView? = getField(itemView.javaClass, itemView, "smallLabel")
            // Holds the small label's size in pixels, so the selected label keeps the same size as
            // the unselected one.
            var field: Float? = null
            if (smallLabel != null) {
                field = smallLabel.textSize
            }
            // With no shift and both scale factors at 1, selecting an item neither moves it nor
            // resizes its label.
            setField(itemView.javaClass, itemView, "shiftAmount", 0f)
            setField(itemView.javaClass, itemView, "scaleUpFactor", 1f)
            setField(itemView.javaClass, itemView, "scaleDownFactor", 1f)
            largeLabel?.setTextSize(TypedValue.COMPLEX_UNIT_PX, field!!)
        }
        // Runs once after all items are changed, so the menu refreshes with the new values.
        menuView.updateMenuView()
    }

    /**
     * getDeclaredField looks only at fields declared on clazz itself, not on its superclasses, and
     * the cast to T is unchecked.
     */
    private fun <T> getField(clazz: Class<*>, `object`: Any, name: String): T? {
        try {
            val field = clazz.getDeclaredField(name)
            field.isAccessible = true
            return field[`object`] as T
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return null
    }

    private fun setField(clazz: Class<*>, `object`: Any, name: String, value: Any) {
        try {
            val field = clazz.getDeclaredField(name)
            field.isAccessible = true
            field[`object`] = value
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the application context's display metrics: at density 3, 20dp becomes 20 × 3 = 60px,
     * and toInt truncates any fraction.
     */
    private fun adjustNavigationIcoSize(navigationView: BottomNavigationView) {
        val menuView = navigationView.getChildAt(0) as BottomNavigationMenuView
        for (i in 0 until menuView.childCount) {
            val iconView = menuView.getChildAt(i).findViewById<View>(R.id.icon)
            val layoutParams = iconView.layoutParams
            val resources = AppApplication.appContext.resources
            val displayMetrics = resources.displayMetrics
            layoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, displayMetrics).toInt()
            layoutParams.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, displayMetrics).toInt()
            iconView.layoutParams = layoutParams
        }
    }
}
