/*
 * Implements the rules of a 6x6 merge board whose entire state lives in one mutable object: a
 * row-major array of cells, energy, coins, completed orders and story progress. Callers pass the
 * current time in milliseconds into tick, interact and useGenerator, and energy regeneration and
 * generator recharge are measured against that clock. interact routes a tap to selection, a move,
 * a merge or useGenerator, and useGenerator spends energy and charges to place level-1 items.
 * Orders remove items from the board and pay coins, and the completed-order count gates story
 * chapters. serialize and deserialize round-trip the whole state as version-1 JSON.
 */
package cloud.tellevel.melnitsa.engine;

import cloud.tellevel.melnitsa.content.ItemCatalog;
import cloud.tellevel.melnitsa.content.OrderCatalog;
import cloud.tellevel.melnitsa.content.StoryCatalog;
import cloud.tellevel.melnitsa.model.Cell;
import cloud.tellevel.melnitsa.model.Order;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game rules of the 6x6 merge board: generators, energy, orders and story chapters.
 */
public class GameEngine {
    public static final int SIZE = 6;
    public static final int CELL_COUNT = SIZE * SIZE;

    public static final int MAX_ENERGY = 30;
    public static final int GENERATOR_COST = 1;
    /**
     * One energy point is credited for each full 45-second period measured by tick, up to
     * MAX_ENERGY.
     */
    public static final long ENERGY_REGEN_MS = 45_000L;
    public static final int ENERGY_PACK_COST = 10;
    public static final int ENERGY_PACK_AMOUNT = 10;

    /**
     * Also the ceiling for buyEnergy, which refuses a pack once energy is above 20, so a pack of
     * 10 can lift energy to 30 at most.
     */
    private static final int INITIAL_ENERGY = 20;
    private static final int STORY_BONUS_COINS = 10;
    /**
     * Indexed by storyStage: chapter 0 needs 0 completed orders, chapter 1 needs 2 and chapter 2
     * needs 4, counted as total orders completed rather than per chapter.
     */
    private static final int[] STORY_THRESHOLDS = new int[]{0, 2, 4};

    /**
     * Indices 0, 5, 30 and 35 are the four corners of the 6x6 board, and each is paired by
     * position with the chain at the same index in GENERATOR_START_CHAINS.
     */
    private static final int[] GENERATOR_START_CELLS = new int[]{0, 5, 30, 35};
    private static final int[] GENERATOR_START_CHAINS = new int[]{0, 1, 2, 3};
    /**
     * Level-1 items at row 2, columns 2 to 4, and row 3, columns 1 to 3, with chains paired by
     * position; chains 0 and 1 each start with a mergeable pair.
     */
    private static final int[] ITEM_START_CELLS = new int[]{7, 8, 9, 12, 13, 14};
    private static final int[] ITEM_START_CHAINS = new int[]{0, 0, 1, 1, 2, 3};

    /**
     * Row-major: index = row * SIZE + column. reset fills every slot, so no entry is null during
     * play.
     */
    private final Cell[] board = new Cell[CELL_COUNT];
    /**
     * One slot per story chapter, holding 0 or 1 for the answer chosen and -1 for a chapter not
     * yet answered.
     */
    private final int[] storyChoices = new int[StoryCatalog.count()];

    private int energy;
    private int coins;
    private int ordersCompleted;
    private int storyStage;
    /**
     * Zero acts as "not yet set": tick replaces it with the first time it sees, and useGenerator
     * reports no wait while it is zero.
     */
    private long lastEnergyAt;

    public GameEngine() {
        reset();
    }

    // The argument is ignored; the engine starts from the default state.
    public GameEngine(long seed) {
        this();
    }

    /**
     * Rebuilds the starting position from scratch; deserialize relies on this through the
     * constructor and then overwrites each field.
     */
    public void reset() {
        for (int i = 0; i < board.length; i++) board[i] = Cell.empty();
        for (int i = 0; i < GENERATOR_START_CELLS.length; i++)
            board[GENERATOR_START_CELLS[i]] = Cell.generator(GENERATOR_START_CHAINS[i]);
        for (int i = 0; i < ITEM_START_CELLS.length; i++)
            board[ITEM_START_CELLS[i]] = Cell.item(ITEM_START_CHAINS[i], 1);
        energy = INITIAL_ENERGY;
        coins = 0;
        ordersCompleted = 0;
        storyStage = 0;
        for (int i = 0; i < storyChoices.length; i++) storyChoices[i] = -1;
        lastEnergyAt = 0L;
    }

    public static int size() { return SIZE; }
    public int energy() { return energy; }
    public int maxEnergy() { return MAX_ENERGY; }
    public int coins() { return coins; }
    public int ordersCompleted() { return ordersCompleted; }
    public int storyStage() { return storyStage; }

    public int storyChoice(int chapterIndex) {
        if (chapterIndex < 0 || chapterIndex >= storyChoices.length) {
            throw new IllegalArgumentException("Нет такой главы: " + chapterIndex);
        }
        return storyChoices[chapterIndex];
    }

    public long lastEnergyAt() { return lastEnergyAt; }

    /**
     * Returns the board's own Cell reference, so changes made to it by the caller affect the
     * board.
     */
    public Cell cell(int index) { checkIndex(index); return board[index]; }

    /**
     * Scans the whole board, counting only item cells, so generators and empty cells never match
     * even if their chain and level fields happen to be equal.
     */
    public int countItem(int chain, int level) {
        int result = 0;
        for (Cell cell : board) {
            if (cell.isItem() && cell.chain == chain && cell.level == level) result++;
        }
        return result;
    }

    public int emptyCells() {
        int result = 0;
        for (Cell cell : board) if (cell.isEmpty()) result++;
        return result;
    }

    public boolean isStoryComplete() {
        return storyStage >= StoryCatalog.count();
    }

    /**
     * Regenerates energy for the elapsed time and refills ready generators.
     * If the clock moved backwards, the base point is shifted so the timer does
     * not create negative progress.
     */
    public void tick(long now) {
        // On the first call after reset or load with a zero stamp, this starts the clock at now,
        // so no energy is credited for earlier time.
        if (lastEnergyAt <= 0L) lastEnergyAt = now;
        // At full energy the stamp follows now, so time spent full is not banked for later.
        if (energy >= MAX_ENERGY) {
            energy = MAX_ENERGY;
            lastEnergyAt = now;
        } else {
            long elapsed = now - lastEnergyAt;
            // A clock that moved backwards resets the base point rather than leaving a negative
            // gap that would hold back future regeneration.
            if (elapsed < 0L) {
                lastEnergyAt = now;
            } else {
                // For example, with lastEnergyAt 1000, now 100000 and energy 18: elapsed is 99000,
                // periods is 2, energy becomes 20, credited is 90000 and lastEnergyAt becomes
                // 91000, so the leftover 9000 ms counts toward the next point.
                long periods = elapsed / ENERGY_REGEN_MS;
                if (periods > 0L) {
                    int before = energy;
                    // Clamped before the cast, so a very long absence cannot push the long sum
                    // past MAX_ENERGY or overflow the int.
                    int after = (int) Math.min(MAX_ENERGY, before + periods);
                    long credited = (after - before) * ENERGY_REGEN_MS;
                    energy = after;
                    // Once the cap is reached the stamp jumps to now and the partial period is
                    // discarded; for example, energy 29 with 3 periods ends at 30 with
                    // lastEnergyAt = now.
                    if (energy >= MAX_ENERGY) lastEnergyAt = now;
                    else lastEnergyAt += credited;
                }
            }
        }

        for (Cell cell : board) {
            // readyAt above zero marks a generator that is recharging; once that time passes, it
            // is refilled to its chain's maximum charges and the marker is cleared.
            if (cell.isGenerator() && cell.readyAt > 0L && cell.readyAt <= now) {
                cell.charges = ItemCatalog.generatorMaxCharges(cell.generatorChain);
                cell.readyAt = 0L;
            }
        }
    }

    /**
     * Main player action: select a cell, select then merge a pair, move a
     * selected item onto an empty cell, or use a generator.
     */
    public InteractionResult interact(int tappedIndex, int selectedIndex, long now) {
        // An out-of-range tap returns an error without touching the board.
        if (tappedIndex < 0 || tappedIndex >= CELL_COUNT) {
            return InteractionResult.error(InteractionResult.Kind.ERROR_EMPTY,
                    "Клетки с номером " + tappedIndex + " нет на поле.");
        }
        // Only indices past the board are rejected here; any negative selectedIndex means nothing
        // is selected.
        if (selectedIndex >= CELL_COUNT) {
            return InteractionResult.error(InteractionResult.Kind.ERROR_NOT_ITEM,
                    "Некорректный выбор. Коснись предмета на поле.");
        }

        Cell tapped = board[tappedIndex];
        // A tap on a generator always uses it, whatever is currently selected, and the selection
        // is neither checked nor used.
        if (tapped.isGenerator()) return useGenerator(tappedIndex, now);

        // With no selection, a tap on an item selects it. Generators were handled above, so a
        // non-empty cell here is an item.
        if (selectedIndex < 0) {
            if (tapped.isEmpty()) {
                return InteractionResult.error(InteractionResult.Kind.ERROR_EMPTY,
                        "Клетка пуста (" + position(tappedIndex) + "). Выбери предмет.");
            }
            return new InteractionResult(
                    InteractionResult.Kind.SELECTED,
                    tappedIndex,
                    tappedIndex,
                    -1,
                    "Выбран " + ItemCatalog.itemTitle(tapped.chain, tapped.level)
                            + " (" + position(tappedIndex) + ").",
                    0L);
        }

        if (selectedIndex == tappedIndex) {
            // Tapping the selected cell again clears the selection; -1 goes in the same argument
            // slot where SELECTED passes the new index.
            return new InteractionResult(
                    InteractionResult.Kind.DESELECTED,
                    -1,
                    tappedIndex,
                    tappedIndex,
                    "Предмет больше не выбран.",
                    0L);
        }

        Cell selected = board[selectedIndex];
        // If the stored selection no longer holds an item, the tap is treated as a fresh selection
        // when it lands on an item, and otherwise as an error.
        if (!selected.isItem()) {
            if (tapped.isItem()) {
                return new InteractionResult(
                        InteractionResult.Kind.SELECTED,
                        tappedIndex,
                        tappedIndex,
                        -1,
                        "Выбран " + ItemCatalog.itemTitle(tapped.chain, tapped.level)
                                + " (" + position(tappedIndex) + ").",
                        0L);
            }
            return new InteractionResult(
                    InteractionResult.Kind.ERROR_NOT_ITEM,
                    selectedIndex,
                    selectedIndex,
                    tappedIndex,
                    "В клетке (" + position(selectedIndex) + ") нет предмета.",
                    0L);
        }

        // Moving onto an empty cell reuses the same Cell object in its new slot and leaves a fresh
        // empty cell behind.
        if (tapped.isEmpty()) {
            board[tappedIndex] = selected;
            board[selectedIndex] = Cell.empty();
            return new InteractionResult(
                    InteractionResult.Kind.MOVED,
                    -1,
                    selectedIndex,
                    tappedIndex,
                    "Предмет перемещён в клетку (" + position(tappedIndex) + ").",
                    0L);
        }

        // Reached only when the tapped cell is neither empty nor an item.
        if (!tapped.isItem()) {
            return new InteractionResult(
                    InteractionResult.Kind.ERROR_NOT_ITEM,
                    selectedIndex,
                    selectedIndex,
                    tappedIndex,
                    "В клетке (" + position(tappedIndex) + ") нет предмета.",
                    0L);
        }

        // A merge needs the same chain and the same level; for example, two level-2 items of chain
        // 1 merge, but a level-2 and a level-3 item of that chain do not.
        if (tapped.chain != selected.chain || tapped.level != selected.level) {
            return new InteractionResult(
                    InteractionResult.Kind.ERROR_DIFFERENT,
                    selectedIndex,
                    selectedIndex,
                    tappedIndex,
                    "Эти предметы не соединяются: нужны одинаковые ("
                            + position(tappedIndex) + ").",
                    0L);
        }

        // Level 4 is the highest item level.
        if (tapped.level >= ItemCatalog.MAX_LEVEL) {
            return new InteractionResult(
                    InteractionResult.Kind.ERROR_MAX_LEVEL,
                    selectedIndex,
                    selectedIndex,
                    tappedIndex,
                    "Это уже максимальный уровень, дальше не соединяется ("
                            + position(tappedIndex) + ").",
                    0L);
        }

        // The merged item takes the tapped cell and the selected cell becomes empty, so a merge
        // always frees exactly one cell.
        int newLevel = tapped.level + 1;
        board[tappedIndex] = Cell.item(tapped.chain, newLevel);
        board[selectedIndex] = Cell.empty();
        return new InteractionResult(
                InteractionResult.Kind.MERGED,
                -1,
                selectedIndex,
                tappedIndex,
                "Получился " + ItemCatalog.itemName(tapped.chain, newLevel)
                        + " уровня " + newLevel + ".",
                0L);
    }

    public InteractionResult useGenerator(int generatorIndex, long now) {
        // The index check comes first so that board is never indexed out of range.
        if (generatorIndex < 0 || generatorIndex >= CELL_COUNT || !board[generatorIndex].isGenerator()) {
            return InteractionResult.error(InteractionResult.Kind.ERROR_NOT_ITEM,
                    "Это не источник.");
        }

        // Regenerating energy and refilling ready generators before the checks lets a generator
        // whose cooldown has just ended produce on this same tap.
        tick(now);
        Cell generator = board[generatorIndex];
        String generatorName = ItemCatalog.generatorName(generator.generatorChain);
        if (generator.charges <= 0) {
            long remaining = Math.max(0L, generator.readyAt - now);
            // Rounds up to whole seconds: 1500 ms remaining is shown as 2 s, so a wait under a
            // second never reads as 0.
            long seconds = (remaining + 999L) / 1000L;
            String message = remaining > 0L
                    ? generatorName + " пуст. Восстановление через " + seconds + " с."
                    : generatorName + " пуст.";
            return new InteractionResult(
                    InteractionResult.Kind.ERROR_GENERATOR_EMPTY,
                    -1,
                    generatorIndex,
                    -1,
                    message,
                    remaining);
        }
        if (energy < GENERATOR_COST) {
            // Time until the next energy point, measured from the same stamp tick uses; for
            // example, lastEnergyAt 10000 and now 40000 give 15000 ms.
            long remaining = lastEnergyAt > 0L
                    ? Math.max(0L, lastEnergyAt + ENERGY_REGEN_MS - now)
                    : 0L;
            return new InteractionResult(
                    InteractionResult.Kind.ERROR_NO_ENERGY,
                    -1,
                    generatorIndex,
                    -1,
                    "Не хватает энергии. Она восстановится сама.",
                    remaining);
        }

        // Items appear in the lowest-index empty cell, which is the first one in reading order.
        int freeCell = firstEmptyCell();
        if (freeCell < 0) {
            return new InteractionResult(
                    InteractionResult.Kind.ERROR_NO_SPACE,
                    -1,
                    generatorIndex,
                    -1,
                    "На поле нет свободного места. Соединяй предметы, чтобы освободить клетки.",
                    0L);
        }

        int chain = generator.generatorChain;
        board[freeCell] = Cell.item(chain, 1);
        // The generator Cell is changed in place, so the board sees the new charge count without
        // reassignment.
        generator.charges--;
        energy -= GENERATOR_COST;
        long cooldown = 0L;
        // Emptying the last charge starts the cooldown, and tick restores full charges once now
        // reaches readyAt.
        if (generator.charges == 0) {
            cooldown = ItemCatalog.generatorCooldownMs(chain);
            generator.readyAt = now + cooldown;
        }
        String item = ItemCatalog.itemName(chain, 1);
        StringBuilder message = new StringBuilder();
        message.append(generatorName)
                .append(" дал ").append(item)
                .append(". Осталось зарядов: ").append(generator.charges).append('.');
        if (cooldown > 0L) {
            // Integer division truncates here, unlike the rounded-up figure shown when the
            // generator is already empty.
            message.append(" Восстановление через ").append(cooldown / 1_000L).append(" с.");
        }
        return new InteractionResult(
                InteractionResult.Kind.GENERATOR_PRODUCED,
                -1,
                generatorIndex,
                freeCell,
                message.toString(),
                cooldown);
    }

    public List<Order> activeOrders() {
        // Which orders are offered depends only on the completed-order count, so completing one
        // order changes the list.
        return OrderCatalog.activeOrders(ordersCompleted);
    }

    /**
     * Each requirement is checked on its own against the whole board.
     */
    public boolean canFulfill(Order order) {
        if (order == null) return false;
        for (Order.Requirement requirement : order.requirements) {
            if (countItem(requirement.chain, requirement.level) < requirement.count) return false;
        }
        return true;
    }

    public boolean buyEnergy() {
        // Needs at least 10 coins and energy of 20 or less; on success energy rises by 10 and
        // coins fall by 10.
        if (coins < ENERGY_PACK_COST || energy > INITIAL_ENERGY) return false;
        coins -= ENERGY_PACK_COST;
        energy += ENERGY_PACK_AMOUNT;
        return true;
    }

    public FulfillResult fulfill(Order order) {
        if (order == null) {
            return new FulfillResult(false, "Заказ не найден.", 0);
        }
        // Collects every shortfall before removing anything, so an order that cannot be met leaves
        // the board unchanged.
        StringBuilder missing = new StringBuilder();
        for (Order.Requirement requirement : order.requirements) {
            int present = countItem(requirement.chain, requirement.level);
            if (present < requirement.count) {
                if (missing.length() > 0) missing.append(' ');
                missing.append("Не хватает: ")
                        .append(requirement.count - present)
                        .append(" × ")
                        .append(ItemCatalog.itemName(requirement.chain, requirement.level))
                        .append('.');
            }
        }
        if (missing.length() > 0) {
            return new FulfillResult(false, missing.toString(), 0);
        }

        // Removes matching items in index order, clearing the lowest-index matches first until the
        // required count is gone.
        for (Order.Requirement requirement : order.requirements) {
            int toClear = requirement.count;
            for (int i = 0; i < board.length && toClear > 0; i++) {
                Cell cell = board[i];
                if (cell.isItem()
                        && cell.chain == requirement.chain
                        && cell.level == requirement.level) {
                    board[i] = Cell.empty();
                    toClear--;
                }
            }
        }

        // The reward is added and the order counted only after removal, and the higher count may
        // make the next story chapter available.
        coins += order.reward;
        ordersCompleted++;
        return new FulfillResult(true,
                "Заказ выполнен: " + order.title + ". +" + order.reward + " монет.",
                order.reward);
    }

    public boolean isChapterAvailable() {
        if (isStoryComplete()) return false;
        // Indexing by storyStage requires STORY_THRESHOLDS to hold an entry for every stage below
        // StoryCatalog.count(); isStoryComplete guards the final index.
        return ordersCompleted >= STORY_THRESHOLDS[storyStage];
    }

    public int ordersNeededForNextChapter() {
        if (isStoryComplete()) return -1;
        // Returns -1 once the story is over, and 0 when the chapter is already unlocked; for
        // example, stage 2 with 3 orders done gives 1.
        return Math.max(0, STORY_THRESHOLDS[storyStage] - ordersCompleted);
    }

    public StoryResult completeChapter(int answer) {
        if (isStoryComplete()) {
            return new StoryResult(false, "Сказка уже завершена.", 0);
        }
        if (!isChapterAvailable()) {
            return new StoryResult(false,
                    "Нужно выполнить ещё " + ordersNeededForNextChapter() + " заказов.", 0);
        }
        // Only the two answers 0 and 1 are accepted, matching the range deserialize allows for
        // stored choices.
        if (answer != 0 && answer != 1) {
            return new StoryResult(false, "Неверный выбор.", 0);
        }

        // The chapter index is captured before storyStage advances, so the answer and the title
        // both refer to the chapter just finished.
        int chapter = storyStage;
        storyChoices[chapter] = answer;
        storyStage++;
        coins += STORY_BONUS_COINS;

        // After the last chapter a closing message is shown instead of the chapter title, but the
        // bonus is paid either way.
        String message = isStoryComplete()
                ? "Сказка завершена. Спасибо, что вернула истории голос!"
                : "Глава завершена: " + StoryCatalog.get(chapter).title + ". +"
                        + STORY_BONUS_COINS + " монет.";
        return new StoryResult(true, message, STORY_BONUS_COINS);
    }

    public Hint findHint() {
        // Hints are tried in priority order: the first mergeable pair in index order, then a
        // usable generator, then a missing order item, then general advice.
        for (int i = 0; i < board.length; i++) {
            Cell first = board[i];
            // Items already at the maximum level are skipped, since interact refuses to merge
            // them.
            if (!first.isItem() || first.level >= ItemCatalog.MAX_LEVEL) continue;
            for (int j = i + 1; j < board.length; j++) {
                Cell second = board[j];
                if (second.isItem()
                        && second.chain == first.chain
                        && second.level == first.level) {
                    return new Hint(i, j,
                            "Соедини " + ItemCatalog.itemName(first.chain, first.level)
                                    + " (" + position(i) + ") с таким же предметом ("
                                    + position(j) + ").");
                }
            }
        }

        // A generator is suggested only if it could produce right now: enough energy, a free cell
        // and at least one charge. The second hint index is the cell that would receive the item.
        if (energy >= GENERATOR_COST && firstEmptyCell() >= 0) {
            for (int i = 0; i < board.length; i++) {
                Cell cell = board[i];
                if (cell.isGenerator() && cell.charges > 0) {
                    return new Hint(i, firstEmptyCell(),
                            "Нажми на " + ItemCatalog.generatorName(cell.generatorChain)
                                    + " (" + position(i) + "), чтобы получить "
                                    + ItemCatalog.itemName(cell.generatorChain, 1) + ".");
                }
            }
        }

        // Names only the first unmet requirement of the first order that lacks something.
        for (Order order : activeOrders()) {
            for (Order.Requirement requirement : order.requirements) {
                if (countItem(requirement.chain, requirement.level) < requirement.count) {
                    return new Hint(-1, -1,
                            "Для заказа «" + order.title + "» нужен "
                                    + requirement.text() + ".");
                }
            }
        }

        // Fallback advice with no cells to highlight, signalled by -1 for both indices.
        return new Hint(-1, -1,
                "Соединяй одинаковые предметы и выполняй заказы жителей Заречья.");
    }

    public String boardSummary() {
        StringBuilder result = new StringBuilder("Поле 6 на 6. ");
        // Reads the board row by row in the same row-major layout; rows with nothing in them are
        // reported as empty, and entries in a row are separated by semicolons.
        for (int row = 0; row < SIZE; row++) {
            result.append("Ряд ").append(row + 1).append(": ");
            boolean any = false;
            for (int column = 0; column < SIZE; column++) {
                Cell cell = board[row * SIZE + column];
                if (cell.isEmpty()) continue;
                if (any) result.append("; ");
                any = true;
                result.append(describeCell(cell));
            }
            if (!any) result.append("пусто");
            result.append(". ");
        }
        result.append("Свободных клеток: ").append(emptyCells()).append('.');
        return result.toString();
    }

    public String serialize() {
        try {
            JSONObject root = new JSONObject();
            // Format version 1; deserialize rejects any other value of v.
            root.put("v", 1);
            JSONArray cells = new JSONArray();
            for (Cell cell : board) cells.put(cell.toJson());
            root.put("board", cells);
            root.put("energy", energy);
            root.put("coins", coins);
            root.put("ordersCompleted", ordersCompleted);
            root.put("storyStage", storyStage);
            JSONArray choices = new JSONArray();
            for (int choice : storyChoices) choices.put(choice);
            root.put("choices", choices);
            root.put("lastEnergyAt", lastEnergyAt);
            return root.toString();
        } catch (JSONException exception) {
            throw new IllegalStateException("Не удалось сохранить игру", exception);
        }
    }

    public static GameEngine deserialize(String text) {
        // Returns null rather than throwing, for empty input and for every failed check below, so
        // callers must treat null as "no usable save".
        if (text == null || text.trim().isEmpty()) return null;
        try {
            JSONObject root = new JSONObject(text);
            if (root.optInt("v", -1) != 1) return null;
            JSONArray cells = root.getJSONArray("board");
            if (cells.length() != CELL_COUNT) return null;

            // Starts from a freshly reset engine and overwrites its fields, so nothing from the
            // default state remains once loading succeeds.
            GameEngine engine = new GameEngine();
            for (int i = 0; i < CELL_COUNT; i++) {
                engine.board[i] = Cell.fromJson(cells.getJSONObject(i));
            }
            int energy = root.getInt("energy");
            // Energy must lie between 0 and MAX_ENERGY; stage may equal StoryCatalog.count(),
            // which marks a finished story.
            if (energy < 0 || energy > MAX_ENERGY) return null;
            int coins = root.getInt("coins");
            if (coins < 0) return null;
            int completed = root.getInt("ordersCompleted");
            if (completed < 0) return null;
            int stage = root.getInt("storyStage");
            if (stage < 0 || stage > StoryCatalog.count()) return null;
            JSONArray choices = root.getJSONArray("choices");
            if (choices.length() != engine.storyChoices.length) return null;
            int[] parsedChoices = new int[engine.storyChoices.length];
            for (int i = 0; i < parsedChoices.length; i++) {
                int value = choices.getInt(i);
                // Each stored choice must be -1 for unanswered or 0 or 1 for an answer, the same
                // values completeChapter and reset produce.
                if (value < -1 || value > 1) return null;
                parsedChoices[i] = value;
            }
            long lastEnergyAt = root.getLong("lastEnergyAt");
            if (lastEnergyAt < 0L) return null;

            // Counters are assigned only after every field has passed validation, and the engine
            // is returned only then.
            engine.energy = energy;
            engine.coins = coins;
            engine.ordersCompleted = completed;
            engine.storyStage = stage;
            System.arraycopy(parsedChoices, 0, engine.storyChoices, 0, parsedChoices.length);
            engine.lastEnergyAt = lastEnergyAt;
            return engine;
        } catch (JSONException exception) {
            return null;
        } catch (RuntimeException exception) {
            return null;
        }
    }

    // Test-only helper: not part of the game flow.
    void setCellForTest(int index, Cell cell) {
        checkIndex(index);
        // A null argument is stored as an empty cell, keeping every board entry non-null.
        board[index] = cell == null ? Cell.empty() : cell;
    }

    /**
     * Returns -1 when the board is full; useGenerator and findHint both check for this.
     */
    private int firstEmptyCell() {
        for (int i = 0; i < board.length; i++) {
            if (board[i].isEmpty()) return i;
        }
        return -1;
    }

    private String describeCell(Cell cell) {
        if (cell.isGenerator()) {
            String title = ItemCatalog.generatorName(cell.generatorChain);
            // A positive readyAt means the generator is recharging, so the summary reports zero
            // charges instead of the stored count.
            if (cell.readyAt > 0L) {
                return title + ", 0 зарядов, восстановление";
            }
            return title + ", " + cell.charges + " зарядов";
        }
        return ItemCatalog.itemName(cell.chain, cell.level) + ", уровень " + cell.level;
    }

    private static String position(int index) {
        // Converts to one-based row and column; for example, index 13 gives row 3, column 2.
        return "ряд " + (index / SIZE + 1) + ", столбец " + (index % SIZE + 1);
    }

    private void checkIndex(int index) {
        // Used by cell and setCellForTest, which throw on a bad index, unlike interact, which
        // returns an error result instead.
        if (index < 0 || index >= CELL_COUNT) {
            throw new IllegalArgumentException("Клетки с номером " + index + " нет на поле.");
        }
    }
}
