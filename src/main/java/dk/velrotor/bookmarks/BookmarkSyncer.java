/*
 * Keeps locally stored bookmarks in step with a server and toggles bookmarks for articles.
 * updateBookmark changes a bookmark's status in the database, then may collect every pending NEW
 * or DELETE bookmark and pass them to syncInBackground. syncInBackground runs syncWithServer on
 * AsyncTask's thread pool and shows a toast on failure. syncWithServer posts the pending list as
 * JSON and marks those bookmarks SYNCED or removes them. It then stores the server's synctime for
 * the next request and applies each bookmark the server returns, fetching missing catalogs and
 * article images.
 */
package dk.velrotor.bookmarks;

import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Bookmark;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.network.DownloadArticleImagesTask;
import com.velrotor.reader.base.network.DownloadManager;
import com.velrotor.reader.base.network.DownloadXml;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.storage.HtmlCache;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkSyncer {
    private static final String logTag = "a";

    /**
     * Reads the stored last-sync time, which is empty before the first sync, URL-encodes it and
     * puts it in place of the LAST_SYNC placeholder in the configured sync URL template.
     */
    private static String buildSyncUrl() {
        String lastSync = Uri.encode(ReaderPreferenceUtilities.getString("com.velrotor.reader.bookmarks_sync_time", ""));
        return URLHelper.applyDefaults(Replace.of(ContextHolder.Companion.getInstance().getAppResources().getString(BookmarksStringIds.syncUrl))).replace("LAST_SYNC", lastSync).build().toString();
    }

    /**
     * Deletes the bookmark's catalog when it is held only for bookmarks (PartialContent.Bookmarks)
     * and has no bookmarks left. Callers remove the bookmark row first so that the count can reach
     * zero.
     */
    private static void downloadBookmarkCatalog(Bookmark bookmark) {
        Catalog catalog = DatabaseHelper.getInstance().getCatalog(bookmark.getCustomer(), bookmark.getCatalogId());
        if (catalog != null && catalog.getPartialContent() == AbstractCatalogData.PartialContent.Bookmarks && DatabaseHelper.getInstance().getCatalogBookmarks(catalog).size() == 0) {
            new DownloadManager().deleteCatalog(catalog);
        }
    }

    /**
     * Loads the catalog's articles whose refid matches the bookmark and downloads their images.
     * sqlEscapeString quotes the refid value before it enters the SQL filter.
     */
    private static void downloadArticleImages(Bookmark bookmark) {
        Catalog catalog = DatabaseHelper.getInstance().getCatalog(bookmark.getCustomer(), bookmark.getCatalogId());
        new DownloadArticleImagesTask().downloadImages(DatabaseHelper.getInstance().getArticles(catalog, "refid = " + DatabaseUtils.sqlEscapeString(String.valueOf(bookmark.getRefId()))));
    }

    /**
     * Settles the list that was just sent. NEW entries become SYNCED. DELETE entries are removed
     * locally, together with any catalog that only they kept. SYNCED entries are left as they are.
     */
    private static void applySyncStatus(DatabaseHelper db, List<Bookmark> bookmarks) {
        for (Bookmark bookmark : bookmarks) {
            switch (bookmark.getStatus()) {
                case NEW:
                    db.updateBookmarkStatus(bookmark, Bookmark.BookmarkStatus.SYNCED);
                    break;
                case DELETE:
                    db.deleteBookmark(bookmark);
                    downloadBookmarkCatalog(bookmark);
                    break;
                case SYNCED:
                    break;
            }
        }
    }

    /**
     * Entry point for the background task; all work happens in the class-synchronized
     * syncWithServer.
     */
    static boolean syncBookmarks(List<Bookmark> pendingBookmarks) {
        return syncWithServer(pendingBookmarks);
    }

    /**
     * Does nothing when a catalog for this customer and catalog id is already stored. Otherwise it
     * downloads the catalog XML and looks the catalog up again. DownloadManager receives the
     * catalog only if it now exists and the download returned at least one article. An IOException
     * is logged and swallowed.
     */
    private static void downloadCatalogFor(Bookmark bookmark) {
        if (DatabaseHelper.getInstance().getCatalog(bookmark.getCustomer(), bookmark.getCatalogId()) == null) {
            L.d(logTag, "Downloading catalog " + bookmark.getCustomer() + "/" + bookmark.getCatalogId() + " for new bookmark " + bookmark.getRefId());
            String catalogUrl = ContextHolder.Companion.getInstance().getAppResources().getFormattedString(BookmarksStringIds.catalogUrl, bookmark.getCustomer(), bookmark.getCatalogId());
            try {
                List<Article> articles = new DownloadXml(ContextHolder.Companion.getInstance().getContext(), bookmark.getCustomer(), bookmark.getCatalogId(), catalogUrl, 0L, true).download();
                if (articles != null && articles.size() > 0) {
                    Catalog catalog = DatabaseHelper.getInstance().getCatalog(bookmark.getCustomer(), bookmark.getCatalogId());
                    if (catalog != null) {
                        new DownloadManager().downloadCatalog(catalog);
                    }
                }
            } catch (IOException e) {
                L.e(logTag, e.getMessage(), e);
            }
        }
    }

    /**
     * A null or empty list yields an empty string, so the POST body is then empty. Otherwise it
     * returns a JSON array of each bookmark's toJson. A JSONException stops the loop, and the
     * array built so far is still returned.
     */
    private static String bookmarksToJson(List<Bookmark> bookmarks) {
        if (bookmarks == null || bookmarks.size() <= 0) {
            return "";
        }
        JSONArray json = new JSONArray();
        try {
            for (Bookmark bookmark : bookmarks) {
                json.put(bookmark.toJson());
            }
        } catch (JSONException e) {
            L.e(logTag, e.getMessage(), e);
        }
        return json.toString();
    }

    /**
     * Static synchronized locks on the class, so two background syncs never post or apply results
     * at the same time.
     */
    private static synchronized boolean syncWithServer(List<Bookmark> pendingBookmark) {
        DatabaseHelper db = DatabaseHelper.getInstance();
        String url = buildSyncUrl();
        String request = bookmarksToJson(pendingBookmark);
        String tag = logTag;
        L.d(tag, "Bookmark sync url: " + URLHelper.getLoggableUrl(url));
        L.d(tag, "Bookmark sync request: " + request);

        OkHttpClient client = OkHttpFactory.INSTANCE.getClient();
        Request req = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), request))
                .build();

        // Declared outside the try so the finally block can close the response on every path,
        // including the early return on a non-success status.
        Response res = null;
        String json;
        try {
            //Let's fetch some tasty bookmarks
            res = client.newCall(req).execute();
            if (!res.isSuccessful()) {
                L.d(tag, "Bookmark sync failed with status " + res.code());
                return false;
            }
            json = res.body().string();
        } catch (IOException e) {
            L.e(logTag, e.getMessage(), e);
            return false;
        }
        finally {
            Utils.closeQuietly(res);
        }
        L.d(tag, "Bookmark sync response: " + json);
        try {
            // Local statuses are settled only after the body parses as a JSON object. After a
            // failed request or an unparsable body, pending bookmarks keep their NEW or DELETE
            // status and are sent again on the next sync.
            JSONObject jobj = new JSONObject(json);
            applySyncStatus(db, pendingBookmark);
            // The sync time is saved before the bookmarks array is processed. A later
            // JSONException returns false without restoring the previous time.
            String synctime = (String) jobj.get("synctime");
            ReaderPreferenceUtilities.setPreferencesString("com.velrotor.reader.bookmarks_sync_time", synctime);
            L.d(tag, "Setting last sync time " + synctime);
            JSONArray arr = jobj.getJSONArray("bookmarks");
            for (int i = 0; i < arr.length(); i++) {
                Bookmark bookmark = Bookmark.fromJson((JSONObject) arr.get(i));
                // Server rows marked DELETE are removed locally. Every other row is inserted, its
                // catalog is fetched if it is not stored, and its article images are downloaded.
                if (bookmark.getStatus() == Bookmark.BookmarkStatus.DELETE) {
                    db.deleteBookmark(bookmark);
                    downloadBookmarkCatalog(bookmark);
                } else {
                    db.insertBookmark(bookmark);
                    downloadCatalogFor(bookmark);
                    downloadArticleImages(bookmark);
                }
                L.d(logTag, "Handled: " + bookmark);
            }
            return true;
        } catch (JSONException e) {
            L.e(logTag, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns the bookmarks in NEW or DELETE state, which are the ones the server has not yet
     * confirmed.
     */
    public static List<Bookmark> getPendingBookmarks(DatabaseHelper db) {
        return db.getBookmarksByStatus(Bookmark.BookmarkStatus.NEW, Bookmark.BookmarkStatus.DELETE);
    }

    /**
     * Does nothing unless user sync is on, the bookmark feature flag is set and a network is
     * available. The sync runs off the main thread. onPostExecute runs on the main thread and
     * shows a short toast (duration 0) when the sync returned false.
     */
    public static void syncInBackground(final List<Bookmark> bookmarks) {
        if (UserPreferences.Companion.getInstance().isSyncEnabled() && isBookmarkFeatureEnabled() && NetworksUtility.isNetworkAvailable()) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return Boolean.valueOf(BookmarkSyncer.syncBookmarks(bookmarks));
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    if (!success.booleanValue()) {
                        Toast.makeText(ContextHolder.Companion.getInstance().getContext(), BookmarksStringIds.syncFailed, 0).show();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    private static void trackBookmark(Article a, AbstractTracker.Action action) {
        TrackingUtilities.INSTANCE.trackArticleEvent(a.getCatalog(), a, AbstractTracker.Type.Article, action.getText());
    }

    /**
     * NEW and SYNCED both count as active; null or DELETE gives false.
     */
    public static boolean isActive(Bookmark bookmark) {
        return bookmark != null && bookmark.getStatus() != Bookmark.BookmarkStatus.DELETE;
    }

    /**
     * Toggles the article's bookmark and returns whether it is bookmarked afterwards. When the
     * feature flag is false, it inserts or deletes the row directly and never syncs. When the flag
     * is true, it changes the status, and syncData decides whether pending bookmarks are sent to
     * the server.
     */
    public static boolean updateBookmark(Article article, boolean syncData) {
        boolean returnValue;
        DatabaseHelper db = DatabaseHelper.getInstance();
        try {
            Bookmark bookmark = db.getBookmark(article.getCustomer(), article.getCatalogId(), article.getPage(), article.getRefID());
            if (!isBookmarkFeatureEnabled()) {
                if (bookmark != null) {
                    db.deleteBookmark(bookmark);
                    downloadBookmarkCatalog(bookmark);
                    returnValue = false;
                } else {
                    db.insertBookmark(new Bookmark(article.getCustomer(), article.getCatalogId(), article.getPage(), article.getRefID()));
                    trackBookmark(article, AbstractTracker.Action.Local);
                    returnValue = true;
                }
            } else if (bookmark != null) {
                // A NEW bookmark is dropped outright. A DELETE bookmark goes back to NEW, which
                // withdraws the removal. A SYNCED bookmark becomes DELETE, so the removal reaches
                // the server. Example: SYNCED becomes DELETE, and isActive then returns false.
                switch (bookmark.getStatus()) {
                    case NEW:
                        db.deleteBookmark(bookmark);
                        downloadBookmarkCatalog(bookmark);
                        // Cleared so the bookmark is not added to the sync list and isActive
                        // reports false.
                        bookmark = null;
                        break;
                    case DELETE:
                        db.updateBookmarkStatus(bookmark, Bookmark.BookmarkStatus.NEW);
                        break;
                    case SYNCED:
                        db.updateBookmarkStatus(bookmark, Bookmark.BookmarkStatus.DELETE);
                        break;
                }
                if (syncData) {
                    List<Bookmark> bookmarks = getPendingBookmarks(db);
                    // Adds the changed bookmark only when the pending query did not already return
                    // it, so it is not sent twice.
                    if (bookmark != null && !bookmarks.contains(bookmark)) {
                        bookmarks.add(bookmark);
                    }
                    syncInBackground(bookmarks);
                }
                returnValue = isActive(bookmark);
            } else {
                Bookmark bookmark2 = new Bookmark(article.getCustomer(), article.getCatalogId(), article.getPage(), article.getRefID());
                db.insertBookmark(bookmark2);
                trackBookmark(article, AbstractTracker.Action.Cloud);
                // If the article's catalog is no longer stored, the catalog and image downloads
                // start from the calling thread.
                if (db.getCatalog(article.getCustomer(), article.getCatalogId()) == null) {
                    L.d(logTag, "An article in a deleted publication was bookmarked");
                    downloadCatalogFor(bookmark2);
                    downloadArticleImages(bookmark2);
                }
                if (syncData) {
                    List<Bookmark> bookmarks2 = getPendingBookmarks(db);
                    if (bookmark2 != null && !bookmarks2.contains(bookmark2)) {
                        bookmarks2.add(bookmark2);
                    }
                    syncInBackground(bookmarks2);
                }
                returnValue = isActive(bookmark2);
            }
        } catch (Throwable th) {
            if (article.getCatalog() != null && db.getDynamicArticle(article.getCustomer(), article.getArticleId()) != null) {
                HtmlCache.HtmlCacheParams cacheParams2 = new HtmlCache.HtmlCacheParams(ContextHolder.Companion.getInstance().getContext(), "dynamic_article_html");
                cacheParams2.initDiskCacheOnCreate = true;
                HtmlCache cache2 = new HtmlCache(cacheParams2);
                cache2.clearCache();
                cache2.close();
            }
            throw th;
        }
        // Clears the on-disk dynamic_article_html cache when the article has a catalog and a
        // dynamic-article record exists, then closes the cache.
        if (article.getCatalog() != null && db.getDynamicArticle(article.getCustomer(), article.getArticleId()) != null) {
            HtmlCache.HtmlCacheParams cacheParams = new HtmlCache.HtmlCacheParams(ContextHolder.Companion.getInstance().getContext(), "dynamic_article_html");
            cacheParams.initDiskCacheOnCreate = true;
            HtmlCache cache = new HtmlCache(cacheParams);
            cache.clearCache();
            cache.close();
        }
        return returnValue;
    }

    /**
     * Reads the boolean resource flag on every call; nothing is cached here.
     */
    private static boolean isBookmarkFeatureEnabled() {
        return ContextHolder.Companion.getInstance().getAppResources().getBoolean(BookmarksBoolIds.bookmarkFeature);
    }
}
