/*
 * Stores and reads CheckpointLive rows in the checkpoints table. The constructor builds one
 * prepared-statement adapter for each kind of write, and each binds the entity's fields to the ?
 * slots in column order. Each list write runs in one database transaction that is marked
 * successful only after every row is handled, so a failure part way through rolls back the whole
 * batch. getCheckpoints reads all rows back in name order and maps each cursor row to a new
 * CheckpointLive.
 */
package net.welravan.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import net.welravan.model.CheckpointLive;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CheckpointLiveDao_Impl extends CheckpointLiveDao {
    // Database that every statement below is built against, and that opens and closes the
    // transaction around each batch write.
    private final RoomDatabase db;

    // Uses REPLACE on conflict: when the id already exists, the old row is removed and the new one
    // is written, so the ids passed in are kept rather than assigned.
    private final EntityInsertionAdapter insertAdapter;

    // Deletes by primary key only, since just the id is bound, so the other fields of the passed
    // entity do not matter.
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    // Removes every row in checkpoints in a single statement and binds no arguments.
    private final SharedSQLiteStatement deleteStatement;

    // Same column list as insertAdapter but with ABORT, so an existing id raises a constraint
    // error instead of replacing the row.
    private final EntityInsertionAdapter insertOrAbortAdapter;

    public CheckpointLiveDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<CheckpointLive>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `checkpoints`(`id`,`name`,`amount_before_cross_point`,`amount_in_cross_point`,`amount_in_last_hour`,`state_before`,`state_in`,`vehicle_bandwidth`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckpointLive value) {
                // Slot numbers follow the column list in createQuery, so reordering one without
                // the other would store values in the wrong columns.
                stmt.bindLong(1, value.getId());
                // bindString does not take null, so a missing name is bound as SQL NULL through
                // bindNull.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getAmount_before_cross_point());
                stmt.bindLong(4, value.getAmount_in_cross_point());
                stmt.bindLong(5, value.getAmount_in_last_hour());
                stmt.bindLong(6, value.getState_before());
                stmt.bindLong(7, value.getState_in());
                stmt.bindLong(8, value.getVehicle_bandwidth());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CheckpointLive>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `checkpoints` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckpointLive value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CheckpointLive>(db) {
            @Override
            public String createQuery() {
                // The id appears twice: slot 1 sets it and slot 9 selects the row in WHERE. Both
                // get the same value, so the key never changes, and an entity whose id has no row
                // updates nothing without raising an error.
                return "UPDATE OR ABORT `checkpoints` SET `id` = ?,`name` = ?,`amount_before_cross_point` = ?,`amount_in_cross_point` = ?,`amount_in_last_hour` = ?,`state_before` = ?,`state_in` = ?,`vehicle_bandwidth` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckpointLive value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getAmount_before_cross_point());
                stmt.bindLong(4, value.getAmount_in_cross_point());
                stmt.bindLong(5, value.getAmount_in_last_hour());
                stmt.bindLong(6, value.getState_before());
                stmt.bindLong(7, value.getState_in());
                stmt.bindLong(8, value.getVehicle_bandwidth());
                // Binds the WHERE id, so an entity with id 12 runs SET `id` = 12 ... WHERE `id` =
                // 12.
                stmt.bindLong(9, value.getId());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM checkpoints";
                return _query;
            }
        };
        this.insertOrAbortAdapter = new EntityInsertionAdapter<CheckpointLive>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `checkpoints`(`id`,`name`,`amount_before_cross_point`,`amount_in_cross_point`,`amount_in_last_hour`,`state_before`,`state_in`,`vehicle_bandwidth`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckpointLive value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getAmount_before_cross_point());
                stmt.bindLong(4, value.getAmount_in_cross_point());
                stmt.bindLong(5, value.getAmount_in_last_hour());
                stmt.bindLong(6, value.getState_before());
                stmt.bindLong(7, value.getState_in());
                stmt.bindLong(8, value.getVehicle_bandwidth());
            }
        };
    }

    @Override
    public List<Long> insert(final List<? extends CheckpointLive> objects) {
        db.beginTransaction();
        try {
            // Returns one row id per entity, in list order, and an empty list gives an empty
            // result without touching any rows.
            List<Long> _result = insertAdapter.insertAndReturnIdsList(objects);
            // Reached only if no insert threw; otherwise endTransaction rolls back the rows
            // written earlier in the batch.
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(final List<? extends CheckpointLive> objects) {
        db.beginTransaction();
        try {
            // Runs the UPDATE once for each entity. An ABORT conflict throws here and skips the
            // success mark, so the earlier updates in the list are undone too.
            updateAdapter.handleMultiple(objects);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void upsert(final List<? extends CheckpointLive> objects) {
        db.beginTransaction();
        try {
            // The parent's upsert logic runs inside this transaction, so all its reads and writes
            // commit together or not at all; if it throws, endTransaction rolls them back.
            super.upsert(objects);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<CheckpointLive> getCheckpoints() {
        final String _sql = "SELECT * FROM checkpoints ORDER BY name";
        // Takes zero bind arguments because the SQL has no ? slots. The pooled query object is
        // handed back in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
            // Each index is found once before the loop, and a missing column throws here instead
            // of giving default values.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAmountBeforeCrossPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "amount_before_cross_point");
            final int _cursorIndexOfAmountInCrossPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "amount_in_cross_point");
            final int _cursorIndexOfAmountInLastHour = CursorUtil.getColumnIndexOrThrow(_cursor, "amount_in_last_hour");
            final int _cursorIndexOfStateBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "state_before");
            final int _cursorIndexOfStateIn = CursorUtil.getColumnIndexOrThrow(_cursor, "state_in");
            final int _cursorIndexOfVehicleBandwidth = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_bandwidth");
            // Sized to the row count up front, so an empty table gives an empty list.
            final List<CheckpointLive> _result = new ArrayList<CheckpointLive>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CheckpointLive _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                // A NULL name comes back as null. Under ORDER BY name, SQLite sorts NULL names
                // ahead of all others.
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final int _tmpAmount_before_cross_point;
                _tmpAmount_before_cross_point = _cursor.getInt(_cursorIndexOfAmountBeforeCrossPoint);
                final int _tmpAmount_in_cross_point;
                _tmpAmount_in_cross_point = _cursor.getInt(_cursorIndexOfAmountInCrossPoint);
                final int _tmpAmount_in_last_hour;
                _tmpAmount_in_last_hour = _cursor.getInt(_cursorIndexOfAmountInLastHour);
                final int _tmpState_before;
                _tmpState_before = _cursor.getInt(_cursorIndexOfStateBefore);
                final int _tmpState_in;
                _tmpState_in = _cursor.getInt(_cursorIndexOfStateIn);
                final int _tmpVehicle_bandwidth;
                _tmpVehicle_bandwidth = _cursor.getInt(_cursorIndexOfVehicleBandwidth);
                _item = new CheckpointLive(_tmpId,_tmpName,_tmpAmount_before_cross_point,_tmpAmount_in_cross_point,_tmpAmount_in_last_hour,_tmpState_before,_tmpState_in,_tmpVehicle_bandwidth);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs whether mapping finished or threw, so the cursor and the pooled statement are
            // freed on every path.
            _cursor.close();
            _statement.release();
        }
    }
}
