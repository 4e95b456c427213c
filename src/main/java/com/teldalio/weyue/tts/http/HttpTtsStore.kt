/*
 * Keeps online TTS sources, the chosen source and a streaming flag in a private SharedPreferences
 * file, with the sources stored as one JSON array. Writes to the list go through one lock shared
 * by all instances and use commit, so each read-modify-write builds on the previous one. Deleted
 * ids are remembered so saveRemote, which merges server rules, does not bring them back, while a
 * local save of that id lifts the mark.
 */
package com.teldalio.weyue.tts.http

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.teldalio.weyue.utils.SpUtils

/** 独立保存在线 TTS 规则与当前选择。 */
class HttpTtsStore(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences("online_tts", Context.MODE_PRIVATE)

    /**
     * An absent value or an empty array gives an empty list without calling the parser.
     */
    fun all(): List<HttpTtsSource> = prefs.getString("sources", null)?.let { if (it == "[]") emptyList() else HttpTtsSource.parse(it) } ?: emptyList()

    fun save(sources: List<HttpTtsSource>) { synchronized(writeLock) {
        // Merges by id rather than replacing: stored sources not passed in stay, and a passed
        // source replaces the stored one with its id.
        val existing = all().associateBy { it.id }.toMutableMap()
        // Sources that require credentials are left out and never stored.
        sources.filterNot { HttpTtsSource.requiresCredentials(it) }.forEach { existing[it.id] = it }
        // Saving an id clears its deleted mark.
        val deleted = prefs.getStringSet("deleted", emptySet()).orEmpty() - sources.map { it.id.toString() }.toSet()
        // commit reports a failed write as false, and check then throws IllegalStateException.
        check(prefs.edit().putString("sources", Gson().toJson(existing.values)).putStringSet("deleted", deleted).commit()) { "" }
    } }

    internal fun saveRemote(sources: List<HttpTtsSource>) { synchronized(writeLock) {
        val deleted = prefs.getStringSet("deleted", emptySet()).orEmpty()
        val existing = all().associateBy { it.id }.toMutableMap()
        // Remote sources carrying a deleted mark are skipped, and the deleted set is left as it
        // was.
        sources.filterNot { HttpTtsSource.requiresCredentials(it) }.filterNot { it.id.toString() in deleted }.forEach { existing[it.id] = it }
        check(prefs.edit().putString("sources", Gson().toJson(existing.values)).commit()) { "" }
    } }

    fun delete(id: Long) { synchronized(writeLock) {
        val edit = prefs.edit().putString("sources", Gson().toJson(all().filterNot { it.id == id }))
            .putStringSet("deleted", prefs.getStringSet("deleted", emptySet()).orEmpty() + id.toString())
        // Removes the selection and per-book keys that still hold the removed id.
        prefs.all.filter { (it.key == "selected" || it.key.startsWith("book:")) && it.value == id }.keys.forEach(edit::remove)
        check(edit.commit()) { "" }
        // With nothing left selected, the app-wide voice type falls back from HTTP to SYSTEM.
        if (selected() == null && SpUtils.getInstance().getStringPref("voice_type", "SYSTEM") == "HTTP") {
            SpUtils.getInstance().putStringSync("voice_type", "SYSTEM")
        }
    } }

    fun select(id: Long, bookId: String? = null) {
        // An unknown id throws IllegalArgumentException before anything is written.
        require(all().any { it.id == id }) { "" }
        val edit = prefs.edit().putLong("selected", id)
        // Per-book choices are dropped, so the new selection holds for every book.
        prefs.all.keys.filter { it.startsWith("book:") }.forEach(edit::remove)
        check(edit.commit())
        SpUtils.getInstance().putStringSync("voice_type", "HTTP")
    }

    @JvmOverloads
    fun selected(bookId: String? = null): HttpTtsSource? {
        // The default 0 matches a source only if one has id 0.
        return prefs.getLong("selected", 0L).let { id -> all().firstOrNull { it.id == id } }
    }

    fun hasBookSelection(bookId: String): Boolean = false

    fun clearBookSelection(bookId: String) = prefs.edit().remove("book:$bookId").apply()

    fun setStreaming(enabled: Boolean) = prefs.edit().putBoolean("streaming", enabled).apply()

    fun getStreaming(): Boolean = prefs.getBoolean("streaming", false)

    companion object {
        // Lives in the companion so every instance, each with its own prefs handle, locks on the
        // same object.
        private val writeLock = Any()
    }
}
