/*
 * Immutable result holder: a success flag, a message (null becomes an empty string) and an integer
 * reward.
 */
package cloud.tellevel.melnitsa.engine;

public class FulfillResult {
    public final boolean ok;
    public final String message;
    public final int reward;

    public FulfillResult(boolean ok, String message, int reward) {
        this.ok = ok;
        this.message = message == null ? "" : message;
        this.reward = reward;
    }
}
