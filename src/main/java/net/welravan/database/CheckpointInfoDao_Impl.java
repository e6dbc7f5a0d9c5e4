/*
 * Maps Checkpoint objects to and from rows of the checkpoint_info table through Room's database
 * helpers. The constructor builds one statement adapter per write form. Each adapter owns a fixed
 * SQL string and a bind method that copies the fourteen Checkpoint fields into numbered
 * placeholders in column order. The list write methods wrap these adapters in a transaction, so a
 * batch commits or rolls back as one. The read methods run a SELECT, look up each column index
 * once, then rebuild Checkpoint objects field by field, turning SQL NULL into Java null and
 * integer flags into booleans. A shared converter turns the services list into one text column on
 * write and back into a list on read, so both directions go through the same format.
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

import net.welravan.model.Checkpoint;
import net.welravan.model.CheckpointService;

/**
 * Extends the abstract CheckpointInfoDao and overrides its list writes and its reads; upsert keeps
 * the parent's logic and only adds a transaction around it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CheckpointInfoDao_Impl extends CheckpointInfoDao {
    // The database that every adapter and query below runs against; the write methods open and
    // close transactions on it directly.
    private final RoomDatabase __db;

    // Writes with INSERT OR REPLACE, so a Checkpoint whose id already exists replaces the stored
    // row instead of failing; insert uses this adapter.
    private final EntityInsertionAdapter<Checkpoint> __insertionAdapterOfCheckpoint;

    // Same column binding as the field above but with INSERT OR ABORT, so a duplicate id raises a
    // constraint error instead of overwriting.
    private final EntityInsertionAdapter<Checkpoint> __insertionAdapterOfCheckpoint_1;

    // Deletes a single row matched only by id; every other Checkpoint field is ignored when
    // binding.
    private final EntityDeletionOrUpdateAdapter<Checkpoint> __deletionAdapterOfCheckpoint;

    // Rewrites every column of the row whose id matches; update uses this adapter.
    private final EntityDeletionOrUpdateAdapter<Checkpoint> __updateAdapterOfCheckpoint;

    // Reusable statement that empties the whole table, because its SQL has no WHERE clause and no
    // placeholders.
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    // One converter instance shared by all bind methods and both read methods, so the services
    // text that is written and the text parsed back go through the same code.
    private final CheckpointServiceConverter __checkpointServiceConverter = new CheckpointServiceConverter();

    // Builds every write adapter up front against the given database; each keeps its SQL and
    // binding logic, and the write methods below only call into them.
    public CheckpointInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCheckpoint = new EntityInsertionAdapter<Checkpoint>(__db) {
            @Override
            public String createQuery() {
                // Placeholder order matches the column list, and bind must follow it exactly:
                // position 1 is id and position 14 is services.
                return "INSERT OR REPLACE INTO `checkpoint_info`(`id`,`name`,`address`,`deputyPhone`,`deputy`,`viceDeputy`,`viceDeputyPhone`,`onDutyPhone`,`workingHours`,`lat`,`lon`,`web_cam_url`,`isTruckAvailable`,`services`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Checkpoint value) {
                // The id is a primitive and is always bound; each nullable text field below binds
                // SQL NULL when its getter returns null, because bindString rejects a null
                // argument.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAddress());
                }
                if (value.getDeputyPhone() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDeputyPhone());
                }
                if (value.getDeputy() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDeputy());
                }
                if (value.getViceDeputy() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getViceDeputy());
                }
                if (value.getViceDeputyPhone() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getViceDeputyPhone());
                }
                if (value.getOnDutyPhone() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getOnDutyPhone());
                }
                if (value.getWorkingHours() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getWorkingHours());
                }
                // Coordinates are primitive doubles, so they need no null check.
                stmt.bindDouble(10, value.getLat());
                stmt.bindDouble(11, value.getLon());
                if (value.getWeb_cam_url() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getWeb_cam_url());
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers
                // turn these back with a nonzero test.
                final int _tmp = value.isTruckAvailable() ? 1 : 0;
                stmt.bindLong(13, _tmp);
                // The converter flattens the services list into one string; if it returns null,
                // the column is stored as NULL.
                final String _tmp_1 = __checkpointServiceConverter.fromCheckpointServiceList(value.getServices());
                if (_tmp_1 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_1);
                }
            }
        };
        this.__insertionAdapterOfCheckpoint_1 = new EntityInsertionAdapter<Checkpoint>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `checkpoint_info`(`id`,`name`,`address`,`deputyPhone`,`deputy`,`viceDeputy`,`viceDeputyPhone`,`onDutyPhone`,`workingHours`,`lat`,`lon`,`web_cam_url`,`isTruckAvailable`,`services`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Uses the same fourteen positions as the REPLACE adapter's bind, so a column added to
            // one must be added to both, in the same place.
            @Override
            public void bind(SupportSQLiteStatement stmt, Checkpoint value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAddress());
                }
                if (value.getDeputyPhone() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDeputyPhone());
                }
                if (value.getDeputy() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDeputy());
                }
                if (value.getViceDeputy() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getViceDeputy());
                }
                if (value.getViceDeputyPhone() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getViceDeputyPhone());
                }
                if (value.getOnDutyPhone() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getOnDutyPhone());
                }
                if (value.getWorkingHours() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getWorkingHours());
                }
                stmt.bindDouble(10, value.getLat());
                stmt.bindDouble(11, value.getLon());
                if (value.getWeb_cam_url() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getWeb_cam_url());
                }
                final int _tmp = value.isTruckAvailable() ? 1 : 0;
                stmt.bindLong(13, _tmp);
                final String _tmp_1 = __checkpointServiceConverter.fromCheckpointServiceList(value.getServices());
                if (_tmp_1 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_1);
                }
            }
        };
        this.__deletionAdapterOfCheckpoint = new EntityDeletionOrUpdateAdapter<Checkpoint>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `checkpoint_info` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Checkpoint value) {
                // Only the key is bound; a Checkpoint whose id has no row deletes nothing and
                // raises no error.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfCheckpoint = new EntityDeletionOrUpdateAdapter<Checkpoint>(__db) {
            @Override
            public String createQuery() {
                // Fifteen placeholders: fourteen SET values in column order, plus the id in the
                // WHERE clause.
                return "UPDATE OR ABORT `checkpoint_info` SET `id` = ?,`name` = ?,`address` = ?,`deputyPhone` = ?,`deputy` = ?,`viceDeputy` = ?,`viceDeputyPhone` = ?,`onDutyPhone` = ?,`workingHours` = ?,`lat` = ?,`lon` = ?,`web_cam_url` = ?,`isTruckAvailable` = ?,`services` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Checkpoint value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAddress());
                }
                if (value.getDeputyPhone() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDeputyPhone());
                }
                if (value.getDeputy() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDeputy());
                }
                if (value.getViceDeputy() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getViceDeputy());
                }
                if (value.getViceDeputyPhone() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getViceDeputyPhone());
                }
                if (value.getOnDutyPhone() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getOnDutyPhone());
                }
                if (value.getWorkingHours() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getWorkingHours());
                }
                stmt.bindDouble(10, value.getLat());
                stmt.bindDouble(11, value.getLon());
                if (value.getWeb_cam_url() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getWeb_cam_url());
                }
                final int _tmp = value.isTruckAvailable() ? 1 : 0;
                stmt.bindLong(13, _tmp);
                final String _tmp_1 = __checkpointServiceConverter.fromCheckpointServiceList(value.getServices());
                if (_tmp_1 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_1);
                }
                // The id is bound a second time for the WHERE clause. For a Checkpoint with id 5
                // the statement becomes SET id = 5, ... WHERE id = 5, so the key never changes,
                // and a Checkpoint with no stored row updates nothing.
                stmt.bindLong(15, value.getId());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no WHERE clause, running this removes every row in checkpoint_info.
                final String _query = "DELETE FROM checkpoint_info";
                return _query;
            }
        };
    }

    // Inserts the whole list inside one transaction and returns the row id given to each element,
    // in input order; the adapter uses REPLACE, so an existing id is overwritten rather than
    // rejected.
    @Override
    public List<Long> insert(final List<? extends Checkpoint> checkpoints) {
        __db.beginTransaction();
        try {
            final List<Long> _result = __insertionAdapterOfCheckpoint.insertAndReturnIdsList(checkpoints);
            // Marks the transaction for commit only after every row is written; if
            // insertAndReturnIdsList throws, this line is skipped and endTransaction rolls back
            // the whole batch.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both success and failure, so every beginTransaction is paired with an end
            // and the database is never left inside an open transaction.
            __db.endTransaction();
        }
    }

    // Applies the update adapter to each element in turn inside one transaction. An element whose
    // id is absent changes no row, and a constraint failure aborts the statement, so the whole
    // batch rolls back.
    @Override
    public void update(final List<? extends Checkpoint> checkpoints) {
        __db.beginTransaction();
        try {
            __updateAdapterOfCheckpoint.handleMultiple(checkpoints);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Delegates to the parent class's upsert but opens the transaction here, so whatever writes
    // that method makes either all commit or all roll back together.
    @Override
    public void upsert(final List<? extends Checkpoint> checkpoints) {
        __db.beginTransaction();
        try {
            super.upsert(checkpoints);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Reads the whole table into a new list, one Checkpoint per row; an empty table gives an empty
    // list, not null.
    @Override
    public List<Checkpoint> getAllCheckpoints() {
        // Sorted by name, as the dao's query declares.
        final String _sql = "SELECT * FROM checkpoint_info ORDER BY name";
        // Takes a query object from Room's shared pool with zero arguments; it must be released
        // after use, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Passing false asks for the cursor as it is, not a copy held in memory.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column positions are looked up once by name before the loop, so SELECT * does not
            // depend on the table's column order; a missing column throws at once instead of
            // reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfDeputyPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "deputyPhone");
            final int _cursorIndexOfDeputy = CursorUtil.getColumnIndexOrThrow(_cursor, "deputy");
            final int _cursorIndexOfViceDeputy = CursorUtil.getColumnIndexOrThrow(_cursor, "viceDeputy");
            final int _cursorIndexOfViceDeputyPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "viceDeputyPhone");
            final int _cursorIndexOfOnDutyPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "onDutyPhone");
            final int _cursorIndexOfWorkingHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workingHours");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            final int _cursorIndexOfWebCamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "web_cam_url");
            final int _cursorIndexOfIsTruckAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isTruckAvailable");
            final int _cursorIndexOfServices = CursorUtil.getColumnIndexOrThrow(_cursor, "services");
            // Sized to the row count so the list does not grow again while it fills.
            final List<Checkpoint> _result = new ArrayList<Checkpoint>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Checkpoint _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                // Each text column is checked with isNull first, so a stored NULL maps to a Java
                // null explicitly.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpDeputyPhone;
                if (_cursor.isNull(_cursorIndexOfDeputyPhone)) {
                    _tmpDeputyPhone = null;
                } else {
                    _tmpDeputyPhone = _cursor.getString(_cursorIndexOfDeputyPhone);
                }
                final String _tmpDeputy;
                if (_cursor.isNull(_cursorIndexOfDeputy)) {
                    _tmpDeputy = null;
                } else {
                    _tmpDeputy = _cursor.getString(_cursorIndexOfDeputy);
                }
                final String _tmpViceDeputy;
                if (_cursor.isNull(_cursorIndexOfViceDeputy)) {
                    _tmpViceDeputy = null;
                } else {
                    _tmpViceDeputy = _cursor.getString(_cursorIndexOfViceDeputy);
                }
                final String _tmpViceDeputyPhone;
                if (_cursor.isNull(_cursorIndexOfViceDeputyPhone)) {
                    _tmpViceDeputyPhone = null;
                } else {
                    _tmpViceDeputyPhone = _cursor.getString(_cursorIndexOfViceDeputyPhone);
                }
                final String _tmpOnDutyPhone;
                if (_cursor.isNull(_cursorIndexOfOnDutyPhone)) {
                    _tmpOnDutyPhone = null;
                } else {
                    _tmpOnDutyPhone = _cursor.getString(_cursorIndexOfOnDutyPhone);
                }
                final String _tmpWorkingHours;
                if (_cursor.isNull(_cursorIndexOfWorkingHours)) {
                    _tmpWorkingHours = null;
                } else {
                    _tmpWorkingHours = _cursor.getString(_cursorIndexOfWorkingHours);
                }
                final double _tmpLat;
                // lat and lon are read directly as doubles, matching their primitive fields, with
                // no null check.
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                final double _tmpLon;
                _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                final String _tmpWeb_cam_url;
                if (_cursor.isNull(_cursorIndexOfWebCamUrl)) {
                    _tmpWeb_cam_url = null;
                } else {
                    _tmpWeb_cam_url = _cursor.getString(_cursorIndexOfWebCamUrl);
                }
                final boolean _tmpIsTruckAvailable;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTruckAvailable);
                // Any nonzero value counts as true, so a stored 1 reads back as true and 0 as
                // false.
                _tmpIsTruckAvailable = _tmp != 0;
                final List<CheckpointService> _tmpServices;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfServices)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfServices);
                }
                // A NULL services column reaches the converter as null; the converter alone
                // decides what list, if any, comes back.
                _tmpServices = __checkpointServiceConverter.toCheckpointServiceList(_tmp_1);
                // Constructor arguments follow the same field order as bind positions 1 to 14.
                _item = new Checkpoint(_tmpId,_tmpName,_tmpAddress,_tmpDeputyPhone,_tmpDeputy,_tmpViceDeputy,_tmpViceDeputyPhone,_tmpOnDutyPhone,_tmpWorkingHours,_tmpLat,_tmpLon,_tmpWeb_cam_url,_tmpIsTruckAvailable,_tmpServices);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, so the query goes back to
            // the pool only once no cursor uses it; both steps run even if a read throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up one Checkpoint by id and returns null when no row matches. For
    // getCheckpointInfo(7), the value 7 is bound to the single placeholder, and the row with id 7,
    // if present, is rebuilt the same way as in getAllCheckpoints.
    @Override
    public Checkpoint getCheckpointInfo(final int id) {
        final String _sql = "SELECT * FROM checkpoint_info WHERE id = ?";
        // Pool entry sized for one argument, matching the single question mark in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // SQLite placeholders count from 1, so index 1 is the id in the WHERE clause.
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfDeputyPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "deputyPhone");
            final int _cursorIndexOfDeputy = CursorUtil.getColumnIndexOrThrow(_cursor, "deputy");
            final int _cursorIndexOfViceDeputy = CursorUtil.getColumnIndexOrThrow(_cursor, "viceDeputy");
            final int _cursorIndexOfViceDeputyPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "viceDeputyPhone");
            final int _cursorIndexOfOnDutyPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "onDutyPhone");
            final int _cursorIndexOfWorkingHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workingHours");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            final int _cursorIndexOfWebCamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "web_cam_url");
            final int _cursorIndexOfIsTruckAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isTruckAvailable");
            final int _cursorIndexOfServices = CursorUtil.getColumnIndexOrThrow(_cursor, "services");
            final Checkpoint _result;
            // Only the first row is read; any later rows are ignored.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpDeputyPhone;
                if (_cursor.isNull(_cursorIndexOfDeputyPhone)) {
                    _tmpDeputyPhone = null;
                } else {
                    _tmpDeputyPhone = _cursor.getString(_cursorIndexOfDeputyPhone);
                }
                final String _tmpDeputy;
                if (_cursor.isNull(_cursorIndexOfDeputy)) {
                    _tmpDeputy = null;
                } else {
                    _tmpDeputy = _cursor.getString(_cursorIndexOfDeputy);
                }
                final String _tmpViceDeputy;
                if (_cursor.isNull(_cursorIndexOfViceDeputy)) {
                    _tmpViceDeputy = null;
                } else {
                    _tmpViceDeputy = _cursor.getString(_cursorIndexOfViceDeputy);
                }
                final String _tmpViceDeputyPhone;
                if (_cursor.isNull(_cursorIndexOfViceDeputyPhone)) {
                    _tmpViceDeputyPhone = null;
                } else {
                    _tmpViceDeputyPhone = _cursor.getString(_cursorIndexOfViceDeputyPhone);
                }
                final String _tmpOnDutyPhone;
                if (_cursor.isNull(_cursorIndexOfOnDutyPhone)) {
                    _tmpOnDutyPhone = null;
                } else {
                    _tmpOnDutyPhone = _cursor.getString(_cursorIndexOfOnDutyPhone);
                }
                final String _tmpWorkingHours;
                if (_cursor.isNull(_cursorIndexOfWorkingHours)) {
                    _tmpWorkingHours = null;
                } else {
                    _tmpWorkingHours = _cursor.getString(_cursorIndexOfWorkingHours);
                }
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                final double _tmpLon;
                _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                final String _tmpWeb_cam_url;
                if (_cursor.isNull(_cursorIndexOfWebCamUrl)) {
                    _tmpWeb_cam_url = null;
                } else {
                    _tmpWeb_cam_url = _cursor.getString(_cursorIndexOfWebCamUrl);
                }
                final boolean _tmpIsTruckAvailable;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTruckAvailable);
                _tmpIsTruckAvailable = _tmp != 0;
                final List<CheckpointService> _tmpServices;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfServices)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfServices);
                }
                _tmpServices = __checkpointServiceConverter.toCheckpointServiceList(_tmp_1);
                _result = new Checkpoint(_tmpId,_tmpName,_tmpAddress,_tmpDeputyPhone,_tmpDeputy,_tmpViceDeputy,_tmpViceDeputyPhone,_tmpOnDutyPhone,_tmpWorkingHours,_tmpLat,_tmpLon,_tmpWeb_cam_url,_tmpIsTruckAvailable,_tmpServices);
            } else {
                // No row matched, so callers must handle a null result.
                _result = null;
            }
            return _result;
        } finally {
            // Same clean-up as the list query, run whether or not a row was found.
            _cursor.close();
            _statement.release();
        }
    }
}
