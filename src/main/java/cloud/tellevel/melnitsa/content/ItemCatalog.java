/*
 * Static lookup tables for four item chains, each with four levels, and for one generator per
 * chain. Every table is indexed by chain id, and the accessors check their arguments before
 * indexing. An out-of-range chain or level therefore throws IllegalArgumentException with a
 * message rather than an array index error. Levels are 1-based while the arrays are 0-based, so
 * item lookups subtract one from the level.
 */
package cloud.tellevel.melnitsa.content;

import cloud.tellevel.melnitsa.R;

public final class ItemCatalog {
    public static final int CHAIN_GARDEN = 0;
    public static final int CHAIN_THREAD = 1;
    public static final int CHAIN_STONE = 2;
    public static final int CHAIN_LIGHT = 3;
    /**
     * Upper bound used by validateChain, so it must equal the row count of every per-chain array
     * below.
     */
    public static final int CHAIN_COUNT = 4;
    /**
     * Must equal the column count of ITEM_NAMES and ITEM_EMOJI, since validateLevel lets levels up
     * to this value through to those arrays.
     */
    public static final int MAX_LEVEL = 4;

    private static final String[] CHAIN_NAMES = new String[] {
            "Сад", "Ткани", "Камень", "Свет"
    };

    /**
     * Rows are chain ids and columns are level minus one. ITEM_EMOJI below follows the same
     * layout, so the two must stay aligned.
     */
    private static final String[][] ITEM_NAMES = new String[][] {
            {"Росток", "Трава", "Цветок", "Яблоко"},
            {"Нить", "Клубок", "Шарф", "Кафтан"},
            {"Камень", "Кирпич", "Истукан", "Башня"},
            {"Искра", "Свеча", "Фонарь", "Звезда"}
    };

    private static final String[][] ITEM_EMOJI = new String[][] {
            {"🌱", "🌿", "🌻", "🍎"},
            {"🧵", "🧶", "🧣", "🧥"},
            {"⛰️", "🧱", "🗿", "🏛️"},
            {"✨", "🕯️", "🏮", "🌟"}
    };

    private static final String[] GENERATOR_NAMES = new String[] {
            "Колодец", "Сундук", "Пещера", "Печь"
    };

    private static final String[] GENERATOR_EMOJI = new String[] {
            "💧", "📦", "🕳️", "🔥"
    };

    private static final String[] GENERATOR_DESCRIPTIONS = new String[] {
            "Колодец с живой водой. Даёт ростки, травы и цветы.",
            "Старый сундук бабушки Ульяны. Полон ниток и тёплых тканей.",
            "Пещера под мельницей. Хранит камни, кирпичи и древние статуи.",
            "Тёплая печь. Высекает искры, зажигает свечи и фонари."
    };

    /**
     * Parallel to GENERATOR_COOLDOWN_MS, both indexed by chain id. Cooldowns are in milliseconds;
     * for example, CHAIN_LIGHT gets 3 charges and a 120000 ms (two-minute) cooldown.
     */
    private static final int[] GENERATOR_MAX_CHARGES = new int[] {5, 4, 6, 3};
    private static final long[] GENERATOR_COOLDOWN_MS = new long[] {
            60_000L, 90_000L, 75_000L, 120_000L
    };

    private ItemCatalog() {
    }

    public static String chainName(int chainId) {
        validateChain(chainId);
        return CHAIN_NAMES[chainId];
    }

    public static String itemName(int chainId, int level) {
        validateItem(chainId, level);
        // Level 1 reads column 0, and level 4 (MAX_LEVEL) reads column 3.
        return ITEM_NAMES[chainId][level - 1];
    }

    public static String itemEmoji(int chainId, int level) {
        validateItem(chainId, level);
        return ITEM_EMOJI[chainId][level - 1];
    }

    public static String chainEmoji(int chainId) {
        // Uses the level-1 item's emoji, and validation happens inside itemEmoji.
        return itemEmoji(chainId, 1);
    }

    public static int chainColorRes(int chainId) {
        validateChain(chainId);
        switch (chainId) {
            case CHAIN_GARDEN:
                return R.color.garden;
            case CHAIN_THREAD:
                return R.color.thread;
            case CHAIN_STONE:
                return R.color.stone;
            case CHAIN_LIGHT:
                return R.color.light;
            // After validateChain only ids 0 to 3 arrive here, and each has a case, so this branch
            // is not reached.
            default:
                throw new IllegalArgumentException("Неизвестная цепочка: " + chainId);
        }
    }

    public static String generatorName(int chainId) {
        validateChain(chainId);
        return GENERATOR_NAMES[chainId];
    }

    public static String generatorEmoji(int chainId) {
        validateChain(chainId);
        return GENERATOR_EMOJI[chainId];
    }

    public static String generatorDescription(int chainId) {
        validateChain(chainId);
        return GENERATOR_DESCRIPTIONS[chainId];
    }

    public static int generatorMaxCharges(int chainId) {
        validateChain(chainId);
        return GENERATOR_MAX_CHARGES[chainId];
    }

    public static long generatorCooldownMs(int chainId) {
        validateChain(chainId);
        return GENERATOR_COOLDOWN_MS[chainId];
    }

    public static String levelName(int level) {
        validateLevel(level);
        // Built from the number rather than looked up; level 2 yields "уровень 2".
        return "уровень " + level;
    }

    public static String itemTitle(int chainId, int level) {
        // Both calls validate, so bad input throws before any text is joined.
        return itemName(chainId, level) + ", " + levelName(level);
    }

    public static void validateChain(int chainId) {
        if (chainId < 0 || chainId >= CHAIN_COUNT) {
            throw new IllegalArgumentException("Неизвестная цепочка: " + chainId);
        }
    }

    public static void validateLevel(int level) {
        if (level < 1 || level > MAX_LEVEL) {
            throw new IllegalArgumentException("Неизвестный уровень: " + level);
        }
    }

    public static void validateItem(int chainId, int level) {
        // The chain is checked first, so when both arguments are invalid the exception reports the
        // chain.
        validateChain(chainId);
        validateLevel(level);
    }
}
