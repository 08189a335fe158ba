/*
 * Implements the episode DAO over SQLite. bindEpisode and __entityCursorConverter define how a
 * PodcastEpisode maps to its ten columns: Instant fields are stored as Long through
 * InstantConverter, and booleans as 1 or 0. The adapters and the shared update statement write
 * through this mapping, each call in its own transaction. __entityCursorConverter is
 * package-visible, so PodcastDao_Impl decodes episode rows the same way.
 */
package com.velrotor.reader.base.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velrotor.reader.base.database.InstantConverter;
import com.velrotor.reader.base.model.room.PodcastEpisode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PodcastEpisodeDao_Impl implements PodcastEpisodeDao {
  private final RoomDatabase __db;

  private final InstantConverter __instantConverter = new InstantConverter();

  private final EntityInsertionAdapter<PodcastEpisode> __insertionAdapterOfPodcastEpisode;

  // Used by insertEpisodes: INSERT OR IGNORE skips a row that breaks a constraint, such as an id
  // already stored, and keeps inserting the rest.
  private final EntityInsertionAdapter<PodcastEpisode> __insertionAdapterOfPodcastEpisode_1;

  private final EntityDeletionOrUpdateAdapter<PodcastEpisode> __deletionAdapterOfPodcastEpisode;

  private final EntityDeletionOrUpdateAdapter<PodcastEpisode> __updateAdapterOfPodcastEpisode;

  // Reused across calls to updateDownloaded. Each acquire is paired with a release in a finally
  // block.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloaded;

  public PodcastEpisodeDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPodcastEpisode = new EntityInsertionAdapter<PodcastEpisode>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `podcast_episode` (`podcast_id`,`title`,`author`,`id`,`url`,`media_id`,`finished_at`,`is_finished`,`is_downloaded`,`published`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PodcastEpisode entity) {
        bindEpisode(statement, entity);
      }
    };
    this.__insertionAdapterOfPodcastEpisode_1 = new EntityInsertionAdapter<PodcastEpisode>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `podcast_episode` (`podcast_id`,`title`,`author`,`id`,`url`,`media_id`,`finished_at`,`is_finished`,`is_downloaded`,`published`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PodcastEpisode entity) {
        bindEpisode(statement, entity);
      }
    };
    this.__deletionAdapterOfPodcastEpisode = new EntityDeletionOrUpdateAdapter<PodcastEpisode>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `podcast_episode` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PodcastEpisode entity) {
        statement.bindString(1, entity.getId());
      }
    };
    this.__updateAdapterOfPodcastEpisode = new EntityDeletionOrUpdateAdapter<PodcastEpisode>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `podcast_episode` SET `podcast_id` = ?,`title` = ?,`author` = ?,`id` = ?,`url` = ?,`media_id` = ?,`finished_at` = ?,`is_finished` = ?,`is_downloaded` = ?,`published` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PodcastEpisode entity) {
        bindEpisode(statement, entity);
        // Index 11 is the WHERE id, after the ten SET values, so an update finds the row by the
        // entity's id and keeps it.
        statement.bindString(11, entity.getId());
      }
    };
    this.__preparedStmtOfUpdateDownloaded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE `podcast_episode` SET `is_downloaded` = ? WHERE `id` = ?";
      }
    };
  }

  // Binds in the column order of the insert and update statements: 1 podcast_id, 2 title, 3
  // author, 4 id, 5 url, 6 media_id, 7 finished_at, 8 is_finished, 9 is_downloaded, 10 published.
  // Changing these indices without the SQL would put values into the wrong columns.
  private void bindEpisode(final SupportSQLiteStatement statement, final PodcastEpisode entity) {
    statement.bindString(1, entity.getPodcastId());
    statement.bindString(2, entity.getTitle());
    if (entity.getAuthor() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getAuthor());
    }
    statement.bindString(4, entity.getId());
    statement.bindString(5, entity.getUrl());
    statement.bindString(6, entity.getMediaId());
    // A null Long from the converter is stored as SQL NULL, and the same applies to published
    // below.
    final Long _tmp = __instantConverter.fromInstant(entity.getFinishedAt());
    if (_tmp == null) {
      statement.bindNull(7);
    } else {
      statement.bindLong(7, _tmp);
    }
    // Booleans are stored as 1 for true and 0 for false, which the cursor converter reads back
    // with != 0.
    statement.bindLong(8, entity.isFinished() ? 1 : 0);
    statement.bindLong(9, entity.isDownloaded() ? 1 : 0);
    final Long _published = __instantConverter.fromInstant(entity.getPublished());
    if (_published == null) {
      statement.bindNull(10);
    } else {
      statement.bindLong(10, _published);
    }
  }

  // Looks up every column by name, so it decodes any cursor that has these columns in any order,
  // as with SELECT * here and in PodcastDao_Impl. A missing column throws
  // IllegalArgumentException.
  static PodcastEpisode __entityCursorConverter(final Cursor cursor, final InstantConverter converter) {
    final int _cursorIndexOfFinishedAt = CursorUtil.getColumnIndexOrThrow(cursor, "finished_at");
    final PodcastEpisode _item = new PodcastEpisode(
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "url")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "media_id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "podcast_id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")),
        cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "author")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "author")),
        converter.toInstant(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "published")) ? null : cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "published"))));
    // finished_at, is_finished and is_downloaded are not constructor arguments, so they are set
    // after construction. A stored NULL reaches toInstant as null.
    _item.setFinishedAt(converter.toInstant(cursor.isNull(_cursorIndexOfFinishedAt) ? null : cursor.getLong(_cursorIndexOfFinishedAt)));
    _item.setFinished(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "is_finished")) != 0);
    _item.setDownloaded(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "is_downloaded")) != 0);
    return _item;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertEpisodes(final List<PodcastEpisode> items) {
    // Throws if called inside a suspending transaction. The batch runs in one transaction, and an
    // exception leaves it unmarked, so no part of the batch is kept.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPodcastEpisode_1.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PodcastEpisode item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // INSERT OR ABORT: a constraint violation, such as an id already stored, throws and rolls
      // back.
      __insertionAdapterOfPodcastEpisode.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PodcastEpisode item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are matched by id, and no match updates nothing.
      __updateAdapterOfPodcastEpisode.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PodcastEpisode item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPodcastEpisode.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDownloaded(final String id, final boolean downloaded) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens. It is released in the outer finally
    // even if the update throws, so it is never left acquired.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloaded.acquire();
    // For updateDownloaded("e1", true) this runs SET is_downloaded = 1 WHERE id = 'e1'. The row
    // count is not checked, so an unknown id passes without error.
    _stmt.bindLong(1, downloaded ? 1 : 0);
    _stmt.bindString(2, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateDownloaded.release(_stmt);
    }
  }

  @Override
  public Flow<List<PodcastEpisode>> getAllEpisodes() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `podcast_episode`", 0);
    // Re-queries after each write to podcast_episode and emits the whole table again. false runs
    // the single read without a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"podcast_episode"}, new Callable<List<PodcastEpisode>>() {
      @Override
      public List<PodcastEpisode> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized to the row count. An empty table emits an empty list.
          final List<PodcastEpisode> _result = new ArrayList<PodcastEpisode>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter(_cursor, __instantConverter));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement when the callable is garbage-collected, since every re-run of
      // the Flow reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
