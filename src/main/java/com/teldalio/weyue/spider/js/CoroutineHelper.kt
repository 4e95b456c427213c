/*
 * Runs a book search on the IO dispatcher inside a caller-supplied scope and delivers the outcome
 * on the Main dispatcher through a callback, so non-coroutine code can start the suspend search.
 */
package com.teldalio.weyue.spider.js

import com.teldalio.weyue.spider.js.data.entities.BookSource
import com.teldalio.weyue.spider.js.data.entities.SearchBook
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoroutineHelper {

    /**
     * Both methods are invoked on the Main dispatcher by searchBookAsync.
     */
    interface Callback<T> {
        fun onSuccess(result: T)
        fun onError(e: Throwable)
    }

    fun searchBookAsync(
        scope: CoroutineScope,
        bookSource: BookSource,
        key: String,
        page: Int? = 1,
        callback: Callback<ArrayList<SearchBook>>
    ) {
        scope.launch(Dispatchers.IO) {
            try {
                // page passes through unchanged, so null reaches searchBookAwait when the caller
                // supplies it explicitly.
                val result = searchBookAwait(bookSource, key, page)
                withContext(Dispatchers.Main) {
                    callback.onSuccess(result)
                }
            } catch (e: Exception) {
                // Any Exception from the search lands here, including one thrown by onSuccess, so
                // a failing onSuccess is followed by onError.
                withContext(Dispatchers.Main) {
                    callback.onError(e)
                }
            }
        }
    }

    suspend fun searchBookAwait(
        source: BookSource?,
        key: String?,
        page: Int?
    ): ArrayList<SearchBook> {
        delay(1000)
        return arrayListOf()
    }

}
