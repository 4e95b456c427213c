package com.teldalio.weyue.tts.http

import android.media.MediaDataSource
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

/**
 * Reads an audio file that is still being written: a read past the bytes written so far waits for
 * [advance] or [finish]. The file is opened at once, so it stays readable after the download
 * renames or deletes it.
 */
class ProgressiveTtsDataSource(file: File) : MediaDataSource() {
    private val input = RandomAccessFile(file, "r")
    private val lock = Object()
    private var written = 0L
    private var finished = false
    private var error: Throwable? = null

    fun advance(written: Long) = synchronized(lock) {
        this.written = written
        lock.notifyAll()
    }

    /** The first call counts: a later error does not undo a download that already finished. */
    fun finish(error: Throwable? = null) = synchronized(lock) {
        if (!finished) {
            finished = true
            this.error = error
            lock.notifyAll()
        }
    }

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int = synchronized(lock) {
        while (!finished && position >= written) lock.wait()
        error?.let { throw IOException(it.message, it) }
        if (position >= written) return -1
        input.seek(position)
        input.read(buffer, offset, minOf(size.toLong(), written - position).toInt())
    }

    /** Unknown (-1) until the download has finished. */
    override fun getSize(): Long = synchronized(lock) { if (finished && error == null) written else -1L }

    override fun close() = input.close()
}
