/*
 * Implements the podcast DAO over SQLite. Entity adapters hold the insert, update and delete
 * statements, and each write runs in its own transaction. getPodcastsWithEpisodes builds an IN
 * query for each call and returns a Flow that re-runs it after writes to podcast, podcast_group or
 * podcast_episode. Each run reads the matching podcasts and collects their ids and group titles.
 * It then loads all of their episodes and groups with one batched query each through __queryIn,
 * and assembles PodcastWithEpisodes in the cursor's order. Episode rows are decoded by
 * PodcastEpisodeDao_Impl's cursor converter, using this class's own InstantConverter.
 */
package com.velrotor.reader.base.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velrotor.reader.base.database.InstantConverter;
import com.velrotor.reader.base.model.room.Podcast;
import com.velrotor.reader.base.model.room.PodcastEpisode;
import com.velrotor.reader.base.model.room.PodcastGroup;
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PodcastDao_Impl implements PodcastDao {
  private final RoomDatabase __db;

  // Handed to the episode cursor converter to turn stored Long values back into Instant fields.
  private final InstantConverter __instantConverter = new InstantConverter();

  // Used by insert: INSERT OR ABORT fails on a podcast whose key is already stored.
  private final EntityInsertionAdapter<Podcast> __insertionAdapterOfPodcast;

  // Used by insertPodcasts: INSERT OR REPLACE overwrites a podcast that shares its key.
  private final EntityInsertionAdapter<Podcast> __insertionAdapterOfPodcast_1;

  private final EntityDeletionOrUpdateAdapter<Podcast> __deletionAdapterOfPodcast;

  private final EntityDeletionOrUpdateAdapter<Podcast> __updateAdapterOfPodcast;

  public PodcastDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPodcast = new EntityInsertionAdapter<Podcast>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `podcast` (`id`,`title`,`group_title`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Podcast entity) {
        bindPodcast(statement, entity);
      }
    };
    this.__insertionAdapterOfPodcast_1 = new EntityInsertionAdapter<Podcast>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `podcast` (`id`,`title`,`group_title`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Podcast entity) {
        bindPodcast(statement, entity);
      }
    };
    this.__deletionAdapterOfPodcast = new EntityDeletionOrUpdateAdapter<Podcast>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `podcast` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Podcast entity) {
        statement.bindString(1, entity.getId());
      }
    };
    this.__updateAdapterOfPodcast = new EntityDeletionOrUpdateAdapter<Podcast>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `podcast` SET `id` = ?,`title` = ?,`group_title` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Podcast entity) {
        bindPodcast(statement, entity);
        // Index 4 is the WHERE id, after the three SET values from bindPodcast, so the row is
        // found by the entity's id and keeps it.
        statement.bindString(4, entity.getId());
      }
    };
  }

  // Binds id, title and group_title to indices 1 to 3, in the column order of the insert and
  // update statements. A null group title is stored as SQL NULL.
  private static void bindPodcast(final SupportSQLiteStatement statement, final Podcast entity) {
    statement.bindString(1, entity.getId());
    statement.bindString(2, entity.getTitle());
    if (entity.getGroupTitle() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getGroupTitle());
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertPodcasts(final List<Podcast> items) {
    // Throws if called inside a suspending transaction. Otherwise the write runs in its own
    // transaction, and if the adapter throws, endTransaction in finally rolls back without the
    // success mark, so the batch is kept whole or not at all. Inside an outer transaction, as in
    // PodcastDaoHelper, it nests in that one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPodcast_1.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Podcast item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A duplicate key aborts with an SQLiteConstraintException, which leaves the transaction
      // unmarked.
      __insertionAdapterOfPodcast.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Podcast item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches by id only. A podcast with no stored row updates nothing and does not throw, and
      // the same holds for delete.
      __updateAdapterOfPodcast.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Podcast item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPodcast.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<PodcastWithEpisodes>> getPodcastsWithEpisodes(final List<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `podcast`.* FROM `podcast` LEFT JOIN `podcast_group` ON `podcast`.`group_title` = `podcast_group`.`title` WHERE `podcast`.`id` IN (");
    // Adds one placeholder per id. For ids [a, b] the SQL holds IN (?,?), and arguments 1 and 2
    // are bound to a and b.
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(") ORDER BY `podcast_group`.`priority` IS NULL, `podcast_group`.`priority`, `podcast`.`title`");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), ids.size());
    int _argIndex = 1;
    for (String _item : ids) {
      _statement.bindString(_argIndex++, _item);
    }
    // true runs each query in a transaction. The table list makes the Flow re-query after writes
    // to any of the three tables, because the result draws on all of them. The same bound
    // statement serves every re-run.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"podcast_episode", "podcast_group", "podcast"}, new Callable<List<PodcastWithEpisodes>>() {
      @Override
      public List<PodcastWithEpisodes> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfGroupTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "group_title");
            final HashMap<String, ArrayList<PodcastEpisode>> _collectionEpisodes = new HashMap<String, ArrayList<PodcastEpisode>>();
            final HashMap<String, PodcastGroup> _collectionGroup = new HashMap<String, PodcastGroup>();
            // The first pass only gathers keys. Each podcast id gets an empty episode list, and
            // each non-null group title gets a null placeholder for the group fetch to fill.
            while (_cursor.moveToNext()) {
              _collectionEpisodes.put(_cursor.getString(_cursorIndexOfId), new ArrayList<PodcastEpisode>());
              if (!_cursor.isNull(_cursorIndexOfGroupTitle)) {
                _collectionGroup.put(_cursor.getString(_cursorIndexOfGroupTitle), null);
              }
            }
            _cursor.moveToPosition(-1);
            // Both fetches run inside the same transaction as the main query, so podcasts,
            // episodes and groups come from one consistent state of the database.
            __fetchRelationshippodcastEpisode(_collectionEpisodes);
            __fetchRelationshippodcastGroup(_collectionGroup);
            final List<PodcastWithEpisodes> _result = new ArrayList<PodcastWithEpisodes>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final String _groupTitle = _cursor.isNull(_cursorIndexOfGroupTitle) ? null : _cursor.getString(_cursorIndexOfGroupTitle);
              final Podcast _podcast = new Podcast(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfTitle), _groupTitle);
              // Every podcast gets a list, which is empty if it has no episodes. Its group is null
              // when it has no group title or when no group row carries that title.
              _result.add(new PodcastWithEpisodes(_podcast, _collectionEpisodes.get(_podcast.getId()), _groupTitle == null ? null : _collectionGroup.get(_groupTitle)));
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Returns the pooled statement once the callable is garbage-collected, since every re-run of
      // the Flow uses it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Builds "<sqlStart> IN (?,…)" with one placeholder per key and binds the keys in iteration
  // order. For keys {x, y, z} the SQL ends with IN (?,?,?). Both callers return early on an empty
  // key set.
  private Cursor __queryIn(final String _sqlStart, final Collection<String> _keys) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(_sqlStart).append(" IN (");
    StringUtil.appendPlaceholders(_stringBuilder, _keys.size());
    _stringBuilder.append(")");
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _keys.size());
    int _argIndex = 1;
    for (String _item : _keys) {
      _stmt.bindString(_argIndex++, _item);
    }
    return DBUtil.query(__db, _stmt, false, null);
  }

  // Fills each podcast's list with its episodes through one query for all ids. Rows are appended
  // in the order SQLite returns them, and the null check skips any podcast_id that is not a key of
  // the map.
  private void __fetchRelationshippodcastEpisode(final HashMap<String, ArrayList<PodcastEpisode>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    final Cursor _cursor = __queryIn("SELECT * FROM `podcast_episode` WHERE `podcast_id`", _map.keySet());
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "podcast_id");
      while (_cursor.moveToNext()) {
        final ArrayList<PodcastEpisode> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
        if (_tmpRelation != null) {
          _tmpRelation.add(PodcastEpisodeDao_Impl.__entityCursorConverter(_cursor, __instantConverter));
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Replaces each null placeholder with the group row of that title. Titles with no row keep null.
  private void __fetchRelationshippodcastGroup(final HashMap<String, PodcastGroup> _map) {
    if (_map.isEmpty()) {
      return;
    }
    final Cursor _cursor = __queryIn("SELECT `title`,`priority` FROM `podcast_group` WHERE `title`", new ArrayList<String>(_map.keySet()));
    try {
      while (_cursor.moveToNext()) {
        // Columns are read by position, 0 for title and 1 for priority, matching the SELECT list.
        _map.put(_cursor.getString(0), new PodcastGroup(_cursor.getString(0), _cursor.getInt(1)));
      }
    } finally {
      _cursor.close();
    }
  }
}
