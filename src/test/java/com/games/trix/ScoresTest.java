/*
 * Tests how FirebaseManager writes and reads player records under "game". Records are written
 * directly through GAME and read back with record(). What the native game receives is taken from
 * the "NativeGame" log. The database hands whole numbers back as Long, hence the L literals in the
 * expected maps.
 */
package com.games.trix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.games.trix.firebase.FirebaseManager;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ScoresTest extends AppTestBase {
    /**
     * Built once when the class loads and shared by every test; finish() removes its contents
     * after each test.
     */
    private static final DatabaseReference GAME = FirebaseDatabase.getInstance().getReference("game");

    /** The uid that the activity's preferences hold from an earlier sign-in. */
    private static void storeUid(String uid) {
        // Activity.getPreferences uses the activity's local class name as the file name, so
        // AppActivity reads this file; commit() writes it before launch().
        RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE)
                .edit().putString("uid", uid).commit();
    }

    private static List<String> setDataCallbacks() throws InterruptedException {
        List<String> lines = log("NativeGame");
        // The log also holds other native calls; only the data callbacks are kept.
        lines.removeIf(line -> !line.startsWith("nativeSetDataCallback"));
        return lines;
    }

    @Test
    public void saveScoreWritesTheFourValues() throws Exception {
        launch();
        FirebaseManager.nativeSaveScore("s1", 3, 2, 1, 40);

        assertEquals(Map.of("win", 3L, "lose", 2L, "streak", 1L, "points", 40L), record("s1"));
    }

    @Test
    public void playerDataIsSentWithDefaultsAndMissingFieldsAreWrittenBack() throws Exception {
        storeUid("p1");
        launch();
        GAME.child("p1").child("points").setValue(40);

        // The same two-digit day/month/four-digit year pattern the record is expected to hold.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        List<String> sent = setDataCallbacks();
        // The first call carries win, lose and streak as 0, the stored 40 points and an empty
        // lastseen; a later call carries today's date once it has been written back.
        assertEquals("nativeSetDataCallback: 0, 0, 0, 40, ", sent.get(0));
        assertTrue(sent.contains("nativeSetDataCallback: 0, 0, 0, 40, " + today));
        assertEquals(Map.of("win", 0L, "lose", 0L, "streak", 0L, "points", 40L, "lastseen", today), record("p1"));
    }

    @Test
    public void playerDataIsSentOnlyForTheStoredUidIgnoringCase() throws Exception {
        launch();
        GAME.child("a1").child("points").setValue(5);
        // With no stored uid, a change to any player sends nothing.
        assertEquals(List.of(), setDataCallbacks());
        finish();

        storeUid("A2");
        launch();
        GAME.child("b1").child("points").setValue(6);
        // b1 does not match the stored uid, so it gets no callback and no defaults written, as the
        // next line checks.
        assertEquals(List.of(), setDataCallbacks());
        assertEquals(Map.of("points", 6L), record("b1"));
        GAME.child("a2").child("points").setValue(7);
        // "a2" matches "A2" only when case is ignored; get(0) is its line because the earlier
        // checks found none in this test's log.
        assertEquals("nativeSetDataCallback: 0, 0, 0, 7, ", setDataCallbacks().get(0));
    }

    @Test
    public void leaderboardKeepsTheTenWithMostPointsAscendingLeavingOutNamelessPlayers() throws Exception {
        // t1 to t12 get 10 to 120 points.
        for (int i = 1; i <= 12; i++) {
            GAME.child("t" + i).setValue(Map.of("username", "Player " + i, "win", i, "lose", 1, "streak", 0, "points", i * 10));
        }
        GAME.child("nameless").setValue(Map.of("win", 0, "lose", 0, "streak", 0, "points", 1000));
        GAME.child("half").setValue(Map.of("username", "Half", "points", 115));
        launch();
        idle();
        FirebaseManager manager = FirebaseManager.instance();

        // The ten with most points are nameless (1000), t12 (120), half (115) and t11 down to t5
        // (110 to 50); leaving out nameless, which has no username, leaves nine, in ascending
        // order of points.
        List<String> expected = List.of("t5", "t6", "t7", "t8", "t9", "t10", "t11", "half", "t12");
        assertEquals(expected, manager.topUserList);
        List<String> listed = new ArrayList<>();
        manager.topScores.forEach(game -> listed.add(game.userId));
        assertEquals(expected, listed);
        // half had only a username and points; its missing win, lose and streak are written back
        // as 0.
        assertEquals(Map.of("username", "Half", "win", 0L, "lose", 0L, "streak", 0L, "points", 115L), record("half"));

        FirebaseManager.nativeGetTopScores();
        List<String> sent = log("NativeGame");
        // A count line comes first, then one line per player as id, name, win, lose, streak,
        // points in list order, so index 1 is t5 and index 9 is t12.
        assertEquals("nativeTopScoresCallback: 9", sent.get(0));
        assertEquals("t5, Player 5, 5, 1, 0, 50", sent.get(1));
        assertEquals("half, Half, 0, 0, 0, 115", sent.get(8));
        assertEquals("t12, Player 12, 12, 1, 0, 120", sent.get(9));

        // a player who enters the top ten takes its place in the order
        GAME.child("t13").setValue(Map.of("username", "Player 13", "win", 13, "lose", 1, "streak", 0, "points", 130));
        idle();
        // t13 (130) pushes t5 (50) out of the ten; nameless keeps its place among the ten but is
        // still not listed.
        assertEquals(List.of("t6", "t7", "t8", "t9", "t10", "t11", "half", "t12", "t13"), manager.topUserList);
    }
}
