/*
 * Verifies that the resource table built for tests gives each resource the same numeric id as the
 * shipped R values, both for a few named resources and for every entry pinned in public.xml.
 */
package com.renbedex.myroutine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * getIdentifier returns 0 for an unknown name or type, so a missing resource shows up as a
     * mismatched id rather than an exception.
     */
    private fun id(name: String, type: String) = app.resources.getIdentifier(name, type, app.packageName)

    @Test
    fun builtTableGivesTheShippedRJavaIds() {
        assertEquals(R.layout.routine_list_widget, id("routine_list_widget", "layout"))
        assertEquals(R.string.widget_text_on_vacation, id("widget_text_on_vacation", "string"))
        assertEquals(R.drawable.traffic_light_green, id("traffic_light_green", "drawable"))
        assertEquals(R.id.widget_logo, id("widget_logo", "id"))

        // every resource the project defines sits at its R.java id
        val pinned = Regex("""type="(\w+)" name="([\w.]+)" id="0x(\w+)"""")
            .findAll(File("src/main/res/values/public.xml").readText()).toList()
        // Requiring more than 200 matches keeps a regex that matches nothing, or a moved file,
        // from passing the loop with no checks at all.
        assertTrue(pinned.size > 200)
        // The hex is parsed through Long, so any eight-digit value parses before being narrowed to
        // Int; failures name the resource as type/name. The path is relative, so the test must run
        // from the module directory.
        pinned.forEach { val (type, name, hex) = it.destructured; assertEquals("$type/$name", hex.toLong(16).toInt(), id(name, type)) }
        // The vacation string takes one format argument and must show it unchanged.
        assertTrue(app.getString(R.string.widget_text_on_vacation, "2026.12.31").contains("2026.12.31"))
    }
}
