/*
 * Immutable result holder: a success flag, a message (null becomes an empty string) and a count of
 * bonus coins.
 */
package cloud.tellevel.melnitsa.engine;

public class StoryResult {

    public final boolean ok;
    public final String message;
    public final int bonusCoins;

    public StoryResult(boolean ok, String message, int bonusCoins) {
        this.ok = ok;
        this.message = message == null ? "" : message;
        this.bonusCoins = bonusCoins;
    }
}
