package com.zalrobex.utils.async

import android.os.Handler
import android.os.Looper
import com.zalrobex.utils.logger.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The receiver of a background task, handed back to uiThread blocks.
 */
class AsyncContext<T> internal constructor(val receiver: T)

/**
 * One background thread runs the tasks in the order they were given.
 */
private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "WeplanSdkAsync").apply { isDaemon = true }
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs task off the calling thread. A failure is logged, not thrown.
 */
fun <T> T.doAsync(task: AsyncContext<T>.() -> Unit): Future<*> {
    val context = AsyncContext(this)
    return executor.submit {
        try {
            context.task()
        } catch (e: Throwable) {
            Logger.error(e, "Error in background task")
        }
    }
}

/**
 * Posts f to the main thread with the task's receiver.
 */
fun <T> AsyncContext<T>.uiThread(f: (T) -> Unit): Boolean = mainHandler.post { f(receiver) }
