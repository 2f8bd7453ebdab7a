/*
 * Immutable customer order: an id, a title, a customer name, a list of requirements and a reward,
 * all checked when built. Each Requirement asks for a count of one catalog item at a given chain
 * and level, and the text methods join requirement texts for display.
 */
package cloud.tellevel.melnitsa.model;

import cloud.tellevel.melnitsa.content.ItemCatalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Order {

    public final int id;
    public final String title;
    public final String customer;
    public final List<Requirement> requirements;
    public final int reward;

    public Order(int id, String title, String customer, List<Requirement> requirements, int reward) {
        if (id < 0) {
            throw new IllegalArgumentException("Номер заказа не может быть отрицательным: " + id);
        }
        if (title == null || title.isEmpty()) {
            throw new IllegalArgumentException("У заказа должно быть название");
        }
        if (customer == null || customer.isEmpty()) {
            throw new IllegalArgumentException("У заказа должен быть заказчик");
        }
        if (requirements == null || requirements.isEmpty()) {
            throw new IllegalArgumentException("У заказа должны быть требования");
        }
        if (reward < 0) {
            throw new IllegalArgumentException("Награда не может быть отрицательной: " + reward);
        }

        this.id = id;
        this.title = title;
        this.customer = customer;
        // Copied into an unmodifiable list, so later changes to the caller's list do not reach the
        // order and callers cannot edit it.
        this.requirements = Collections.unmodifiableList(new ArrayList<>(requirements));
        this.reward = reward;
    }

    /**
     * Joins requirement texts with commas, e.g. two requirements give "2 × A, 1 × B" with no
     * trailing separator.
     */
    public String requirementText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < requirements.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(requirements.get(i).text());
        }
        return builder.toString();
    }

    public String shortText() {
        return title + " — " + requirementText();
    }

    public static final class Requirement {

        public final int chain;
        public final int level;
        public final int count;

        public Requirement(int chain, int level, int count) {
            ItemCatalog.validateItem(chain, level);
            // The item is validated first, so a bad chain or level fails before the count is
            // checked; counts must be at least 1.
            if (count < 1) {
                throw new IllegalArgumentException("Количество должно быть больше нуля: " + count);
            }
            this.chain = chain;
            this.level = level;
            this.count = count;
        }

        public String text() {
            return count + " × " + ItemCatalog.itemName(chain, level);
        }
    }
}
