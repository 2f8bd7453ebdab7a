/*
 * Tests Cell's JSON form: a generator cell and an item cell written with toJson and read back with
 * fromJson keep their fields, and fromJson throws JSONException for null input and for objects
 * with missing or out-of-range fields.
 */
package cloud.tellevel.melnitsa.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class CellTest {

    /**
     * A null string passes a null JSONObject to fromJson, so null input must also raise
     * JSONException.
     */
    private static void rejected(String json) {
        assertThrows(JSONException.class, () -> Cell.fromJson(json == null ? null : new JSONObject(json)));
    }

    @Test
    public void generatorStateSurvivesTheRoundTrip() throws JSONException {
        Cell generator = Cell.generator(1);
        generator.charges = 2;
        generator.readyAt = 90_000L;
        Cell read = Cell.fromJson(generator.toJson());
        assertEquals(Cell.GENERATOR, read.kind);
        assertEquals(1, read.generatorChain);
        assertEquals(2, read.charges);
        assertEquals(90_000L, read.readyAt);
        Cell item = Cell.fromJson(Cell.item(3, 4).toJson());
        assertEquals(3, item.chain);
        assertEquals(4, item.level);
    }

    @Test
    public void fromJsonRejectsWhatNoCellHolds() {
        rejected(null);
        // Each case below is one malformed object: empty, an unrecognised "k", out-of-range "c" or
        // "l", a missing "l", or negative or too-large generator fields.
        rejected("{}");
        rejected("{\"k\": 3}");
        rejected("{\"k\": 1, \"c\": 4, \"l\": 1}");
        rejected("{\"k\": 1, \"c\": 0, \"l\": 5}");
        rejected("{\"k\": 1, \"c\": 0}");
        rejected("{\"k\": 2, \"g\": -1, \"ch\": 1, \"r\": 0}");
        rejected("{\"k\": 2, \"g\": 0, \"ch\": 6, \"r\": 0}");
        rejected("{\"k\": 2, \"g\": 0, \"ch\": -1, \"r\": 0}");
        rejected("{\"k\": 2, \"g\": 0, \"ch\": 1, \"r\": -5}");
    }
}
