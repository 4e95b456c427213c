/*
 * Drives one book source through search, book page, chapter list and chapter text, each step
 * fetching with AnalyzeUrl and reading with AnalyzeRule under the source's rules. The book-page
 * step fills a Book in place and hands its fetched page, as a URL and body pair, to the list step,
 * so a list on the book page is fetched once. The async wrappers launch or wrap these suspend
 * steps in the caller's scope.
 */
package com.teldalio.weyue.spider.js

import com.teldalio.weyue.db.entity.WebInfoBean
import com.teldalio.weyue.spider.HtmlToPlainText
import com.teldalio.weyue.spider.js.analyzeRule.AnalyzeRule
import com.teldalio.weyue.spider.js.analyzeRule.AnalyzeUrl
import com.teldalio.weyue.spider.js.data.entities.Book
import com.teldalio.weyue.spider.js.data.entities.BookChapter
import com.teldalio.weyue.spider.js.data.entities.BookSource
import com.teldalio.weyue.spider.js.data.entities.SearchBook
import com.teldalio.weyue.spider.js.data.entities.rule.BookInfoRule
import com.teldalio.weyue.spider.js.data.entities.rule.ContentRule
import com.teldalio.weyue.spider.js.data.entities.rule.SearchRule
import com.teldalio.weyue.spider.js.data.entities.rule.TocRule
import com.teldalio.weyue.utils.LogUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.future
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import java.util.concurrent.CompletableFuture

/**
 * Runs a JSON book source against its site: search, book page, chapter list, chapter text. The
 * work and the callbacks run on the IO dispatcher of the caller's scope.
 */
object WebBook {

    /** Where a search reports (BookSpiderServiceImpl). */
    interface SearchCallback {
        fun onSearchSuccess(books: ArrayList<SearchBook>, webInfoBean: WebInfoBean, isTest: Boolean?, bookName: String?, bookSource: BookSource)

        fun onSearchError(e: Exception, bookSource: BookSource, isTest: Boolean, bookName: String?)
    }

    fun searchBook(
        scope: CoroutineScope, bookSource: BookSource, key: String?, page: Int?,
        callback: SearchCallback, webInfoBean: WebInfoBean, isTest: Boolean
    ) {
        // Failures are caught here and go to onSearchError instead of onSearchSuccess; a null key
        // becomes an empty string and a null page becomes 1.
        scope.launch(Dispatchers.IO) {
            val books = try {
                searchBookAwait(bookSource, key.orEmpty(), page ?: 1)
            } catch (e: Exception) {
                // Cancellation of the scope is rethrown rather than reported, so a cancelled
                // search ends without calling either callback.
                if (e is CancellationException) throw e
                callback.onSearchError(e, bookSource, isTest, key)
                return@launch
            }
            callback.onSearchSuccess(books, webInfoBean, isTest, key, bookSource)
        }
    }

    /** The book with what its page says and its chapters; (null, empty) when either fails. */
    fun getBookInfoAsync(scope: CoroutineScope, bookSource: BookSource, book: Book, callback: (Book?, List<BookChapter>) -> Unit) {
        scope.launch(Dispatchers.IO) {
            val result = try {
                val page = getBookInfoAwait(bookSource, book)
                // getBookInfoAwait fills the passed book in place, and its page goes on to the
                // chapter step so a list on the book page is not fetched twice.
                book to getChapterListAwait(bookSource, book, page)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                LogUtils.e("书源获取书籍信息失败：" + bookSource.bookSourceName, e)
                // A failure in either step gives a null book and an empty list, though the passed
                // book may already hold fields written before it.
                null to ArrayList()
            }
            callback(result.first, result.second)
        }
    }

    /** The chapter list, newest first (its callers reverse it); the book page is read first when the book has no list address. */
    fun getDirListAsync(scope: CoroutineScope, bookSource: BookSource, book: Book): CompletableFuture<List<BookChapter>> =
        scope.future(Dispatchers.IO) {
            // With no list address the book page is read first, which sets book.tocUrl (at worst
            // to the book page's own URL) before the list is fetched.
            val page = if (book.tocUrl.isNullOrBlank()) getBookInfoAwait(bookSource, book) else null
            getChapterListAwait(bookSource, book, page)
        }

    fun getContentAsync(scope: CoroutineScope, bookSource: BookSource, book: Book, bookChapter: BookChapter): CompletableFuture<String> =
        scope.future(Dispatchers.IO) {
            val rule = bookSource.ruleContent ?: ContentRule()
            // The chapter URL is resolved against the list page it came from, or the book URL when
            // the chapter carries no base.
            val (url, body) = AnalyzeUrl(bookChapter.url.orEmpty(), baseUrl = bookChapter.baseUrl ?: book.bookUrl, source = bookSource)
                .getStrResponseAwait()
            val analyzer = analyzer(body, url, bookSource, book)
            var content = analyzer.getString(rule.content)
            // Content holding any '<' is taken as HTML and flattened to trimmed lines; content
            // without it is kept as the rule returned it.
            if (content.contains('<')) content = HtmlToPlainText().getPlainText(Jsoup.parseBodyFragment(content).body())
            // replaceRegex reads as ##pattern##replacement with the leading ## dropped:
            // "##<br>##x" splits into "<br>" and "x"; with no second part matches are removed, a
            // blank rule skips the step, and the result is trimmed.
            rule.replaceRegex?.removePrefix("##")?.takeIf { it.isNotBlank() }?.split("##")?.let { parts ->
                content = content.replace(Regex(parts[0]), parts.getOrElse(1) { "" }).trim()
            }
            content
        }

    suspend fun searchBookAwait(bookSource: BookSource, key: String, page: Int): ArrayList<SearchBook> {
        // A source with no search address fails the whole search here, and searchBook turns that
        // into onSearchError.
        val searchUrl = bookSource.searchUrl?.takeIf { it.isNotBlank() } ?: throw IllegalStateException("书源没有搜索地址")
        val rule = bookSource.ruleSearch ?: SearchRule()
        val (url, body) = AnalyzeUrl(searchUrl, key = key, page = page, baseUrl = bookSource.bookSourceUrl, source = bookSource)
            .getStrResponseAwait()
        val analyzer = analyzer(body, url, bookSource, null).put("key", key).put("page", page)
        val books = ArrayList<SearchBook>()
        for (item in analyzer.getElements(rule.bookList)) {
            val name = analyzer.getString(rule.name, item)
            if (name.isBlank()) continue
            // URL rules pass true so relative links resolve against the search page; a missing
            // book link falls back to the search page URL.
            books += SearchBook(
                name = name,
                author = analyzer.getString(rule.author, item),
                kind = analyzer.getString(rule.kind, item),
                bookUrl = analyzer.getString(rule.bookUrl, item, true).ifEmpty { url },
                coverUrl = analyzer.getString(rule.coverUrl, item, true),
                intro = analyzer.getString(rule.intro, item),
                latestChapterTitle = analyzer.getString(rule.lastChapter, item),
                origin = bookSource.bookSourceUrl,
                originName = bookSource.bookSourceName,
                originOrder = bookSource.customOrder,
                type = bookSource.bookSourceType
            )
        }
        return books
    }

    /** Fills the book from its page and gives the page (its URL and text) for the chapter list. */
    private suspend fun getBookInfoAwait(bookSource: BookSource, book: Book): Pair<String, String> {
        val rule = bookSource.ruleBookInfo ?: BookInfoRule()
        val page = AnalyzeUrl(book.bookUrl.orEmpty(), baseUrl = bookSource.bookSourceUrl, source = bookSource).getStrResponseAwait()
        val analyzer = analyzer(page.second, page.first, bookSource, book)
        // Only non-blank page values overwrite, so fields the search already filled survive a page
        // that lacks them.
        analyzer.getString(rule.name).takeIf { it.isNotBlank() }?.let { book.name = it }
        analyzer.getString(rule.author).takeIf { it.isNotBlank() }?.let { book.author = it }
        analyzer.getString(rule.intro).takeIf { it.isNotBlank() }?.let { book.intro = it }
        analyzer.getString(rule.kind).takeIf { it.isNotBlank() }?.let { book.kind = it }
        analyzer.getString(rule.lastChapter).takeIf { it.isNotBlank() }?.let { book.latestChapterTitle = it }
        analyzer.getString(rule.coverUrl, isUrl = true).takeIf { it.isNotBlank() }?.let { book.coverUrl = it }
        // The list address is always overwritten; an empty rule result means the chapters are on
        // this same page.
        book.tocUrl = analyzer.getString(rule.tocUrl, isUrl = true).ifEmpty { page.first }
        return page
    }

    /** The chapters on the book's list page (the given page when it is that page). */
    private suspend fun getChapterListAwait(bookSource: BookSource, book: Book, page: Pair<String, String>?): List<BookChapter> {
        val rule = bookSource.ruleToc ?: TocRule()
        val tocUrl = book.tocUrl?.takeIf { it.isNotBlank() } ?: book.bookUrl.orEmpty()
        // The page handed in is reused only when its URL string equals the list address exactly;
        // otherwise the list page is fetched.
        val (url, body) = page?.takeIf { it.first == tocUrl }
            ?: AnalyzeUrl(tocUrl, baseUrl = bookSource.bookSourceUrl, source = bookSource).getStrResponseAwait()
        val analyzer = analyzer(body, url, bookSource, book)
        val chapters = ArrayList<BookChapter>()
        for (item in analyzer.getElements(rule.chapterList)) {
            // index is read before the add, so chapters are numbered 0, 1, 2 in page order;
            // baseUrl keeps the list page for resolving the chapter link later.
            chapters += BookChapter(
                url = analyzer.getString(rule.chapterUrl, item, true),
                title = analyzer.getString(rule.chapterName, item),
                index = chapters.size,
                baseUrl = url,
                bookUrl = book.bookUrl
            )
        }
        // Reversal comes after numbering, so three chapters come back with indexes 2, 1, 0.
        chapters.reverse()
        return chapters
    }

    /**
     * Every reader gets the book and source as script variables; search passes a null book.
     */
    private fun analyzer(body: String, url: String, bookSource: BookSource, book: Book?) =
        AnalyzeRule(body, url, bookSource.jsLib).put("book", book).put("source", bookSource)
}
