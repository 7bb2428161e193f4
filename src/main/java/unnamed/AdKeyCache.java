/*
 * Parses two JSON arrays of key ids: one is searched by position and one is walked as a rotating
 * sequence. nextSequenceKey cycles through the sequence list with a cursor kept between calls.
 * nextKeyIdAfter finds the id that follows a given one in the first list, wrapping to the start.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdKeyCache {
    private String id;
    private ArrayList<String> keyIdArray = new ArrayList<>();
    private ArrayList<String> keyIdSequence = new ArrayList<>();
    /**
     * Starts at -1 so that the first nextSequenceKey call yields index 0.
     */
    private int sequence = -1;

    public AdKeyCache(String id, String keyIdArrayStr, String keyIdSequenceStr) {
        this.id = id;
        // Both arrays are parsed in one try block. A parse error is logged and the lists keep only
        // what was added before it, so callers may see empty lists rather than an exception.
        try {
            JSONArray keyIds = new JSONArray(keyIdArrayStr);
            for (int i = 0; i < keyIds.length(); i++) {
                keyIdArray.add(keyIds.getString(i));
            }
            JSONArray keySequence = new JSONArray(keyIdSequenceStr);
            for (int i = 0; i < keySequence.length(); i++) {
                keyIdSequence.add(keySequence.getString(i));
            }
        } catch (Exception e) {
            Log.e("AdCache", "AdCache parse json error, keysJson = " + keyIdArrayStr, e);
        }
    }

    public String nextSequenceKey() {
        sequence++;
        // Wraps to 0 past the end, so with size 3 successive calls give indices 0, 1, 2, 0. With
        // an empty sequence the index stays 0 and the method returns null.
        if (sequence >= keyIdSequence.size()) {
            sequence = 0;
        }
        String keyId = null;
        if (sequence < keyIdSequence.size()) {
            keyId = keyIdSequence.get(sequence);
        }
        return keyId;
    }

    public String nextKeyIdAfter(String keyId) {
        // An id that is not found and an id found in last position both end at index 0. With [a,
        // b, c], asking after c or after an unknown id yields a. keyId must be non-null.
        int index = 0;
        for (int i = 0; i < keyIdArray.size(); i++) {
            if (keyId.equals(keyIdArray.get(i))) {
                index =  i + 1;
                break;
            }
        }
        if (index >= keyIdArray.size()) {
            index = 0;
        }
        String result = null;
        if (index < keyIdArray.size()) {
            result = keyIdArray.get(index);
        }
        return result;
    }

    @Override
    public String toString() {
        return "AdCache{" +
                "id='" + id + '\'' +
                ", keyIdArray=" + keyIdArray +
                ", keyIdSequence=" + keyIdSequence +
                ", sequence=" + sequence +
                '}';
    }

    public ArrayList<String> getKeyIdArray() {
        return keyIdArray;
    }

    public ArrayList<String> getKeyIdSequence() {
        return keyIdSequence;
    }
}
