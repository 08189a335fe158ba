/*
 * Implements the podcast database. On first open it creates the three tables and records the
 * schema's identity hash. On every open it starts the invalidation tracker, which tells observers
 * which of the three tables changed. It also clears all three tables on request. Each DAO accessor
 * builds its DAO on the first call and returns that same object afterwards, and the volatile
 * fields plus a lock on the database make this hold across threads.
 */
package com.velrotor.reader.base.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.velrotor.reader.base.database.dao.PodcastDao;
import com.velrotor.reader.base.database.dao.PodcastDao_Impl;
import com.velrotor.reader.base.database.dao.PodcastEpisodeDao;
import com.velrotor.reader.base.database.dao.PodcastEpisodeDao_Impl;
import com.velrotor.reader.base.database.dao.PodcastGroupDao;
import com.velrotor.reader.base.database.dao.PodcastGroupDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VelrotorDatabase_Impl extends VelrotorDatabase {
  // Stays null until its accessor is first called. It is volatile so that threads reading it
  // without the lock see a fully built DAO.
  private volatile PodcastDao _podcastDao;

  private volatile PodcastEpisodeDao _podcastEpisodeDao;

  private volatile PodcastGroupDao _podcastGroupDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The version 1 here must equal the version on @Database. The two strings at the end are the
    // identity hash and its legacy form, which Room compares with the hash stored in
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Instant fields are INTEGER epoch milliseconds, and finished_at and published may be
        // NULL. The boolean flags are stored as INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `podcast_episode` (`podcast_id` TEXT NOT NULL, `title` TEXT NOT NULL, `author` TEXT, `id` TEXT NOT NULL, `url` TEXT NOT NULL, `media_id` TEXT NOT NULL, `finished_at` INTEGER, `is_finished` INTEGER NOT NULL, `is_downloaded` INTEGER NOT NULL, `published` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `podcast` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `group_title` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `podcast_group` (`title` TEXT NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`title`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with the fixed id 42 holds the schema's identity hash. Later opens read it to
        // check that the file matches this schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b1f7c0e4d2a9e8f3c6b1a0d7e4f2c9b')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `podcast_episode`");
        db.execSQL("DROP TABLE IF EXISTS `podcast`");
        db.execSQL("DROP TABLE IF EXISTS `podcast_group`");
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Keeps the open database for the base class and starts change tracking before any query
        // runs.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5b1f7c0e4d2a9e8f3c6b1a0d7e4f2c9b", "d41a6e2c9b7f0a3e5c8d1b4f6a9e2c7d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    // Tracks only the three entity tables. There are no shadow tables or views, so both maps stay
    // empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "podcast_episode", "podcast", "podcast_group");
  }

  @Override
  public void clearAllTables() {
    // Passing false skips foreign-key handling, which is fine because none of the three tables
    // declares a foreign key.
    super.performClear(false, "podcast_episode", "podcast", "podcast_group");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lists, for each DAO, the converter classes its implementation requires.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PodcastDao.class, PodcastDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PodcastEpisodeDao.class, PodcastEpisodeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PodcastGroupDao.class, PodcastGroupDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public PodcastDao podcastDao() {
    // Once the DAO is built, this path needs no lock. The second null check inside the lock keeps
    // two threads from each building a DAO.
    if (_podcastDao != null) {
      return _podcastDao;
    }
    synchronized (this) {
      if (_podcastDao == null) {
        _podcastDao = new PodcastDao_Impl(this);
      }
      return _podcastDao;
    }
  }

  @Override
  public PodcastEpisodeDao podcastEpisodeDao() {
    // Uses the same build-once pattern as podcastDao.
    if (_podcastEpisodeDao != null) {
      return _podcastEpisodeDao;
    }
    synchronized (this) {
      if (_podcastEpisodeDao == null) {
        _podcastEpisodeDao = new PodcastEpisodeDao_Impl(this);
      }
      return _podcastEpisodeDao;
    }
  }

  @Override
  public PodcastGroupDao podcastGroupDao() {
    // Uses the same build-once pattern as podcastDao.
    if (_podcastGroupDao != null) {
      return _podcastGroupDao;
    }
    synchronized (this) {
      if (_podcastGroupDao == null) {
        _podcastGroupDao = new PodcastGroupDao_Impl(this);
      }
      return _podcastGroupDao;
    }
  }
}
