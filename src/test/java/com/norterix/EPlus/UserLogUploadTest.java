/*
 * Covers the event log path: EPlusTracker takes events, UserLogDBHelper keeps the overflow in the
 * SQLite table userlog_eplustable, and UserLogCollector's timer uploads them in batches to a
 * StandInServer. The first test points the Session at the server, then sends 31 events and checks
 * the table before and after the upload and what the server received. The second test sends one
 * event through insertLogs and popLogs to check that the referrer survives. storedRows counts the
 * table's rows and waitFor polls the server's log list.
 */
package com.norterix.EPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.norterix.entity.Session;
import com.norterix.entity.model.EPlus;
import com.norterix.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Events are buffered, overflow into SQLite, and are uploaded to the server in batches. */
@RunWith(RobolectricTestRunner.class)
public class UserLogUploadTest {

    @Test
    public void eventsOverflowIntoTheDatabaseAndAreUploadedInBatches() throws Exception {
        StandInServer server = new StandInServer(0, StandInServer.defaultSeed()).start();
        try {
            Session session = Session.getInstance();
            // The session's referrer is set to the server's user action URL and its interval to
            // one second before the tracker is initialised with the session's context.
            session.setReferrer(server.userActionUrl());
            session.setLogIntervalSeconds(1);
            EPlusTracker.getInstance().init(session.getApplicationContext());

            // 31 events with a batch of 30: 16 move to the table, 15 stay in memory
            for (int i = 0; i < 31; i++) {
                EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.banner.click"));
            }
            // an event without a code is not kept
            EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent(""));
            // The event with an empty code adds no row, so the count is still the 16 from the 31
            // clicks.
            assertEquals(16, storedRows());

            UserLogCollector.startTimer();
            // The timer is stopped only after all 31 logs arrived or 15 s passed; a timeout does
            // not fail here, so the size check below reports it.
            waitFor(server, 31);
            UserLogCollector.stopTimer();

            assertEquals(31, server.userLogs.size());
            // a full batch (15 from memory, 15 from the table), then the last one
            assertEquals(2, Collections.frequency(server.calls, "norterix.uas.app.loglist.add"));
            JsonObject first = server.userLogs.get(0);
            assertEquals("page.home", first.get("ygm_action_page").getAsString());
            assertEquals("ygm.home.banner.click", first.get("ygm_action_code").getAsString());
            // Only the shape of posttime is checked: four-digit year, then month, day, hour,
            // minute and second as two digits each.
            assertTrue(first.get("posttime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            assertTrue(server.rejected.isEmpty());
            // The upload drains the table as well as the memory buffer.
            assertEquals(0, storedRows());
        } finally {
            // Runs even when an assertion fails, so the server is always stopped.
            server.stop();
        }
    }

    @Test
    public void aStoredEventKeepsItsReferrer() {
        EPlus event = EPlusTracker.createHomeEvent("ygm.home.banner.click");
        event.setReferrer("ygm.web.view");
        // One row written and one popped, so the popped list must hold exactly this event with its
        // referrer.
        UserLogDBHelper.insertLogs(Collections.singletonList(event));
        List<EPlus> stored = UserLogDBHelper.popLogs(1);
        assertEquals(1, stored.size());
        assertEquals("ygm.web.view", stored.get(0).getReferrer());
    }

    private static int storedRows() {
        SQLiteDatabase db = UserLogDBHelper.getInstance().getReadableDatabase();
        // The cursor is closed by try-with-resources; count(*) always yields one row, so
        // moveToFirst and getInt(0) read the count even when the table is empty.
        try (Cursor cursor = db.rawQuery("select count(*) from userlog_eplustable", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * Polls every 100 ms until the server holds count logs or 15 s pass, and returns without
     * failing either way.
     */
    private static void waitFor(StandInServer server, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (server.userLogs.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
    }
}
