/*
 * Generic store contract to list all entities, add, update, add-or-update and delete them.
 */
package com.syvenia.kotlinframework.database

interface IRepository<T> {
    fun getAll(): List<T>
    fun add(entity: T)
    fun addOrUpdate(entity: T)
    fun update(entity: T)
    fun delete(entity: T)
}
