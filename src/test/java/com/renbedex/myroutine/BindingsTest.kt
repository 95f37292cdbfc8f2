/*
 * Exercises the generated view-binding classes by reflection. Each listed layout's binding is
 * inflated without a parent and must expose a root and a non-null value in every view field.
 * Binding a view that lacks the layout's ids must throw with the missing id's resource name.
 */
package com.renbedex.myroutine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.renbedex.myroutine.databinding.RoutineListTableItemBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun everyBindingInflatesItsLayoutAndBindsAllItsViews() {
        // Names are layout names in the binding classes' casing, so each resolves to the class
        // name plus Binding; a layout added without adding its name here goes untested.
        val names = listOf("MypageNativeBannerAd", "RoutineListTableItem", "RoutineListWidget", "RoutineListWidgetConfiguration",
            "RoutineListWidgetDialog", "RoutineListWidgetDialogLongMemo", "RoutineListWidgetDialogShortMemo",
            "TrafficLightsMonthlyCalendarWeekRow", "TrafficLightsMonthlyCalendarWidget", "WeeklyRoutineListWidget",
            "WeeklyRoutineListWidgetConfiguration", "WeeklyTableItem", "WidgetListLoading")
        for (name in names) {
            val cls = Class.forName("com.renbedex.myroutine.databinding.${name}Binding")
            // The static inflate(LayoutInflater, ViewGroup, boolean) factory is called with a null
            // parent and attach false, so each layout inflates on its own, outside any container.
            val binding = cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, LayoutInflater.from(app), null, false)
            assertNotNull(name, cls.getMethod("getRoot").invoke(binding))
            // Only public instance fields whose type is a View are checked; static fields and
            // non-view fields are skipped, and the field name is added to the failure message.
            cls.fields.filter { !Modifier.isStatic(it.modifiers) && View::class.java.isAssignableFrom(it.type) }
                .forEach { assertNotNull("$name.${it.name}", it.get(binding)) }
        }
    }

    @Test
    fun aMissingViewIsReportedByItsIdName() {
        // An empty LinearLayout has none of the layout's ids, so bind fails, and its message gives
        // the id as package:id/name, not as a number.
        val e = assertThrows(NullPointerException::class.java) { RoutineListTableItemBinding.bind(LinearLayout(app)) }
        assertEquals("Missing required view with ID: com.renbedex.myroutine:id/challenge_routine_count", e.message)
    }
}
