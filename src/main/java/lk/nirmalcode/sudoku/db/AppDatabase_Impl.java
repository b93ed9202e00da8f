/*
 * Implements the Room database for the single puzzles table, which maps PuzzleRecord.
 * createOpenHelper builds a RoomOpenHelper at schema version 2 whose delegate creates, drops and
 * validates the table and forwards create and open events to registered callbacks. The
 * configuration's helper factory then opens the database under the configured name. An
 * InvalidationTracker watches puzzles so observers learn of writes, clearAllTables empties the
 * table, and puzzleRecordDao lazily builds one shared DAO.
 */
package lk.nirmalcode.sudoku.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so that the double-checked creation in puzzleRecordDao publishes a fully built DAO to
   * other threads.
   */
  private volatile PuzzleRecordDao _puzzleRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match the expectations in validateMigration,
        // or opening after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `puzzles` (`id` TEXT NOT NULL, `duration` TEXT, `bestTime` TEXT, `puzzleData` TEXT, `originalPuzzleData` TEXT, `score` INTEGER NOT NULL, `level` TEXT, `completed` INTEGER NOT NULL, `modified` INTEGER, `image` BLOB, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash, the same value passed to RoomOpenHelper below, so a
        // later open can detect a schema that no longer matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a9b20ad12fb6085c1be12f90b5fff6fd\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `puzzles`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is recorded and the invalidation tracker set up before user
        // callbacks run, so those callbacks can already query and have their changes observed.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected table shape: name, type, NOT NULL flag and primary-key position for
        // each column (only id has position 1), with no foreign keys or indices. This shape is
        // compared with what TableInfo.read finds after a migration.
        final HashMap<String, TableInfo.Column> _columnsPuzzles = new HashMap<String, TableInfo.Column>(10);
        _columnsPuzzles.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsPuzzles.put("duration", new TableInfo.Column("duration", "TEXT", false, 0));
        _columnsPuzzles.put("bestTime", new TableInfo.Column("bestTime", "TEXT", false, 0));
        _columnsPuzzles.put("puzzleData", new TableInfo.Column("puzzleData", "TEXT", false, 0));
        _columnsPuzzles.put("originalPuzzleData", new TableInfo.Column("originalPuzzleData", "TEXT", false, 0));
        _columnsPuzzles.put("score", new TableInfo.Column("score", "INTEGER", true, 0));
        _columnsPuzzles.put("level", new TableInfo.Column("level", "TEXT", false, 0));
        _columnsPuzzles.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0));
        _columnsPuzzles.put("modified", new TableInfo.Column("modified", "INTEGER", false, 0));
        _columnsPuzzles.put("image", new TableInfo.Column("image", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPuzzles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPuzzles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPuzzles = new TableInfo("puzzles", _columnsPuzzles, _foreignKeysPuzzles, _indicesPuzzles);
        final TableInfo _existingPuzzles = TableInfo.read(_db, "puzzles");
        // Any difference, such as a missing column or changed nullability, aborts with both shapes
        // in the message.
        if (! _infoPuzzles.equals(_existingPuzzles)) {
          throw new IllegalStateException("Migration didn't properly handle puzzles(lk.nirmalcode.sudoku.db.PuzzleRecord).\n"
                  + " Expected:\n" + _infoPuzzles + "\n"
                  + " Found:\n" + _existingPuzzles);
        }
      }
    }, "a9b20ad12fb6085c1be12f90b5fff6fd", "7cb1c5c6cb97def31b5dc533e16535d6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "puzzles");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction so it commits as one unit.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `puzzles`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint moves pages into the main file. VACUUM,
      // which SQLite refuses inside a transaction, runs only when no outer transaction is still
      // open on this connection.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PuzzleRecordDao puzzleRecordDao() {
    // Fast path without locking; the synchronized re-check means only one PuzzleRecordDao_Impl is
    // created even when threads race here.
    if (_puzzleRecordDao != null) {
      return _puzzleRecordDao;
    } else {
      synchronized(this) {
        if(_puzzleRecordDao == null) {
          _puzzleRecordDao = new PuzzleRecordDao_Impl(this);
        }
        return _puzzleRecordDao;
      }
    }
  }
}
