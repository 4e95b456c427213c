package com.teldalio.weyue.tts.http

import android.content.Context
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import com.teldalio.weyue.utils.LogUtils
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal fun hasSpeakableText(text: String): Boolean = text.any { it.isLetterOrDigit() }

internal fun splitTtsText(text: String, maxChars: Int = 75, minChars: Int = 30): List<String> {
    val normalized = text.replace(Regex("\\s+"), " ").trim()
    if (!hasSpeakableText(normalized)) return emptyList()
    if (normalized.length <= maxChars) return listOf(normalized)
    // splits after each sentence or clause mark, which stays with its piece
    val punctuation = Regex("(?<=[。！？；，、.!?;,])")
    val pieces = ArrayList<String>()
    val buffer = StringBuilder()
    normalized.split(punctuation).forEach { raw ->
        val piece = raw.trim(); if (piece.isEmpty()) return@forEach
        if (buffer.length + piece.length <= maxChars) {
            buffer.append(piece); return@forEach
        }
        // The buffer is only flushed when it holds speakable text.
        if (buffer.isNotEmpty() && hasSpeakableText(buffer.toString())) {
            pieces += buffer.toString()
            buffer.clear()
        }
        if (piece.length <= maxChars) buffer.append(piece)
        else piece.chunked(maxChars).filter(::hasSpeakableText).forEach(pieces::add)
    }
    if (buffer.isNotEmpty() && hasSpeakableText(buffer.toString())) {
        if (buffer.length < minChars && pieces.isNotEmpty() && pieces.last().length + buffer.length <= maxChars + 20) pieces[pieces.lastIndex] += buffer.toString()
        else pieces += buffer.toString()
    }
    return pieces
}

/**
 * Speaks text through an online TTS rule: each utterance is split into pieces, each piece fetched
 * by [HttpTtsAudio] (the next one while the current one plays) and played by a MediaPlayer.
 * Utterances play in turn; [Listener.onStart] comes before an utterance's first piece and
 * [Listener.onDone] after its last. With [streaming], a piece starts playing while it downloads.
 */
class OnlineTtsPlayer(context: Context, private val listener: Listener, private val streaming: Boolean = true) {

    interface Listener {
        fun onStart(utteranceId: String)
        fun onDone(utteranceId: String)
        fun onError(message: String)
    }

    /** A piece of an utterance; a text without speakable characters is one piece with no text. */
    private class Piece(val utteranceId: String, val text: String?, val first: Boolean, val last: Boolean)

    private val audio = HttpTtsAudio(context)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val pieces = ArrayDeque<Piece>()
    private var source: HttpTtsSource? = null
    /** The rule's speakSpeed: the rate in tenths, as the reader's speed bar counts it (1.0 is 10). */
    private var speechRate = 10
    private var playing: Job? = null
    private var player: MediaPlayer? = null

    fun configure(source: HttpTtsSource) {
        this.source = source
    }

    fun setSpeechRate(rate: Float) {
        speechRate = (rate * 10).roundToInt()
    }

    /** [queueMode] is TextToSpeech's: QUEUE_FLUSH drops what is playing and queued, QUEUE_ADD queues. */
    fun speak(text: String, queueMode: Int, utteranceId: String) {
        if (queueMode == TextToSpeech.QUEUE_FLUSH) stop()
        val parts = splitTtsText(text)
        if (parts.isEmpty()) pieces += Piece(utteranceId, null, true, true)
        parts.forEachIndexed { i, part -> pieces += Piece(utteranceId, part, i == 0, i == parts.lastIndex) }
        if (playing?.isActive != true) playing = scope.launch { playQueue() }
    }

    private suspend fun playQueue() {
        var ahead: Deferred<TtsAudio>? = null
        try {
            while (true) {
                // A listener that stopped this player (and perhaps started speaking anew) ends
                // this loop before it takes a piece of the new queue.
                currentCoroutineContext().ensureActive()
                val piece = pieces.removeFirstOrNull() ?: break
                val current = ahead ?: piece.text?.let(::fetch)
                ahead = pieces.firstOrNull()?.text?.let(::fetch)
                if (piece.first) listener.onStart(piece.utteranceId)
                current?.let { play(it.await()) }
                if (piece.last) listener.onDone(piece.utteranceId)
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            LogUtils.e("在线朗读失败", error)
            pieces.clear()
            ahead?.cancel()
            listener.onError(error.message ?: error.javaClass.simpleName)
        }
    }

    private fun fetch(text: String): Deferred<TtsAudio> {
        val source = source ?: throw IllegalStateException("未选择在线朗读引擎")
        val rate = speechRate
        return scope.async(Dispatchers.IO) { audio.prepare(source, text, rate, streaming, scope) }
    }

    private suspend fun play(audio: TtsAudio) = suspendCancellableCoroutine<Unit> { continuation ->
        val media = MediaPlayer()
        player = media
        media.setOnPreparedListener { it.start() }
        media.setOnCompletionListener {
            releasePlayer(media)
            continuation.resume(Unit)
        }
        media.setOnErrorListener { _, what, extra ->
            releasePlayer(media)
            continuation.resumeWithException(IOException("在线朗读音频无法播放（$what, $extra）"))
            true
        }
        try {
            if (audio.progressive != null) media.setDataSource(audio.progressive) else media.setDataSource(audio.file.path)
            media.prepareAsync()
        } catch (error: Exception) {
            releasePlayer(media)
            continuation.resumeWithException(error)
        }
    }

    private fun releasePlayer(media: MediaPlayer) {
        if (player === media) player = null
        media.release()
    }

    /** Stops speaking and drops the queue; downloads in flight are cancelled. */
    fun stop() {
        pieces.clear()
        scope.coroutineContext.cancelChildren()
        playing = null
        player?.let(::releasePlayer)
    }

    fun release() {
        stop()
        scope.cancel()
    }
}
