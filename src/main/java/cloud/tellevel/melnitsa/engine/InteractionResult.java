/*
 * Immutable outcome of a board interaction: a kind, the selected index, from and to positions, a
 * message never left null, and a cooldown in milliseconds, with -1 marking an unused position.
 */
package cloud.tellevel.melnitsa.engine;

public class InteractionResult {

    public final Kind kind;
    public final int selected;
    public final int from;
    public final int to;
    public final String message;
    public final long cooldownMs;

    public InteractionResult(Kind kind, int selected, int from, int to, String message, long cooldownMs) {
        if (kind == null) {
            throw new IllegalArgumentException("Тип результата обязателен");
        }

        this.kind = kind;
        this.selected = selected;
        this.from = from;
        this.to = to;
        this.message = message == null ? "" : message;
        this.cooldownMs = cooldownMs;
    }

    /**
     * Short form for results without a move: from and to become -1 and the cooldown 0.
     */
    public InteractionResult(Kind kind, int selected, String message) {
        this(kind, selected, -1, -1, message, 0L);
    }

    /**
     * Error results carry no selection, so selected is also -1.
     */
    public static InteractionResult error(Kind kind, String message) {
        return new InteractionResult(kind, -1, -1, -1, message, 0L);
    }

    /**
     * Relies on the ERROR_ name prefix, so a new error kind must be named that way to count as an
     * error.
     */
    public boolean isError() {
        return kind.name().startsWith("ERROR_");
    }

    public enum Kind {
        SELECTED,
        DESELECTED,
        MOVED,
        MERGED,
        GENERATOR_PRODUCED,
        ERROR_EMPTY,
        ERROR_DIFFERENT,
        ERROR_MAX_LEVEL,
        ERROR_GENERATOR_EMPTY,
        ERROR_NO_ENERGY,
        ERROR_NO_SPACE,
        ERROR_NOT_ITEM
    }
}
