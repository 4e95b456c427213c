package com.teldalio.weyue.tts.http

import java.io.File

/**
 * One prepared piece of speech: the cached audio file, or, while it is still being downloaded,
 * the source that reads it as the bytes arrive.
 */
class TtsAudio(val file: File, val progressive: ProgressiveTtsDataSource? = null)
