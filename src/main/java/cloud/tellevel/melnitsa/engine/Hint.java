/*
 * Immutable pair of board positions, from and to, with a message that is never null.
 */
package cloud.tellevel.melnitsa.engine;

public class Hint {

    public final int from;
    public final int to;
    public final String message;

    public Hint(int from, int to, String message) {
        this.from = from;
        this.to = to;
        this.message = message == null ? "" : message;
    }
}
