/*
 * Fetches the items of a selected live feed in the background and stores them in FeedCache. doWork
 * blocks on an IO coroutine and wraps the repository call in runCatching. A successful list is
 * saved to the cache, and the outcome is then turned into a WorkManager success or failure.
 */
package dk.velrotor.live_feed.job

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import cache.FeedCache
import com.velrotor.reader.base.model.FullRSS
import dk.velrotor.live_feed.LiveFeedRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class LiveFeedWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): ListenableWorker.Result {
        Log.d("WORKER_RSS_FEED", "Worker start on doWork from LiveFeedWorker")
        // Worker.doWork is synchronous, so runBlocking holds the worker thread until the
        // IO-dispatched fetch produces its kotlin.Result.
        val result: kotlin.Result<List<FullRSS>> = runBlocking(Dispatchers.IO) {
            // The input data must carry a URL string under this key, and the cast runs outside
            // runCatching.
            val url = inputData.getString("URL_LIVE_FEED_SELECTED") as String
            runCatching {
                val repository = LiveFeedRepository()
                repository.getLiveFeedItems(url)
            }
        }

        if (result.isSuccess) {
            val items = result.getOrNull()!!
            FeedCache.save(items)
            Log.d("WORKER_RSS_FEED", "Result successfully fetched from LiveFeedWorker")
            ListenableWorker.Result.success()
        }

        val apiException = result.exceptionOrNull()

        if (apiException != null){
            ListenableWorker.Result.failure()
            Log.d("WORKER_RSS_FEED", "Result failed to be fetched from LiveFeedWorker")
        }

        // WorkManager receives the result returned here: any exception raised by the repository
        // gives failure.
        return if (result.isSuccess) {
            ListenableWorker.Result.success()
        } else {
            ListenableWorker.Result.failure()
        }
    }
}
