/*
 * Room data access for the podcast_group table, with rows matched by their title column. Each of
 * the four adapters holds one SQL statement and binds a PodcastGroup's title and priority into its
 * numbered placeholders. Every public method runs its adapter inside a blocking transaction that
 * is committed only if the statement returns normally. insertPodcastGroup uses the
 * ignore-on-conflict insert, and insert uses the abort-on-conflict one.
 */
package com.velrotor.reader.base.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.velrotor.reader.base.model.room.PodcastGroup;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PodcastGroupDao_Impl implements PodcastGroupDao {
  private final RoomDatabase __db;

  // Abort-on-conflict insert, used by insert(); a constraint conflict throws and the surrounding
  // transaction is rolled back.
  private final EntityInsertionAdapter<PodcastGroup> __insertionAdapterOfPodcastGroup;

  // Ignore-on-conflict insert, used by insertPodcastGroup(); a conflicting row is skipped without
  // throwing.
  private final EntityInsertionAdapter<PodcastGroup> __insertionAdapterOfPodcastGroup_1;

  private final EntityDeletionOrUpdateAdapter<PodcastGroup> __deletionAdapterOfPodcastGroup;

  // The WHERE clause matches on the entity's own title, so update can change priority but can
  // never rename a row.
  private final EntityDeletionOrUpdateAdapter<PodcastGroup> __updateAdapterOfPodcastGroup;

  public PodcastGroupDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPodcastGroup = new EntityInsertionAdapter<PodcastGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `podcast_group` (`title`,`priority`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PodcastGroup entity) {
        // A null title is bound as SQL NULL, and the row is still inserted unless a column
        // constraint rejects it.
        if (entity.getTitle() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTitle());
        }
        statement.bindLong(2, entity.getPriority());
      }
    };
    this.__insertionAdapterOfPodcastGroup_1 = new EntityInsertionAdapter<PodcastGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `podcast_group` (`title`,`priority`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PodcastGroup entity) {
        if (entity.getTitle() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTitle());
        }
        statement.bindLong(2, entity.getPriority());
      }
    };
    this.__deletionAdapterOfPodcastGroup = new EntityDeletionOrUpdateAdapter<PodcastGroup>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `podcast_group` WHERE `title` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final PodcastGroup entity) {
        // With a null title the WHERE becomes title = NULL, which SQL never treats as true, so
        // nothing is deleted.
        if (entity.getTitle() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTitle());
        }
      }
    };
    this.__updateAdapterOfPodcastGroup = new EntityDeletionOrUpdateAdapter<PodcastGroup>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `podcast_group` SET `title` = ?,`priority` = ? WHERE `title` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final PodcastGroup entity) {
        if (entity.getTitle() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTitle());
        }
        statement.bindLong(2, entity.getPriority());
        // The title is bound a second time, into slot 3 for the WHERE clause. For example, title
        // "News" and priority 5 yield SET title='News', priority=5 WHERE title='News'.
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTitle());
        }
      }
    };
  }

  // No type converters are needed, because both columns bind as plain string or long values.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertPodcastGroup(final PodcastGroup podcastGroup) {
    // Room checks that this is not called inside a suspending transaction before it opens a
    // blocking one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // SQLite reports -1 as the id when the row is ignored because of a conflict, so callers get
      // -1 rather than an exception.
      final long _result = __insertionAdapterOfPodcastGroup_1.insertAndReturnId(podcastGroup);
      // The transaction must be marked successful before endTransaction, or the insert is rolled
      // back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and exception, and commits only if setTransactionSuccessful was
      // reached.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PodcastGroup item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPodcastGroup.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PodcastGroup item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows returned by handle is discarded, so an update that matches no
      // title passes silently.
      __updateAdapterOfPodcastGroup.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PodcastGroup item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes every row whose title equals the item's title, and priority is ignored.
      __deletionAdapterOfPodcastGroup.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
