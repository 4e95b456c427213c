package com.teldalio.weyue.spider.js.http

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** The client of the rule engine's requests. */
val ruleHttpClient: OkHttpClient by lazy {
    OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()
}

/** Tag of a rule request: the call that runs it, so its response can cancel it. */
class RuleCall {
    @Volatile
    var call: Call? = null
}

/** Runs the call without blocking; cancelling the coroutine cancels the call. */
suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
    request().tag(RuleCall::class.java)?.call = this
    cont.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) = cont.resume(response) { response.close() }

        override fun onFailure(call: Call, e: IOException) = cont.resumeWithException(e)
    })
}

/** Cancels the request this response answers (a body still being read stops) and closes it. */
fun Response.cancelRuleRequest() {
    request.tag(RuleCall::class.java)?.call?.cancel()
    runCatching { close() }
}
