/*
 * Debug screen that loads the game's saved board from game.json in the app's files directory into
 * a 7×7 grid of text fields, along with ball-count and row-index fields, and loads four counters
 * from Cocos2dx user defaults into their own fields. Each grid cell holds "type:score" text, and
 * editing a cell recolors it through updateBoxColor. Pressing save writes the fields back and
 * finishes the activity with RESULT_OK. The board goes into the same JSON object that was loaded,
 * which is then rewritten in full to the file, and the counters go back into user defaults.
 * gameData is shared between loading and saving, so the board is saved only when it was loaded and
 * parsed.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ballz.brick.breaker.game.dbzq.m.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class DebugActivity extends Activity
{
    private EditText ballsEdt;
    private EditText levelEdt;
    private EditText[][] boxEdts;
    /**
     * Row i of the grid uses the ids numbered 7 − i, so grid row 0 is filled from the box_7_*
     * views and row 6 from box_1_*; column j uses the ids ending in j + 1.
     */
    private int[][] boxIds = {
            {R.id.box_7_1, R.id.box_7_2, R.id.box_7_3, R.id.box_7_4, R.id.box_7_5, R.id.box_7_6, R.id.box_7_7},
            {R.id.box_6_1, R.id.box_6_2, R.id.box_6_3, R.id.box_6_4, R.id.box_6_5, R.id.box_6_6, R.id.box_6_7},
            {R.id.box_5_1, R.id.box_5_2, R.id.box_5_3, R.id.box_5_4, R.id.box_5_5, R.id.box_5_6, R.id.box_5_7},
            {R.id.box_4_1, R.id.box_4_2, R.id.box_4_3, R.id.box_4_4, R.id.box_4_5, R.id.box_4_6, R.id.box_4_7},
            {R.id.box_3_1, R.id.box_3_2, R.id.box_3_3, R.id.box_3_4, R.id.box_3_5, R.id.box_3_6, R.id.box_3_7},
            {R.id.box_2_1, R.id.box_2_2, R.id.box_2_3, R.id.box_2_4, R.id.box_2_5, R.id.box_2_6, R.id.box_2_7},
            {R.id.box_1_1, R.id.box_1_2, R.id.box_1_3, R.id.box_1_4, R.id.box_1_5, R.id.box_1_6, R.id.box_1_7},
    };

    private EditText goldEdt;
    private EditText hammerEdt;
    private EditText reflectionEdt;
    private EditText rollbackEdt;

    /**
     * Holds the parsed file from loadGameData and stays null if the read or parse fails;
     * saveGameData then skips writing the board and the file.
     */
    private JSONObject gameData = null;
    /**
     * Replaced in onCreate by a path under getFilesDir() before any read or write.
     */
    private String mFilePath = "/data/user/0/com.example.app/files/game.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilePath = this.getFilesDir().getAbsolutePath() + "/game.json";
        Log.d("DebugActivity", "onCreate mFilePath = " + mFilePath);
        setContentView(R.layout.activity_debug);
        ballsEdt = (EditText) findViewById(R.id.debug_balls_edt);
        levelEdt = (EditText) findViewById(R.id.debug_level_edt);

        // Fixed at 7×7 to match boxIds; loadGameData and saveGameData index it with the same i
        // (displayed row) and j (column).
        boxEdts = new EditText[7][7];
        for (int i = 0; i < 7; i ++) {
            for (int j = 0; j < 7; j ++) {
                boxEdts[i][j] = (EditText) findViewById(boxIds[i][j]);
                // Captured in a final local so each watcher recolors the field it is attached to.
                final EditText boxEdt = boxEdts[i][j];
                boxEdts[i][j].addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only text that splits into exactly two parts is recolored. "1:5" gives
                        // status 1, power 5 and the box color, while "1:" splits to one part and
                        // leaves the color as it was. A part that is not an int becomes -1, so
                        // "x:3" shows the error color.
                        String strArray[] = s.toString().split(":");
                        if (strArray!= null && strArray.length == 2) {
                            int status = parseIntOrDefault(strArray[0], -1);
                            int power = parseIntOrDefault(strArray[1], -1);
                            updateBoxColor(status, power, boxEdt);
                        }
                    }
                });
            }
        }

        Button saveBtn = (Button) findViewById(R.id.debug_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors inside saveGameData are logged there and not rethrown, so RESULT_OK is
                // set in every case.
                saveGameData();
                setResult(RESULT_OK);
                finish();
            }
        });

        goldEdt = (EditText) findViewById(R.id.debug_gold_edt);
        hammerEdt = (EditText) findViewById(R.id.debug_hammer_edt);
        reflectionEdt = (EditText) findViewById(R.id.debug_reflection_edt);
        rollbackEdt = (EditText) findViewById(R.id.debug_rollback_edt);

        // Runs last because it fills every field found above; its setText calls on the grid also
        // fire the watchers.
        loadGameData();
    }

    /**
     * Integer.valueOf throws on empty text, non-digits or values outside the int range. Any such
     * exception is logged and defaultVal is returned, so "" gives defaultVal and "-7" gives -7.
     */
    private int parseIntOrDefault(String numStr, int defaultVal) {
        int result = defaultVal;
        try {
            result = Integer.valueOf(numStr);
        } catch (Exception e) {
            Log.e("DebugActivity", "strToInt error, numStr = " + numStr, e);
        }
        return result;
    }

    private void loadGameData() {
        try {
            // A missing or unreadable file yields an empty string, which the JSONObject
            // constructor rejects, so the catch below handles it and the grid stays blank.
            String data = readFileString(mFilePath);
            if(data != null)
            {
                gameData = new JSONObject(data);
                int totalBall = gameData.getInt("totalBalls");
                int rowIndex = gameData.getInt("rowIndex");
                levelEdt.setText(String.format(Locale.ENGLISH, "%d", rowIndex));
                // boxRowArray holds 8 rows as a ring; this is the slot of the first displayed row
                int newFirstLevelIndex = (rowIndex + 2) % 8;

                ballsEdt.setText(String.format(Locale.ENGLISH, "%d", totalBall));

                JSONArray boxArray = gameData.getJSONArray("boxRowArray");
                for (int i = 0; i < 7; i ++) {
                    // Example: rowIndex 10 gives first slot (10 + 2) % 8 = 4, so grid rows 0–6
                    // read slots 4, 5, 6, 7, 0, 1, 2 and slot 3 is not shown. A rowIndex below -2
                    // gives a negative remainder, and the lookup throws.
                    JSONArray levelArray = boxArray.getJSONArray((newFirstLevelIndex + i) % 8);
                    // The column count comes from the stored row, so a row longer than 7 throws on
                    // boxEdts and stops filling the remaining cells; because the catch ends before
                    // the counters, they still load.
                    for (int j = 0; j < levelArray.length(); j ++) {
                        JSONObject boxObj = levelArray.getJSONObject(j);
                        int status = boxObj.getInt("type");
                        int power = boxObj.getInt("score");
                        // Written as "type:score", the format that the watcher and saveGameData
                        // parse back.
                        boxEdts[i][j].setText(String.format(Locale.ENGLISH, "%d:%d", status, power));
                        updateBoxColor(status, power, boxEdts[i][j]);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DebugActivity", "readGameData error", e);
        }

        // Read after the board and outside its try, so the counters show even when the file is
        // missing; absent keys show 0 gold and 1 of each prop.
        int gold = Cocos2dxHelper.getIntegerForKey("GOLD", 0);
        int hammer = Cocos2dxHelper.getIntegerForKey("PROPS_HAMMER_COUNTER", 1);
        int reflection = Cocos2dxHelper.getIntegerForKey("PROPS_REFLECTION_COUNTER", 1);
        int rollback = Cocos2dxHelper.getIntegerForKey("PROPS_ROLLBACK_COUNTER", 1);
        goldEdt.setText(String.format(Locale.ENGLISH, "%d", gold));
        hammerEdt.setText(String.format(Locale.ENGLISH, "%d", hammer));
        reflectionEdt.setText(String.format(Locale.ENGLISH, "%d", reflection));
        rollbackEdt.setText(String.format(Locale.ENGLISH, "%d", rollback));

    }

    private void updateBoxColor(int status, int power, EditText boxEdt) {
        if (status == 0) { // 空
            boxEdt.setBackgroundResource(R.color.color_empty);
        } else if (status == 1) { // box
            // A box with score 0 or less is drawn in the empty color.
            if (power > 0) {
                boxEdt.setBackgroundResource(R.color.color_box);
            } else {
                boxEdt.setBackgroundResource(R.color.color_empty);
            }
        } else if (status == 2) { // prop
            boxEdt.setBackgroundResource(R.color.color_new_ball);
        } else {
            boxEdt.setBackgroundResource(R.color.color_error);
        }
    }

    private String readFileString(String path) {
        // Starts as "" and keeps that value when opening or reading fails, so callers get an empty
        // string, not null.
        String data = "";
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            // The buffer is sized by available(), the byte count the stream reports for the file;
            // the bytes are decoded with the platform default charset.
            byte[] buff = new byte[in.available()];
            in.read(buff, 0, in.available());
            data = new String(buff);
        } catch (Exception e) {
            Log.e("DebugActivity", "readString error", e);
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.e("DebugActivity", "readString close in error", e);
                }
            }
        }

        return data;
    }

    private void saveGameData() {
        // The board is saved only when loadGameData parsed the file; otherwise only the counters
        // below are stored.
        if (gameData != null) {
            try {
                String totalBallStr = ballsEdt.getText().toString();
                String levelStr = levelEdt.getText().toString();
                Log.d("DebugActivity", "saveGameData totalBallStr = " + totalBallStr + " levelStr = " + levelStr);
                // Any exception from here to the write aborts the whole file update and leaves
                // game.json unchanged, for example a blank field, or a cell with no ":" whose
                // strArray[1] is missing; the counters are still saved.
                int newTotalBall = Integer.valueOf(totalBallStr);
                int newRowIndex = Integer.valueOf(levelStr);

                gameData.remove("totalBalls");
                gameData.remove("rowIndex");
                gameData.put("totalBalls", newTotalBall);
                gameData.put("rowIndex", newRowIndex);

                // Uses the same slot mapping as loadGameData, so with an unchanged row index each
                // grid row returns to the slot it was read from; a changed row index shifts the
                // board into new slots.
                int newFirstLevelIndex = (newRowIndex + 2) % 8;

                // The ring is rebuilt rather than edited, so each cell object has only type and
                // score, while the other top-level keys of gameData are kept.
                JSONArray levelArray = new JSONArray();
                for (int i = 0; i < 7; i ++) {
                    int rowIndex = (newFirstLevelIndex + i) % 8;
                    JSONArray boxArray = new JSONArray();
                    for (int j = 0; j < 7; j ++) {
                        String numsStr = boxEdts[i][j].getText().toString();
                        String strArray[] = numsStr.split(":");
                        int status = Integer.valueOf(strArray[0]);
                        int power = Integer.valueOf(strArray[1]);
                        JSONObject boxObj = new JSONObject();
                        boxObj.put("type", status);
                        boxObj.put("score", power);
                        boxArray.put(j, boxObj);
                    }
                    Log.d("DebugActivity", "rowIndex = " + rowIndex + " boxArray = " + boxArray);
                    // JSONArray.put(index, value) pads with nulls up to the index, so slots can be
                    // filled out of order: for first slot 4, rows go to slots 4, 5, 6, 7, then 0,
                    // 1, 2.
                    levelArray.put(rowIndex, boxArray);
                }

                // The one slot that is not shown, here (4 + 7) % 8 = 3, gets a row of seven cells
                // with type 0 and score 0, so all eight slots are set.
                int emptyRowIndex = (newFirstLevelIndex + 7) % 8;
                JSONArray boxArray = new JSONArray();
                for (int i = 0; i < 7; i ++) {
                    JSONObject boxObj = new JSONObject();
                    boxObj.put("type", 0);
                    boxObj.put("score", 0);
                    boxArray.put(i, boxObj);
                }
                Log.d("DebugActivity", "rowIndex = " + emptyRowIndex + " boxArray = " + boxArray);
                levelArray.put(emptyRowIndex, boxArray);

                gameData.remove("boxRowArray");
                gameData.put("boxRowArray", levelArray);

                String newGameStr = gameData.toString();
                Log.d("DebugActivity", "newGameStr = " + newGameStr);
                writeFileString(mFilePath, newGameStr);
            } catch (Exception e) {
                Log.e("DebugActivity", "saveGameData error", e);
            }
        }

        // A cleared or mistyped counter keeps its stored value.
        int newGold = parseIntOrDefault(goldEdt.getText().toString(), Cocos2dxHelper.getIntegerForKey("GOLD", 0));
        int newHammer = parseIntOrDefault(hammerEdt.getText().toString(), Cocos2dxHelper.getIntegerForKey("PROPS_HAMMER_COUNTER", 1));
        int newReflection = parseIntOrDefault(reflectionEdt.getText().toString(), Cocos2dxHelper.getIntegerForKey("PROPS_REFLECTION_COUNTER", 1));
        int newRollback = parseIntOrDefault(rollbackEdt.getText().toString(), Cocos2dxHelper.getIntegerForKey("PROPS_ROLLBACK_COUNTER", 1));
        // All four keys are written back even when their fields were not edited.
        Cocos2dxHelper.setIntegerForKey("GOLD", newGold);
        Cocos2dxHelper.setIntegerForKey("PROPS_HAMMER_COUNTER", newHammer);
        Cocos2dxHelper.setIntegerForKey("PROPS_REFLECTION_COUNTER", newReflection);
        Cocos2dxHelper.setIntegerForKey("PROPS_ROLLBACK_COUNTER", newRollback);
    }

    private String writeFileString(String path, String data) {
        FileOutputStream out = null;
        try {
            // Opened with append false, so the file is truncated and replaced by the new JSON,
            // encoded with the platform default charset.
            out = new FileOutputStream(path, false);
            byte[] buff = data.getBytes();
            out.write(buff, 0, buff.length);
            out.flush();
        } catch (Exception e) {
            Log.e("DebugActivity", "saveFileString error", e);
        } finally {
            if(out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Log.e("DebugActivity", "saveFileString close in error", e);
                }
            }
        }

        // Always returns an empty string; failures are only logged.
        return "";
    }
}
