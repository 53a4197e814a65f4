/*
 * Persists OrderItem rows with cupboard. getAll reads every row through a cursor, and addOrUpdate
 * matches on orderID to choose between insert and update.
 */
package com.syvenia.wepaymoney.database

import com.syvenia.wepaymoney.contracts.IOrderItemRepository
import com.syvenia.wepaymoney.model.result.OrderItem

class OrderItemRepository(private val databaseConnection: DatabaseConnection) : IOrderItemRepository {
    override fun getAll(): List<OrderItem> {
        val data = mutableListOf<OrderItem>()

        val cursor = databaseConnection.connection.query(OrderItem::class.java).cursor
        val items = databaseConnection.withCursor(cursor).iterate(OrderItem::class.java)

        for (item in items) data.add(item)
        // Closed only after the loop, since iterate reads its rows from this cursor.
        cursor.close()

        return data
    }

    override fun addOrUpdate(entity: OrderItem) {
        // Every row is loaded just to search by orderID, so each call reads the whole table, and
        // the first match wins if ids repeat.
        val items = getAll()
        val itemToUpdate = items.firstOrNull { it.orderID == entity.orderID }

        if (itemToUpdate == null) {
            add(entity)
        } else {
            // copy the new values onto the stored entity
            updateOrderItemValues(itemToUpdate, entity)
            // The stored item is saved instead of the incoming one, so only isCompleted and isPaid
            // change on that record.
            update(itemToUpdate)
        }
    }

    private fun updateOrderItemValues(existingItem: OrderItem, item: OrderItem) {
        existingItem.isCompleted = item.isCompleted
        existingItem.isPaid = item.isPaid
    }

    override fun add(entity: OrderItem) {
        databaseConnection.connection.put(entity)
    }

    override fun update(entity: OrderItem) {
        databaseConnection.connection.put(entity)
    }

    override fun delete(entity: OrderItem) {
        databaseConnection.connection.delete(entity)
    }
}
