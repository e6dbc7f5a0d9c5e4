/*
 * Stores and reads CheckpointStatistic rows in the checkpoint_statistic table. Each write adapter
 * binds the entity's seven fields to ? slots in column order, and every list write runs as one
 * transaction that commits only when all rows succeed. On insert, an entryId of 0 becomes NULL so
 * that SQLite can pick the key instead of the caller. Reads take a query built by the caller and
 * map its rows through toCheckpointStatistic, which accepts result sets that leave out any of the
 * entity's columns.
 */
package net.welravan.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import net.welravan.model.CheckpointStatistic;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CheckpointStatisticDao_Impl extends CheckpointStatisticDao {
    // Database used to build every statement below and to run the transaction around each batch
    // write.
    private final RoomDatabase db;

    // Insert with REPLACE conflict handling; a row whose entryId already exists is deleted and
    // rewritten.
    private final EntityInsertionAdapter insertAdapter;

    // Deletes by entryId alone, so only that field of the passed entity is read.
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    // Same statement as insertAdapter but with ABORT, so a duplicate entryId fails instead of
    // replacing the row.
    private final EntityInsertionAdapter insertOrAbortAdapter;

    public CheckpointStatisticDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<CheckpointStatistic>(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound 0 into NULL, so an entity with entryId 0 inserts a
                // NULL key and SQLite assigns one, while entryId 7 is stored as 7.
                return "INSERT OR REPLACE INTO `checkpoint_statistic`(`entryId`,`checkpointId`,`day`,`name`,`state`,`direction`,`hour`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckpointStatistic value) {
                stmt.bindLong(1, value.getEntryId());
                stmt.bindLong(2, value.getCheckpointId());
                // Each String field that may be null goes through bindNull, because bindString
                // does not take null.
                if (value.getDay() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDay());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                // state is a plain number and is always bound with bindLong, with no null check.
                stmt.bindLong(5, value.getState());
                if (value.getDirection() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDirection());
                }
                if (value.getHour() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHour());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CheckpointStatistic>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `checkpoint_statistic` WHERE `entryId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckpointStatistic value) {
                stmt.bindLong(1, value.getEntryId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CheckpointStatistic>(db) {
            @Override
            public String createQuery() {
                // entryId sits in slot 1 for SET and in slot 8 for WHERE. Both slots get the same
                // value, so the key is unchanged and an entity with no matching row changes
                // nothing.
                return "UPDATE OR ABORT `checkpoint_statistic` SET `entryId` = ?,`checkpointId` = ?,`day` = ?,`name` = ?,`state` = ?,`direction` = ?,`hour` = ? WHERE `entryId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckpointStatistic value) {
                stmt.bindLong(1, value.getEntryId());
                stmt.bindLong(2, value.getCheckpointId());
                if (value.getDay() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDay());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                stmt.bindLong(5, value.getState());
                if (value.getDirection() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDirection());
                }
                if (value.getHour() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHour());
                }
                // Binds the WHERE key, so an entity with entryId 5 updates only the row whose
                // entryId is 5.
                stmt.bindLong(8, value.getEntryId());
            }
        };
        this.insertOrAbortAdapter = new EntityInsertionAdapter<CheckpointStatistic>(db) {
            @Override
            public String createQuery() {
                // nullif applies here too, so entryId 0 still gets a key from SQLite, but a
                // duplicate nonzero entryId aborts the statement.
                return "INSERT OR ABORT INTO `checkpoint_statistic`(`entryId`,`checkpointId`,`day`,`name`,`state`,`direction`,`hour`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckpointStatistic value) {
                stmt.bindLong(1, value.getEntryId());
                stmt.bindLong(2, value.getCheckpointId());
                if (value.getDay() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDay());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                stmt.bindLong(5, value.getState());
                if (value.getDirection() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDirection());
                }
                if (value.getHour() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHour());
                }
            }
        };
    }

    @Override
    public List<Long> insert(final List<? extends CheckpointStatistic> objects) {
        db.beginTransaction();
        try {
            // The ids come back in list order. With nullif, these are the keys SQLite chose for
            // entities that had entryId 0.
            List<Long> _result = insertAdapter.insertAndReturnIdsList(objects);
            // Skipped if any insert threw, and then endTransaction discards the whole batch.
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(final List<? extends CheckpointStatistic> objects) {
        db.beginTransaction();
        try {
            // Updates each entity in turn. An ABORT conflict on any one of them throws and rolls
            // back the earlier ones as well.
            updateAdapter.handleMultiple(objects);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void upsert(final List<? extends CheckpointStatistic> objects) {
        db.beginTransaction();
        try {
            // The parent's upsert steps share this transaction and commit only if it returns
            // normally.
            super.upsert(objects);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<CheckpointStatistic> getCheckpointStatistic(SupportSQLiteQuery sql) {
        // Runs whatever query the caller supplies, so the columns in the result depend on that
        // query. The query object belongs to the caller and is not released here.
        final Cursor _cursor = DBUtil.query(db, sql, false);
        try {
            // Capacity is the row count, so a query that matches nothing returns an empty list.
            final List<CheckpointStatistic> _result = new ArrayList<CheckpointStatistic>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CheckpointStatistic _item;
                // Column indexes are looked up again for every row inside toCheckpointStatistic.
                _item = toCheckpointStatistic(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor even if mapping throws.
            _cursor.close();
        }
    }

    // Maps the cursor's current row to a CheckpointStatistic without moving the cursor.
    // getColumnIndex returns -1 for a column the query did not select, and such a field gets 0 or
    // null instead of throwing. For example, a query selecting only day and name gives entryId 0,
    // checkpointId 0, state 0, and null direction and hour.
    private CheckpointStatistic toCheckpointStatistic(final Cursor c) {
        final int _cursorIndexOfEntryId = c.getColumnIndex("entryId");
        final int _cursorIndexOfCheckpointId = c.getColumnIndex("checkpointId");
        final int _cursorIndexOfDay = c.getColumnIndex("day");
        final int _cursorIndexOfName = c.getColumnIndex("name");
        final int _cursorIndexOfState = c.getColumnIndex("state");
        final int _cursorIndexOfDirection = c.getColumnIndex("direction");
        final int _cursorIndexOfHour = c.getColumnIndex("hour");
        final int _tmpEntryId;
        // A missing entryId becomes 0, which is the same value that nullif turns into a fresh key
        // if the entity is inserted again.
        if (_cursorIndexOfEntryId == -1) {
            _tmpEntryId = 0;
        } else {
            _tmpEntryId = c.getInt(_cursorIndexOfEntryId);
        }
        final int _tmpCheckpointId;
        if (_cursorIndexOfCheckpointId == -1) {
            _tmpCheckpointId = 0;
        } else {
            _tmpCheckpointId = c.getInt(_cursorIndexOfCheckpointId);
        }
        final String _tmpDay;
        // Present columns that hold SQL NULL also come back as null from getString.
        if (_cursorIndexOfDay == -1) {
            _tmpDay = null;
        } else {
            _tmpDay = c.getString(_cursorIndexOfDay);
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1) {
            _tmpName = null;
        } else {
            _tmpName = c.getString(_cursorIndexOfName);
        }
        final int _tmpState;
        if (_cursorIndexOfState == -1) {
            _tmpState = 0;
        } else {
            _tmpState = c.getInt(_cursorIndexOfState);
        }
        final String _tmpDirection;
        if (_cursorIndexOfDirection == -1) {
            _tmpDirection = null;
        } else {
            _tmpDirection = c.getString(_cursorIndexOfDirection);
        }
        final String _tmpHour;
        if (_cursorIndexOfHour == -1) {
            _tmpHour = null;
        } else {
            _tmpHour = c.getString(_cursorIndexOfHour);
        }
        // Constructor arguments follow the same field order as the insert column list.
        final CheckpointStatistic _result = new CheckpointStatistic(_tmpEntryId,_tmpCheckpointId,_tmpDay,_tmpName,_tmpState,_tmpDirection,_tmpHour);
        return _result;
    }
}
