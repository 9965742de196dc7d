/*
 * Declares a ContentProvider that, when constructed, builds its own coroutine dispatcher backed by
 * one dedicated executor thread.
 */
package com.norterix

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import java.util.concurrent.Executors

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

class CoroutineTest : ContentProvider() {
    /**
     * Because the executor has exactly one thread, coroutines sent to this dispatcher run one
     * after another on the thread named MyThread, never in parallel. The executor is created as
     * soon as the provider instance is constructed.
     */
    private val dispatcher: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor { r -> Thread(r, "MyThread") }
            .asCoroutineDispatcher()

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        TODO("not implemented")
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        TODO("not implemented")
    }

    override fun onCreate(): Boolean {
        TODO("not implemented")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        TODO("not implemented")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        TODO("not implemented")
    }

    override fun getType(uri: Uri): String? {
        TODO("not implemented")
    }
}
