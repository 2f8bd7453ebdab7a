/*
 * One board square, stored as a mutable record whose kind decides which fields matter: items use
 * chain and level, generators use generatorChain, charges and readyAt, and empty squares use none.
 * The factories validate against ItemCatalog before building, and a new generator starts with its
 * full charge count and readyAt 0. toJson writes only the fields of the current kind under short
 * keys, and fromJson checks the stored values and rebuilds through the same factories, reporting
 * bad input as a JSONException.
 */
package cloud.tellevel.melnitsa.model;

import cloud.tellevel.melnitsa.content.ItemCatalog;

import org.json.JSONException;
import org.json.JSONObject;

public class Cell {

    public static final int EMPTY = 0;
    public static final int ITEM = 1;
    public static final int GENERATOR = 2;

    public int kind;
    public int chain;
    public int level;
    public int generatorChain;
    public int charges;
    public long readyAt;

    /**
     * Private: cells are built by the factories below or by copy.
     */
    private Cell(int kind) {
        this.kind = kind;
    }

    public static Cell empty() {
        return new Cell(EMPTY);
    }

    public static Cell item(int chain, int level) {
        ItemCatalog.validateItem(chain, level);
        Cell cell = new Cell(ITEM);
        cell.chain = chain;
        cell.level = level;
        return cell;
    }

    public static Cell generator(int chain) {
        ItemCatalog.validateChain(chain);
        Cell cell = new Cell(GENERATOR);
        cell.generatorChain = chain;
        cell.charges = ItemCatalog.generatorMaxCharges(chain);
        cell.readyAt = 0L;
        return cell;
    }

    public boolean isEmpty() {
        return kind == EMPTY;
    }

    public boolean isItem() {
        return kind == ITEM;
    }

    public boolean isGenerator() {
        return kind == GENERATOR;
    }

    /**
     * Copies every field, including ones the current kind ignores, so the copy can be changed
     * without touching the original.
     */
    public Cell copy() {
        Cell copy = new Cell(kind);
        copy.chain = chain;
        copy.level = level;
        copy.generatorChain = generatorChain;
        copy.charges = charges;
        copy.readyAt = readyAt;
        return copy;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("k", kind);
        // Empty cells write only the kind key.
        if (kind == ITEM) {
            object.put("c", chain);
            object.put("l", level);
        } else if (kind == GENERATOR) {
            object.put("g", generatorChain);
            object.put("ch", charges);
            object.put("r", readyAt);
        }
        return object;
    }

    public static Cell fromJson(JSONObject object) throws JSONException {
        if (object == null) {
            throw new JSONException("Нет данных клетки");
        }

        int kind = object.getInt("k");
        if (kind == EMPTY) {
            return empty();
        }

        if (kind == ITEM) {
            int chain = object.getInt("c");
            int level = object.getInt("l");
            // Validation is repeated here to turn the catalog's IllegalArgumentException into a
            // JSONException, so callers handle one exception type.
            try {
                ItemCatalog.validateItem(chain, level);
            } catch (IllegalArgumentException error) {
                throw new JSONException("Некорректный предмет: " + error.getMessage());
            }

            return item(chain, level);
        }

        if (kind == GENERATOR) {
            int chain = object.getInt("g");
            try {
                ItemCatalog.validateChain(chain);
            } catch (IllegalArgumentException error) {
                throw new JSONException("Некорректный источник: " + error.getMessage());
            }

            int charges = object.getInt("ch");
            long readyAt = object.getLong("r");
            int maxCharges = ItemCatalog.generatorMaxCharges(chain);
            // Stored charges must lie in 0..max for the chain; e.g. with a maximum of 3, a saved
            // value of 4 or -1 is rejected.
            if (charges < 0 || charges > maxCharges) {
                throw new JSONException("Некорректное число зарядов: " + charges);
            }
            if (readyAt < 0L) {
                throw new JSONException("Некорректное время восстановления: " + readyAt);
            }

            // The factory fills charges to the maximum, so the stored values are written over it
            // afterwards.
            Cell cell = generator(chain);
            cell.charges = charges;
            cell.readyAt = readyAt;
            return cell;
        }

        throw new JSONException("Неизвестный тип клетки: " + kind);
    }
}
