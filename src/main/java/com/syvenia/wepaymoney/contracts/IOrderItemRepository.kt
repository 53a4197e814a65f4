/*
 * Specializes the framework's generic repository for OrderItem and adds no members of its own.
 */
package com.syvenia.wepaymoney.contracts

import com.syvenia.kotlinframework.database.IRepository
import com.syvenia.wepaymoney.model.result.OrderItem

interface IOrderItemRepository : IRepository<OrderItem> {
}
