/*
 * Unit tests of the game engine that run without Android: taps and selection, generators, energy
 * over time, the energy pack, orders, chapters, hints and the save format. Times are plain
 * millisecond values passed in, so each test sets the clock itself. Most tests start from a new
 * game, or from its save with chosen fields replaced through saved(), which also checks which
 * saves deserialize refuses.
 */
package cloud.tellevel.melnitsa.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cloud.tellevel.melnitsa.content.ItemCatalog;
import cloud.tellevel.melnitsa.content.OrderCatalog;
import cloud.tellevel.melnitsa.engine.InteractionResult.Kind;
import cloud.tellevel.melnitsa.model.Cell;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class GameEngineTest {

    private static final int GARDEN = ItemCatalog.CHAIN_GARDEN;
    private static final int STONE = ItemCatalog.CHAIN_STONE;

    /** A new game's save with the given fields replaced, read back as the store would read it. */
    private static GameEngine saved(Object... fields) throws JSONException {
        JSONObject root = new JSONObject(new GameEngine().serialize());
        // Fields come as name and value pairs, as in saved("energy", 10, "lastEnergyAt",
        // 100_000L); an odd count reads past the end of the array.
        for (int i = 0; i < fields.length; i += 2) root.put((String) fields[i], fields[i + 1]);
        // Gives null when the changed save is refused, which the save test relies on.
        return GameEngine.deserialize(root.toString());
    }

    private static void clear(GameEngine engine) {
        // A null cell is empty, so this also removes the generators.
        for (int i = 0; i < GameEngine.CELL_COUNT; i++) engine.setCellForTest(i, null);
    }

    @Test
    public void interactRefusesTapsOffTheBoardAndEmptyTapsWithoutSelection() {
        GameEngine engine = new GameEngine();
        // A tap on 36 or -1 is refused like a tap on an empty cell, and an empty tap leaves
        // nothing selected.
        assertEquals(Kind.ERROR_EMPTY, engine.interact(36, -1, 0L).kind);
        assertEquals(Kind.ERROR_EMPTY, engine.interact(-1, -1, 0L).kind);
        assertEquals(Kind.ERROR_NOT_ITEM, engine.interact(7, 36, 0L).kind);
        InteractionResult empty = engine.interact(1, -1, 0L);
        assertEquals(Kind.ERROR_EMPTY, empty.kind);
        assertEquals(-1, empty.selected);
    }

    @Test
    public void interactWithASelection() {
        GameEngine engine = new GameEngine();
        // Tapping the selected cell clears the selection.
        assertEquals(Kind.DESELECTED, engine.interact(7, 7, 0L).kind);
        assertEquals(-1, engine.interact(7, 7, 0L).selected);

        Cell moving = engine.cell(9);
        InteractionResult moved = engine.interact(1, 9, 0L);
        assertEquals(Kind.MOVED, moved.kind);
        // A move to an empty cell carries the same Cell object and empties the source.
        assertSame(moving, engine.cell(1));
        assertTrue(engine.cell(9).isEmpty());

        InteractionResult different = engine.interact(13, 7, 0L);
        assertEquals(Kind.ERROR_DIFFERENT, different.kind);
        assertEquals(7, different.selected);
        // Different items do not merge: the selection stays on 7 and the tapped cell is unchanged.
        assertEquals(1, engine.cell(13).level);

        engine.setCellForTest(20, Cell.item(GARDEN, 4));
        engine.setCellForTest(21, Cell.item(GARDEN, 4));
        // Two level-4 garden items refuse to merge as being at the top level, and both stay as
        // they were.
        assertEquals(Kind.ERROR_MAX_LEVEL, engine.interact(21, 20, 0L).kind);
        assertEquals(4, engine.cell(21).level);

        // The selected cell has lost its item: a tapped item is selected instead, an empty tap refused.
        InteractionResult reselected = engine.interact(7, 9, 0L);
        assertEquals(Kind.SELECTED, reselected.kind);
        assertEquals(7, reselected.selected);
        assertEquals(Kind.ERROR_NOT_ITEM, engine.interact(2, 9, 0L).kind);

        assertEquals(Kind.GENERATOR_PRODUCED, engine.interact(0, 7, 0L).kind);
    }

    @Test
    public void generatorChecksChargesThenEnergyThenSpace() throws JSONException {
        // With energy at 0 and every empty cell filled, all three checks would fail, so the
        // asserts show which check comes first.
        GameEngine engine = saved("energy", 0);
        for (int i = 0; i < GameEngine.CELL_COUNT; i++) {
            if (engine.cell(i).isEmpty()) engine.setCellForTest(i, Cell.item(STONE, 1));
        }
        Cell well = engine.cell(0);
        well.charges = 0;
        well.readyAt = 6_500L;
        InteractionResult empty = engine.useGenerator(0, 5_000L);
        assertEquals(Kind.ERROR_GENERATOR_EMPTY, empty.kind);
        // The cooldown left is 6 500 minus 5 000, which is 1 500 ms, and the message rounds it up
        // to 2 seconds.
        assertEquals(1_500L, empty.cooldownMs);
        assertTrue(empty.message.endsWith("Восстановление через 2 с."));

        well.charges = 1;
        well.readyAt = 0L;
        // With a charge back, missing energy is reported even though the board is also full.
        assertEquals(Kind.ERROR_NO_ENERGY, engine.useGenerator(0, 5_000L).kind);

        GameEngine full = saved("energy", 5, "board", new JSONObject(engine.serialize()).getJSONArray("board"));
        assertEquals(Kind.ERROR_NO_SPACE, full.useGenerator(0, 5_000L).kind);
        // A use refused for lack of space spends neither energy nor the charge.
        assertEquals(5, full.energy());
        assertEquals(1, full.cell(0).charges);
        assertEquals(Kind.ERROR_NOT_ITEM, full.useGenerator(1, 5_000L).kind);
    }

    @Test
    public void lastChargeStartsTheCooldownAndTickRefills() {
        GameEngine engine = new GameEngine();
        InteractionResult last = null;
        // Five uses at 1 000 ms spend all the charges, and the last one starts a 60 000 ms
        // cooldown that ends at 61 000.
        for (int i = 0; i < 5; i++) last = engine.useGenerator(0, 1_000L);
        assertEquals(60_000L, last.cooldownMs);
        assertEquals(Kind.ERROR_GENERATOR_EMPTY, engine.useGenerator(0, 1_000L).kind);
        assertEquals(15, engine.energy());
        engine.tick(60_999L);
        assertEquals(0, engine.cell(0).charges);
        // The refill comes exactly at readyAt, not a millisecond before, and resets readyAt to 0.
        engine.tick(61_000L);
        assertEquals(5, engine.cell(0).charges);
        assertEquals(0L, engine.cell(0).readyAt);
    }

    @Test
    public void energyRegeneratesCarryingPartialPeriodsUpToTheCap() throws JSONException {
        GameEngine engine = saved("energy", 10);
        engine.tick(1_000L);
        // Counting from 1 000, the 100 000 ms that pass hold two 45 000 ms periods, giving 12. The
        // 10 000 ms left over is kept by moving lastEnergyAt to 91 000 rather than 101 000.
        engine.tick(101_000L);
        assertEquals(12, engine.energy());
        assertEquals(91_000L, engine.lastEnergyAt());
        // 91 000 plus one period is 136 000, which brings one more unit.
        engine.tick(136_000L);
        assertEquals(13, engine.energy());
        engine.tick(10_000_000L);
        assertEquals(GameEngine.MAX_ENERGY, engine.energy());

        // Time spent full is not banked: the unit spent comes back a whole period later.
        engine.useGenerator(0, 20_000_000L);
        // The unit spent at 20 000 000 comes back exactly 45 000 ms later.
        engine.tick(20_044_999L);
        assertEquals(29, engine.energy());
        engine.tick(20_045_000L);
        assertEquals(30, engine.energy());
    }

    @Test
    public void clockGoingBackRestartsThePeriod() throws JSONException {
        GameEngine engine = saved("energy", 10, "lastEnergyAt", 100_000L);
        // A tick earlier than lastEnergyAt gives nothing and restarts the period at 50 000, so the
        // next unit comes at 95 000.
        engine.tick(50_000L);
        assertEquals(10, engine.energy());
        engine.tick(94_999L);
        assertEquals(10, engine.energy());
        engine.tick(95_000L);
        assertEquals(11, engine.energy());
    }

    @Test
    public void energyPackNeedsTenCoinsAndRoomForTen() throws JSONException {
        GameEngine poor = saved("coins", 9);
        assertFalse(poor.buyEnergy());
        assertEquals(9, poor.coins());
        GameEngine tooFull = saved("coins", 10, "energy", 21);
        // 21 plus 10 would pass the cap of 30, so the purchase is refused rather than capped.
        assertFalse(tooFull.buyEnergy());
        assertEquals(21, tooFull.energy());
        GameEngine buyer = saved("coins", 10, "energy", 20);
        assertTrue(buyer.buyEnergy());
        assertEquals(30, buyer.energy());
        assertEquals(0, buyer.coins());
    }

    @Test
    public void fulfillTakesNothingUntilAllIsThereThenLowestCellsFirst() {
        GameEngine engine = new GameEngine();
        engine.setCellForTest(20, Cell.item(STONE, 2));
        // Order 2 asks for two level-2 stones; with only one on the board, nothing is taken and
        // the message counts the one still missing.
        FulfillResult refused = engine.fulfill(OrderCatalog.order(2));
        assertFalse(refused.ok);
        assertEquals("Не хватает: 1 × Кирпич.", refused.message);
        assertEquals(2, engine.cell(20).level);

        engine.setCellForTest(3, Cell.item(STONE, 2));
        engine.setCellForTest(10, Cell.item(STONE, 2));
        // With stones at 3, 10 and 20, the two lowest cells are used and 20 keeps its stone; the
        // order pays 22 coins.
        FulfillResult done = engine.fulfill(OrderCatalog.order(2));
        assertTrue(done.ok);
        assertTrue(engine.cell(3).isEmpty());
        assertTrue(engine.cell(10).isEmpty());
        assertTrue(engine.cell(20).isItem());
        assertEquals(22, engine.coins());
        assertEquals(1, engine.ordersCompleted());
        assertFalse(engine.fulfill(null).ok);
    }

    @Test
    public void chaptersOpenAtTheirThresholdsAndRefuseOtherwise() throws JSONException {
        GameEngine engine = new GameEngine();
        assertTrue(engine.isChapterAvailable());
        // Choice 2 is refused and leaves the stage at 0, while choice 1 finishes chapter 1,
        // records 1 as the first choice and pays 10 coins.
        assertFalse(engine.completeChapter(2).ok);
        assertEquals(0, engine.storyStage());
        assertTrue(engine.completeChapter(1).ok);
        assertEquals(1, engine.storyChoice(0));
        assertEquals(10, engine.coins());

        assertFalse(engine.isChapterAvailable());
        assertEquals(2, engine.ordersNeededForNextChapter());
        StoryResult locked = engine.completeChapter(0);
        assertFalse(locked.ok);
        assertEquals("Нужно выполнить ещё 2 заказов.", locked.message);
        // Stage 1 opens at 2 orders, and stage 2 opens at 4, not 3.
        assertTrue(saved("storyStage", 1, "ordersCompleted", 2).isChapterAvailable());
        assertFalse(saved("storyStage", 2, "ordersCompleted", 3).isChapterAvailable());

        GameEngine last = saved("storyStage", 2, "ordersCompleted", 4);
        // Finishing the last chapter ends the story, after which chapters are refused and the
        // count still needed is -1.
        assertEquals("Сказка завершена. Спасибо, что вернула истории голос!", last.completeChapter(0).message);
        assertTrue(last.isStoryComplete());
        assertFalse(last.completeChapter(0).ok);
        assertEquals(-1, last.ordersNeededForNextChapter());
    }

    @Test
    public void hintPrefersMergeThenGeneratorThenMissingOrderItem() throws JSONException {
        GameEngine engine = new GameEngine();
        Hint merge = engine.findHint();
        assertEquals(7, merge.from);
        assertEquals(8, merge.to);

        // These six cells hold every mergeable pair of the new board, so the hint falls back to
        // the generator at 0 and the first empty cell, 1.
        for (int i : new int[] {7, 8, 9, 12, 13, 14}) engine.setCellForTest(i, null);
        Hint generator = engine.findHint();
        assertEquals(0, generator.from);
        assertEquals(1, generator.to);

        // The same board with no energy gives a hint with no cell, naming the first order's
        // missing item.
        GameEngine tired = saved("energy", 0, "board", new JSONObject(engine.serialize()).getJSONArray("board"));
        Hint order = tired.findHint();
        assertEquals(-1, order.from);
        assertEquals("Для заказа «Пирог для бабушки Ульяны» нужен 1 × Яблоко.", order.message);

        // Two apples are a level-4 pair, never offered; the pie order is met, so the caftan is next.
        clear(engine);
        engine.setCellForTest(1, Cell.item(GARDEN, 4));
        engine.setCellForTest(2, Cell.item(GARDEN, 4));
        assertEquals("Для заказа «Кафтан для Прошки» нужен 1 × Кафтан.", engine.findHint().message);
    }

    @Test
    public void saveRoundTripsAndRejectsBadData() throws JSONException {
        GameEngine engine = new GameEngine();
        engine.interact(8, 7, 0L);
        engine.useGenerator(35, 5_000L);
        engine.completeChapter(1);
        String text = engine.serialize();
        // The state after a merge, a generator use at cell 35 and a finished chapter survives a
        // round trip unchanged.
        assertEquals(text, GameEngine.deserialize(text).serialize());

        // Null, blank or malformed text, v set to 2, an empty board, a cell without its fields,
        // energy above 30 or below 0, negative counts or times, stage 4, badly shaped choice lists
        // and text where a number belongs all give null.
        assertNull(GameEngine.deserialize(null));
        assertNull(GameEngine.deserialize("  "));
        assertNull(GameEngine.deserialize("{"));
        assertNull(saved("v", 2));
        assertNull(saved("board", new JSONArray()));
        assertNull(saved("board", new JSONObject(text).getJSONArray("board").put(0, new JSONObject().put("k", 9))));
        assertNull(saved("energy", 31));
        assertNull(saved("energy", -1));
        assertNull(saved("coins", -1));
        assertNull(saved("ordersCompleted", -1));
        assertNull(saved("storyStage", 4));
        assertNull(saved("choices", new JSONArray("[0, 1]")));
        assertNull(saved("choices", new JSONArray("[0, 2, -1]")));
        assertNull(saved("lastEnergyAt", -1L));
        assertNull(saved("coins", "many"));
    }
}
