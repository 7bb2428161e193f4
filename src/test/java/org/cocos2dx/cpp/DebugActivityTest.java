/*
 * Tests the debug screen that edits the saved game and the stored counters. writeGame writes
 * game.json with 8 ring slots of 7 boxes. The screen shows the slots in an order set by rowIndex
 * and colours edited cells by their type. Its save button writes boxes and counters back, sets
 * RESULT_OK and finishes. Further tests cover a missing game file and cleared or mistyped counter
 * fields.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import com.ballz.brick.breaker.game.dbzq.m.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameHarness.ShadowAdPlayer.class, GameHarness.ShadowBillingHelper.class})
public class DebugActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // The file the debug screen reads at start and writes on save; tests check its presence and
    // content directly.
    private final File gameFile = new File(app.getFilesDir(), "game.json");

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private int background(EditText edit) {
        // The cast holds only while the screen colours cells with a plain ColorDrawable.
        return ((ColorDrawable) edit.getBackground()).getColor();
    }

    /**
     * Slot s of the ring, cell c, holds a box with score s * 10 + c.
     */
    private void writeGame(int rowIndex) throws Exception {
        // Every box gets type 1 and score s * 10 + c; slot 3, cell 4 has score 34, so any shown
        // cell reveals its slot and column.
        JSONArray rows = new JSONArray();
        for (int s = 0; s < 8; s++) {
            JSONArray row = new JSONArray();
            for (int c = 0; c < 7; c++) {
                row.put(new JSONObject().put("type", 1).put("score", s * 10 + c));
            }
            rows.put(row);
        }
        // totalBalls 50 and rowIndex appear as the balls and level fields.
        JSONObject game = new JSONObject().put("totalBalls", 50).put("rowIndex", rowIndex).put("boxRowArray", rows);
        try (FileOutputStream out = new FileOutputStream(gameFile)) {
            out.write(game.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void showsTheRingFromItsOffsetRecoloursEditsAndSavesThemBack() throws Exception {
        GameHarness.startGame(null);
        writeGame(7);
        // The counters live in the engine's key-value storage, apart from game.json.
        Cocos2dxHelper.setIntegerForKey("GOLD", 500);
        Cocos2dxHelper.setIntegerForKey("PROPS_HAMMER_COUNTER", 4);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();

        // rowIndex 7: the top grid line shows slot (7 + 2) % 8 = 1, the bottom one slot 7
        assertEquals("1:10", text(debug, R.id.box_7_1));
        // The bottom line, cell 7, shows slot 7's last box: type 1, score 7 * 10 + 6 = 76.
        assertEquals("1:76", text(debug, R.id.box_1_7));
        assertEquals("50", text(debug, R.id.debug_balls_edt));
        assertEquals("7", text(debug, R.id.debug_level_edt));
        assertEquals("500", text(debug, R.id.debug_gold_edt));
        assertEquals("4", text(debug, R.id.debug_hammer_edt));
        // Reflection was never set, yet it shows 1, its default on this screen.
        assertEquals("1", text(debug, R.id.debug_reflection_edt));

        EditText newBall = debug.findViewById(R.id.box_7_1);
        // Type 2 gives the new-ball colour; the cell shows slot 1, cell 0.
        newBall.setText("2:0");
        assertEquals(app.getColor(R.color.color_new_ball), background(newBall));
        EditText error = debug.findViewById(R.id.box_7_2);
        // Type 9 gets the error colour, but the save below still writes type 9.
        error.setText("9:1");
        assertEquals(app.getColor(R.color.color_error), background(error));
        ((EditText) debug.findViewById(R.id.debug_gold_edt)).setText("750");

        debug.findViewById(R.id.debug_save_btn).performClick();

        JSONArray rows = new JSONObject(new String(Files.readAllBytes(gameFile.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("boxRowArray");
        assertEquals(2, rows.getJSONArray(1).getJSONObject(0).getInt("type"));
        assertEquals(9, rows.getJSONArray(1).getJSONObject(1).getInt("type"));
        // Cells left alone keep their score, here 76 in slot 7, cell 6.
        assertEquals(76, rows.getJSONArray(7).getJSONObject(6).getInt("score"));
        // the hidden slot after the last shown line is reset to empty boxes
        assertEquals(0, rows.getJSONArray(0).getJSONObject(3).getInt("type"));
        assertEquals(0, rows.getJSONArray(0).getJSONObject(3).getInt("score"));
        // The edited gold field is stored as 750.
        assertEquals(750, Cocos2dxHelper.getIntegerForKey("GOLD", 0));
        // Saving closes the screen with RESULT_OK.
        assertTrue(debug.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(debug).getResultCode());
    }

    @Test
    public void withoutAGameFileTheCountersStillLoadAndSave() {
        GameHarness.startGame(null);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();

        // Gold was never set and shows 0, while rollback shows its default 1.
        assertEquals("0", text(debug, R.id.debug_gold_edt));
        assertEquals("1", text(debug, R.id.debug_rollback_edt));
        ((EditText) debug.findViewById(R.id.debug_rollback_edt)).setText("6");
        debug.findViewById(R.id.debug_save_btn).performClick();

        // The edited rollback value is saved even though no game file exists.
        assertEquals(6, Cocos2dxHelper.getIntegerForKey("PROPS_ROLLBACK_COUNTER", 1));
        // Hammer was never set, but the 1 the screen showed is saved back.
        assertEquals(1, Cocos2dxHelper.getIntegerForKey("PROPS_HAMMER_COUNTER", 0));
        // Saving without a game file does not create one.
        assertFalse(gameFile.exists());
    }

    @Test
    public void aClearedOrMistypedCounterKeepsItsValueAndTheScreenStillCloses() {
        GameHarness.startGame(null);
        Cocos2dxHelper.setIntegerForKey("GOLD", 500);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ((EditText) debug.findViewById(R.id.debug_gold_edt)).setText("");
        ((EditText) debug.findViewById(R.id.debug_hammer_edt)).setText("x");
        ((EditText) debug.findViewById(R.id.debug_reflection_edt)).setText("3");

        debug.findViewById(R.id.debug_save_btn).performClick();

        // An empty gold field leaves the stored 500 in place.
        assertEquals(500, Cocos2dxHelper.getIntegerForKey("GOLD", 0));
        // "x" is not a number, so the hammer counter ends as 1, the value the screen started with.
        assertEquals(1, Cocos2dxHelper.getIntegerForKey("PROPS_HAMMER_COUNTER", 0));
        // A valid field is saved even when other fields are bad.
        assertEquals(3, Cocos2dxHelper.getIntegerForKey("PROPS_REFLECTION_COUNTER", 1));
        // Bad fields do not stop the screen from finishing with RESULT_OK.
        assertTrue(debug.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(debug).getResultCode());
    }
}
