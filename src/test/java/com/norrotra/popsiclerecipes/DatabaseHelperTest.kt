/*
 * Runs against a fresh DatabaseHelper and expects that a lookup by an id no row has gives a fixed
 * placeholder string or 0, and that setting a favorite on such an id neither adds a favorite nor
 * touches the stored row.
 */
package com.norrotra.popsiclerecipes

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {
    @Before
    fun setUp() = resetDatabaseHelper()

    @Test
    fun unknownIdsGetFixedAnswersAndChangeNothing() {
        val helper = helper()
        // On the empty table the first insert is expected to get id 1, which the last assertion
        // reads back after the update on id 99.
        val id = helper.addItems("Peach Popsicles", FRUIT, "assets://images/mango.png", "3 peaches", "Blend and freeze.")
        assertEquals(1L, id)
        helper.setFavoriteById(99, true)

        assertEquals("No Name Found", helper.getNameById(99))
        assertEquals("No TYPE Found", helper.getTypesById(99))
        assertEquals("No NEED Found", helper.getNeedById(99))
        assertEquals("No PREPARE Found", helper.getPrepareById(99))
        assertEquals("No IMAGE URL Found", helper.getImageUrlById(99))
        // The favorite flag reads as an Int, and 0 stands for "not a favorite" here and in the
        // other tests.
        assertEquals(0, helper.getFavoriteById(99))
        assertEquals(listOf<Any>(), helper.getFavoriteRowList())
        assertEquals(listOf<Any>(), helper.getRowByType("Cream Popsicle Recipes"))
        assertEquals("Peach Popsicles", helper.getNameById(1))
    }
}
