/*
 * Connects the checkpoint database to SQLite through Room. createOpenHelper supplies a
 * RoomOpenHelper delegate that creates, drops and validates three tables: checkpoint_info,
 * checkpoints and checkpoint_statistic. createInvalidationTracker registers those same tables for
 * change tracking, and each of the three DAO accessors lazily builds one DAO bound to this
 * database. The table names and columns must stay identical across createAllTables,
 * validateMigration, dropAllTables, clearAllTables and the tracker list, because validation
 * compares the expected schema with what SQLite reports. onOpen stores the opened handle and
 * starts the tracker before any registered callback runs.
 */
package net.welravan.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CheckpointDatabase_Impl extends CheckpointDatabase {
  /**
   * Cached DAO, built on the first call to checkpointInfoDao. It is volatile so the unlocked null
   * check in the accessor sees a fully built instance created by another thread.
   */
  private volatile CheckpointInfoDao _checkpointInfoDao;

  private volatile CheckpointLiveDao _checkpointLiveDao;

  private volatile CheckpointStatisticDao _checkpointStatisticDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the Delegate is the schema version. RoomOpenHelper uses it with the two hash
    // strings passed at the end of this call to choose between creating tables, migrating, or
    // checking an existing file on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id has no AUTOINCREMENT, so inserting a row with an id that already exists conflicts on
        // the primary key. lat and lon are required REAL values, while the phone, staff, hours,
        // webcam and services columns may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `checkpoint_info` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `deputyPhone` TEXT, `deputy` TEXT, `viceDeputy` TEXT, `viceDeputyPhone` TEXT, `onDutyPhone` TEXT, `workingHours` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `web_cam_url` TEXT, `isTruckAvailable` INTEGER NOT NULL, `services` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `checkpoints` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `amount_before_cross_point` INTEGER NOT NULL, `amount_in_cross_point` INTEGER NOT NULL, `amount_in_last_hour` INTEGER NOT NULL, `state_before` INTEGER NOT NULL, `state_in` INTEGER NOT NULL, `vehicle_bandwidth` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // entryId uses AUTOINCREMENT, so SQLite assigns increasing ids that are not reused after
        // deletes. checkpointId is a plain column: the empty foreign-key set in validateMigration
        // confirms that it has no link to checkpoint_info.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `checkpoint_statistic` (`entryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `checkpointId` INTEGER NOT NULL, `day` TEXT NOT NULL, `name` TEXT NOT NULL, `state` INTEGER NOT NULL, `direction` TEXT NOT NULL, `hour` TEXT NOT NULL)");
        // The master table holds the schema hash. The value inserted below must equal the identity
        // hash passed to RoomOpenHelper, or opening an existing file fails the hash check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b14806acaa893d4ed57b051c07d84838\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped. room_master_table stays, and createAllTables
        // later rewrites its single row with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `checkpoint_info`");
        _db.execSQL("DROP TABLE IF EXISTS `checkpoints`");
        _db.execSQL("DROP TABLE IF EXISTS `checkpoint_statistic`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The null check skips the loop when no callback list is set; otherwise the callbacks run
        // in list order once the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker is initialized and before the callbacks run, so
        // code in those callbacks already sees an open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migrations run. This schema declares no FTS tables, as
        // the empty shadow-table map in createInvalidationTracker reflects.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with TableInfo.read on the live
        // file. In each Column, the boolean means NOT NULL and the last number is the column's
        // 1-based position in the primary key, with 0 meaning it is not part of the key. A
        // mismatch such as a missing column or a changed type throws with both shapes in the
        // message.
        final HashMap<String, TableInfo.Column> _columnsCheckpointInfo = new HashMap<String, TableInfo.Column>(14);
        _columnsCheckpointInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCheckpointInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsCheckpointInfo.put("address", new TableInfo.Column("address", "TEXT", true, 0));
        _columnsCheckpointInfo.put("deputyPhone", new TableInfo.Column("deputyPhone", "TEXT", false, 0));
        _columnsCheckpointInfo.put("deputy", new TableInfo.Column("deputy", "TEXT", false, 0));
        _columnsCheckpointInfo.put("viceDeputy", new TableInfo.Column("viceDeputy", "TEXT", false, 0));
        _columnsCheckpointInfo.put("viceDeputyPhone", new TableInfo.Column("viceDeputyPhone", "TEXT", false, 0));
        _columnsCheckpointInfo.put("onDutyPhone", new TableInfo.Column("onDutyPhone", "TEXT", false, 0));
        _columnsCheckpointInfo.put("workingHours", new TableInfo.Column("workingHours", "TEXT", false, 0));
        _columnsCheckpointInfo.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsCheckpointInfo.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
        _columnsCheckpointInfo.put("web_cam_url", new TableInfo.Column("web_cam_url", "TEXT", false, 0));
        _columnsCheckpointInfo.put("isTruckAvailable", new TableInfo.Column("isTruckAvailable", "INTEGER", true, 0));
        _columnsCheckpointInfo.put("services", new TableInfo.Column("services", "TEXT", false, 0));
        // The empty sets state that the table has no foreign keys and no indices. Adding either in
        // createAllTables without also adding it here would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckpointInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckpointInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCheckpointInfo = new TableInfo("checkpoint_info", _columnsCheckpointInfo, _foreignKeysCheckpointInfo, _indicesCheckpointInfo);
        final TableInfo _existingCheckpointInfo = TableInfo.read(_db, "checkpoint_info");
        if (!_infoCheckpointInfo.equals(_existingCheckpointInfo)) {
          throw new IllegalStateException("Migration didn't properly handle checkpoint_info(net.welravan.model.Checkpoint).\n"
                  + " Expected:\n" + _infoCheckpointInfo + "\n"
                  + " Found:\n" + _existingCheckpointInfo);
        }
        // Same check for checkpoints: eight columns, id alone forms the primary key, and every
        // column is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsCheckpoints = new HashMap<String, TableInfo.Column>(8);
        _columnsCheckpoints.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCheckpoints.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsCheckpoints.put("amount_before_cross_point", new TableInfo.Column("amount_before_cross_point", "INTEGER", true, 0));
        _columnsCheckpoints.put("amount_in_cross_point", new TableInfo.Column("amount_in_cross_point", "INTEGER", true, 0));
        _columnsCheckpoints.put("amount_in_last_hour", new TableInfo.Column("amount_in_last_hour", "INTEGER", true, 0));
        _columnsCheckpoints.put("state_before", new TableInfo.Column("state_before", "INTEGER", true, 0));
        _columnsCheckpoints.put("state_in", new TableInfo.Column("state_in", "INTEGER", true, 0));
        _columnsCheckpoints.put("vehicle_bandwidth", new TableInfo.Column("vehicle_bandwidth", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckpoints = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckpoints = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCheckpoints = new TableInfo("checkpoints", _columnsCheckpoints, _foreignKeysCheckpoints, _indicesCheckpoints);
        final TableInfo _existingCheckpoints = TableInfo.read(_db, "checkpoints");
        if (!_infoCheckpoints.equals(_existingCheckpoints)) {
          throw new IllegalStateException("Migration didn't properly handle checkpoints(net.welravan.model.CheckpointLive).\n"
                  + " Expected:\n" + _infoCheckpoints + "\n"
                  + " Found:\n" + _existingCheckpoints);
        }
        // For checkpoint_statistic, entryId holds primary-key position 1. TableInfo does not
        // record AUTOINCREMENT, so that keyword is not compared here.
        final HashMap<String, TableInfo.Column> _columnsCheckpointStatistic = new HashMap<String, TableInfo.Column>(7);
        _columnsCheckpointStatistic.put("entryId", new TableInfo.Column("entryId", "INTEGER", true, 1));
        _columnsCheckpointStatistic.put("checkpointId", new TableInfo.Column("checkpointId", "INTEGER", true, 0));
        _columnsCheckpointStatistic.put("day", new TableInfo.Column("day", "TEXT", true, 0));
        _columnsCheckpointStatistic.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsCheckpointStatistic.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsCheckpointStatistic.put("direction", new TableInfo.Column("direction", "TEXT", true, 0));
        _columnsCheckpointStatistic.put("hour", new TableInfo.Column("hour", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckpointStatistic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckpointStatistic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCheckpointStatistic = new TableInfo("checkpoint_statistic", _columnsCheckpointStatistic, _foreignKeysCheckpointStatistic, _indicesCheckpointStatistic);
        final TableInfo _existingCheckpointStatistic = TableInfo.read(_db, "checkpoint_statistic");
        if (!_infoCheckpointStatistic.equals(_existingCheckpointStatistic)) {
          throw new IllegalStateException("Migration didn't properly handle checkpoint_statistic(net.welravan.model.CheckpointStatistic).\n"
                  + " Expected:\n" + _infoCheckpointStatistic + "\n"
                  + " Found:\n" + _existingCheckpointStatistic);
        }
      }

      // Left empty because no FTS triggers need to be recreated after migration, matching
      // onPreMigrate's work on a schema without FTS tables.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "b14806acaa893d4ed57b051c07d84838", "5629de2cc87c29c7d0f0de0bc9e257a9");
    // The open callback built above is what the SQLite helper calls on create, upgrade and open of
    // the database named in the configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the SQLite implementation can be swapped
    // without changing this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Changes are tracked only for the tables listed here, so a new table must be added to this
    // list as well as to createAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "checkpoint_info","checkpoints","checkpoint_statistic");
  }

  @Override
  public void clearAllTables() {
    // Calls from the main thread are rejected because the three DELETE statements run
    // synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction makes the three deletes all-or-nothing: if any execSQL throws,
      // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the
      // changes back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `checkpoint_info`");
      _db.execSQL("DELETE FROM `checkpoints`");
      // DELETE does not reset the AUTOINCREMENT counter for entryId. For example, after rows 1 to
      // 5 are cleared, the next statistics row gets id 6.
      _db.execSQL("DELETE FROM `checkpoint_statistic`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public CheckpointInfoDao checkpointInfoDao() {
    // Double-checked lazy initialization: the first read avoids locking once the DAO exists, and
    // the second check inside synchronized(this) ensures that two racing threads create only one
    // CheckpointInfoDao_Impl.
    if (_checkpointInfoDao != null) {
      return _checkpointInfoDao;
    } else {
      synchronized(this) {
        if(_checkpointInfoDao == null) {
          _checkpointInfoDao = new CheckpointInfoDao_Impl(this);
        }
        return _checkpointInfoDao;
      }
    }
  }

  @Override
  public CheckpointLiveDao checkpointLiveDao() {
    // Same double-checked pattern, locking on this database object, so only one
    // CheckpointLiveDao_Impl is ever stored.
    if (_checkpointLiveDao != null) {
      return _checkpointLiveDao;
    } else {
      synchronized(this) {
        if(_checkpointLiveDao == null) {
          _checkpointLiveDao = new CheckpointLiveDao_Impl(this);
        }
        return _checkpointLiveDao;
      }
    }
  }

  @Override
  public CheckpointStatisticDao checkpointStatisticDao() {
    // Same pattern again. All three accessors share the lock on this, so a first call to one
    // briefly blocks first calls to the others.
    if (_checkpointStatisticDao != null) {
      return _checkpointStatisticDao;
    } else {
      synchronized(this) {
        if(_checkpointStatisticDao == null) {
          _checkpointStatisticDao = new CheckpointStatisticDao_Impl(this);
        }
        return _checkpointStatisticDao;
      }
    }
  }
}
