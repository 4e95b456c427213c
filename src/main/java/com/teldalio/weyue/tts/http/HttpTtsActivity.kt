/*
 * Shows a screen listing the online speech engines kept by HttpTtsStore, where each row has a
 * button to select that engine and a button to play a sample phrase. On creation the page is built
 * in code and the stored engines are rendered at once. A rule refresh then starts on the
 * activity's coroutine scope, and when it completes the status line shows its result and the list
 * is rendered again. One OnlineTtsPlayer in `audition` is swapped on each sample, stopped in
 * onStop and released in onDestroy, where the scope is also cancelled.
 */
package com.teldalio.weyue.tts.http

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.teldalio.weyue.utils.SpUtils
import storage.StorageDirs
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HttpTtsActivity : AppCompatActivity() {
    /**
     * SupervisorJob stops one failed launch from cancelling the scope. Main.immediate lets the
     * status and list updates run without re-dispatching when the code is already on the main
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val store by lazy { HttpTtsStore(this) }
    private lateinit var rows: LinearLayout
    private lateinit var updateStatus: TextView
    /**
     * Set and cleared only on the main thread inside refreshRules, so at most one refresh runs at
     * a time.
     */
    private var updatingRules = false
    private var audition: OnlineTtsPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "管理在线朗读引擎"
        val page = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(16), dp(12), dp(16), 0) }
        setContentView(page)
        page.addView(TextView(this).apply { text = "在线朗读引擎"; textSize = 22f })
        updateStatus = TextView(this).apply { setPadding(0, dp(8), 0, dp(8)) }
        page.addView(updateStatus)
        rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // A height of 0 with weight 1 makes the scroll view fill whatever space is left below the
        // title and status line.
        page.addView(ScrollView(this).apply { addView(rows) }, LinearLayout.LayoutParams(-1, 0, 1f))
        render()
        refreshRules()
    }

    private fun refreshRules(force: Boolean = false) {
        // A tap on the status line while a refresh is still running does nothing.
        if (updatingRules) return
        updatingRules = true
        updateStatus.text = "正在检查朗读引擎更新…"
        scope.launch {
            try {
                // The root path is read off the main thread and passed to the downloader as its
                // base URL.
                val baseUrl = withContext(Dispatchers.IO) { StorageDirs.getRootPath() }
                val result = HttpTtsRuleDownloader(this@HttpTtsActivity).refresh(baseUrl, force)
                updateStatus.text = result.message
                render()
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                updateStatus.text = "规则更新失败，已保留本地引擎。点击重试"
            } finally {
                updatingRules = false
            }
        }
        // Set again on every call; a tap always asks for a forced refresh.
        updateStatus.setOnClickListener { refreshRules(true) }
    }

    private fun render() {
        rows.removeAllViews()
        // If reading the store fails, a toast is shown and the empty-list message is rendered
        // instead of crashing.
        val items = runCatching { store.all() }.getOrElse { toast(it.message ?: "读取失败"); emptyList() }
        val selected = store.selected()?.id
        // A row gets the check mark only when its id is the stored selection and voice_type is
        // "HTTP". With a selected id but voice_type "SYSTEM", no row is marked.
        val httpSelected = SpUtils.getInstance().getStringPref("voice_type", "SYSTEM") == "HTTP"
        if (items.isEmpty()) rows.addView(TextView(this).apply { text = "暂无在线朗读引擎，请检查网络后重试。" })
        items.forEach { source ->
            val row = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(0, dp(14), 0, dp(14)) }
            val isSelected = selected == source.id && httpSelected
            row.addView(TextView(this).apply { text = (if (isSelected) "✓ " else "") + source.name; textSize = 18f })
            row.addView(LinearLayout(this).apply {
                // The sample is stopped before the selection is saved, and the screen only closes
                // if saving succeeds; otherwise it stays open with a toast.
                addView(Button(this@HttpTtsActivity).apply { text = "使用"; setOnClickListener { runCatching { audition?.stop(); store.select(source.id); finish() }.onFailure { toast(it.message ?: "选择失败") } }}, LinearLayout.LayoutParams(0, -2, 1f))
                addView(Button(this@HttpTtsActivity).apply { text = "试听"; setOnClickListener { audition(source) }}, LinearLayout.LayoutParams(0, -2, 1f))
            })
            rows.addView(row)
        }
    }

    private fun audition(source: HttpTtsSource) {
        // The previous player is released before a new one is made, so only one sample plays at a
        // time.
        audition?.release()
        audition = OnlineTtsPlayer(this, object : OnlineTtsPlayer.Listener {
            override fun onStart(id: String) { toast("正在试听") }
            // The player is only stopped here; it stays allocated until the next sample or
            // onDestroy.
            override fun onDone(id: String) { audition?.stop() }
            override fun onError(message: String) { toast(message) }
        }).apply { configure(source); setSpeechRate(1f); speak("你好，欢迎使用萝卜小说在线朗读。", 0, "preview") }
    }

    /**
     * The pixel value is truncated, e.g. 16 at density 2.75 gives 44.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    override fun onStop() { audition?.stop(); super.onStop() }
    /**
     * The player is released before the scope is cancelled.
     */
    override fun onDestroy() { audition?.release(); scope.cancel(); super.onDestroy() }
}
