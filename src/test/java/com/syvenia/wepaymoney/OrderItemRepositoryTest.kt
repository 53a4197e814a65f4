/*
 * Checks the order repository against a real SQLite file under Robolectric. One test covers add,
 * getAll, update and delete across two connections. The other pins how addOrUpdate merges a server
 * answer into a stored row.
 */
package com.syvenia.wepaymoney

import com.syvenia.wepaymoney.database.DatabaseConnection
import com.syvenia.wepaymoney.database.OrderItemRepository
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.model.result.OrderEvent
import com.syvenia.wepaymoney.model.result.OrderItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The local order store as Container builds it: OrderItemRepository over a DatabaseConnection on
 * the app's ApplicationContext (cupboard over SQLite, wepaymoney.db). Nothing in the app hands the
 * repository on yet, so the test builds it the same way.
 */
@RunWith(RobolectricTestRunner::class)
class OrderItemRepositoryTest {

    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    /**
     * Every call opens a new connection, so reading through a second repository shows the rows
     * reached the database file.
     */
    private fun repository() = OrderItemRepository(DatabaseConnection(ApplicationContext(app.applicationContext)))

    /**
     * The fixed field values let the read-back asserts compare them exactly.
     */
    private fun item(orderId: Long, title: String) = OrderItem().apply {
        orderID = orderId
        this.title = title
        price = "12.50"
        afterDays = 3
        isRunCheck = true
        lastEventTime = 1_700_000_000L
        events = listOf(OrderEvent())
    }

    @Test
    fun storesReadsUpdatesAndDeletesOrderItems() {
        val repository = repository()
        val first = item(101, "First")
        repository.add(first)
        repository.add(item(102, "Second"))

        assertTrue(app.getDatabasePath("wepaymoney.db").exists())
        // A new connection over the same file reads the rows back with their values.
        val stored = repository().getAll().sortedBy { it.orderID }
        assertEquals(listOf(101L, 102L), stored.map { it.orderID })
        assertEquals(listOf("First", "Second"), stored.map { it.title })
        assertEquals("12.50", stored[0].price)
        assertEquals(3, stored[0].afterDays)
        assertTrue(stored[0].isRunCheck)
        assertEquals(1_700_000_000L, stored[0].lastEventTime)

        first.title = "First renamed"
        // update changes the existing row: the count stays 2 and only order 101's title differs.
        repository.update(first)
        assertEquals(2, repository.getAll().size)
        assertEquals("First renamed", repository.getAll().single { it.orderID == 101L }.title)

        // Deleting the row that was read back, not the in-memory object, leaves only 101.
        repository.delete(stored[1])
        assertEquals(listOf(101L), repository.getAll().map { it.orderID })
    }

    @Test
    fun addOrUpdateMatchesByOrderIdAndCopiesOnlyTheFlags() {
        val repository = repository()
        repository.addOrUpdate(item(201, "Stored"))
        repository.addOrUpdate(item(202, "Other"))
        assertEquals(2, repository.getAll().size)

        // The server answer carries a new title and both flags. Only isCompleted and isPaid reach
        // the stored row matched by orderID 201; its title stays Stored, and order 202 is
        // untouched.
        val answer = item(201, "From the server").apply { isCompleted = true; isPaid = true }
        repository.addOrUpdate(answer)

        val rows = repository.getAll()
        assertEquals(2, rows.size)
        val updated = rows.single { it.orderID == 201L }
        assertTrue(updated.isCompleted)
        assertTrue(updated.isPaid)
        assertEquals("Stored", updated.title)
        val other = rows.single { it.orderID == 202L }
        assertFalse(other.isCompleted || other.isPaid)
    }
}
