/*
 * Runs one of two event-store lookups for a SendContext, chosen by the kind byte given at
 * construction. Kind 0 works directly on the SQLite database inside a transaction and reports
 * whether any events row belongs to the context. Any other kind wraps the same database and
 * context in an EventLoader and returns whatever the database's runGuarded yields for it.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class EventQuery implements GuardedAction {
   public final byte kind;
   public final UploadManager store;
   public final SendContext event;

   public EventQuery(UploadManager store, SendContext event, byte kind) {
      this.kind = kind;
      this.store = store;
      this.event = event;
   }

   @Override
   public final Object execute() {
      byte kind = this.kind;
      SendContext event = this.event;
      UploadManager store = this.store;
      boolean found = false;
      // Kind 0 answers false when findContextId finds no id for the context, and otherwise whether
      // at least one events row references that id.
      switch (kind) {
         case 0:
            EventDatabase eventDatabase = store.eventDatabase;
            SQLiteDatabase db = eventDatabase.getDatabase();
            db.beginTransaction();

            Object result;
            try {
               Long contextId = EventDatabase.findContextId(db, event);
               if (contextId == null) {
                  result = false;
               } else {
                  // LIMIT 1 stops at the first match, since only existence matters.
                  Cursor cursor = eventDatabase.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});

                  try {
                     found = cursor.moveToNext();
                  } finally {
                     cursor.close();
                  }

                  result = found;
               }

               // Marked successful only when no exception was thrown, so endTransaction in the
               // finally block commits then and rolls back otherwise.
               db.setTransactionSuccessful();
            } finally {
               db.endTransaction();
            }

            return result;
         default:
            store.eventDatabase.getClass();
            return store.eventDatabase.runGuarded(new EventLoader(store.eventDatabase, event, (byte) 0));
      }
   }
}
