/*
 * Persists one game as a single string in a private SharedPreferences file: save stores the
 * engine's serialized form under one key, load turns it back into an engine, and saving null or
 * calling clear removes it.
 */
package cloud.tellevel.melnitsa.data;

import android.content.Context;
import android.content.SharedPreferences;

import cloud.tellevel.melnitsa.engine.GameEngine;

public class GameStore {

    private static final String PREFS_NAME = "melnitsa_state";
    private static final String KEY_STATE = "state";

    private final SharedPreferences preferences;

    public GameStore(Context context) {
        // Uses the application context so the store keeps no reference to the caller's activity.
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void save(GameEngine engine) {
        if (engine == null) {
            clear();
            return;
        }
        preferences.edit().putString(KEY_STATE, engine.serialize()).apply();
    }

    public GameEngine load() {
        String data = preferences.getString(KEY_STATE, null);
        if (data == null) {
            return null;
        }
        return GameEngine.deserialize(data);
    }

    public void clear() {
        preferences.edit().remove(KEY_STATE).apply();
    }

    public boolean hasSaved() {
        String data = preferences.getString(KEY_STATE, null);
        // An empty stored string also counts as no save.
        return data != null && !data.isEmpty();
    }
}
