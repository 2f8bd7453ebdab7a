/*
 * Produces an unbounded numbered sequence of orders from eight fixed templates. The order number
 * picks a template by remainder, and the quotient counts full passes through the templates, which
 * raises the reward by 5 per pass. activeOrders exposes a window of three consecutive orders
 * starting at the number already completed.
 */
package cloud.tellevel.melnitsa.content;

import cloud.tellevel.melnitsa.model.Order;

import java.util.ArrayList;
import java.util.List;

public final class OrderCatalog {
    /**
     * Must equal the length of every template array; order uses it for both the remainder and the
     * division.
     */
    private static final int TEMPLATE_COUNT = 8;

    private static final String[] TITLES = new String[] {
            "Пирог для бабушки Ульяны",
            "Кафтан для Прошки",
            "Фундамент для мельницы",
            "Фонарь для Заречья",
            "Горн для кузнеца",
            "Клубок для Кикиморы",
            "Звезда для Лешего",
            "Цветы для почтальона"
    };

    private static final String[] CUSTOMERS = new String[] {
            "бабушка Ульяна",
            "домовой Прошка",
            "мельник Ерофей",
            "фонарщик Гриша",
            "кузнец Аким",
            "Кикимора",
            "Леший",
            "почтальон Федя"
    };

    private static final int[] BASE_REWARDS = new int[] {
            30, 28, 22, 26, 28, 20, 34, 24
    };

    /**
     * Three parallel jagged arrays: row t of each describes template t, and position i across the
     * three rows forms one requirement (chain, level, count).
     */
    private static final int[][] REQUIREMENT_CHAINS = new int[][] {
            {ItemCatalog.CHAIN_GARDEN},
            {ItemCatalog.CHAIN_THREAD},
            {ItemCatalog.CHAIN_STONE},
            {ItemCatalog.CHAIN_LIGHT},
            {ItemCatalog.CHAIN_STONE},
            {ItemCatalog.CHAIN_THREAD},
            {ItemCatalog.CHAIN_LIGHT},
            {ItemCatalog.CHAIN_GARDEN}
    };

    private static final int[][] REQUIREMENT_LEVELS = new int[][] {
            {4},
            {4},
            {2},
            {3},
            {3},
            {2},
            {4},
            {3}
    };

    private static final int[][] REQUIREMENT_COUNTS = new int[][] {
            {1},
            {1},
            {2},
            {1},
            {1},
            {2},
            {1},
            {2}
    };

    private OrderCatalog() {
    }

    public static Order order(int number) {
        if (number < 0) {
            throw new IllegalArgumentException("Номер заказа не может быть отрицательным: " + number);
        }
        // For example, number 10 gives template 2 and cycle 1, so the reward is 22 + 5 = 27.
        int template = number % TEMPLATE_COUNT;
        int cycle = number / TEMPLATE_COUNT;
        // The chain row's length drives the loop, so the level and count rows for the same
        // template must be at least as long.
        int requirementsCount = REQUIREMENT_CHAINS[template].length;
        List<Order.Requirement> requirements = new ArrayList<>(requirementsCount);
        for (int i = 0; i < requirementsCount; i++) {
            requirements.add(new Order.Requirement(
                    REQUIREMENT_CHAINS[template][i],
                    REQUIREMENT_LEVELS[template][i],
                    REQUIREMENT_COUNTS[template][i]
            ));
        }
        int reward = BASE_REWARDS[template] + cycle * 5;
        return new Order(number, TITLES[template], CUSTOMERS[template], requirements, reward);
    }

    public static List<Order> activeOrders(int completedOrders) {
        if (completedOrders < 0) {
            throw new IllegalArgumentException("Число выполненных заказов не может быть отрицательным: " + completedOrders);
        }
        List<Order> result = new ArrayList<>(3);
        // With 0 completed this returns orders 0, 1 and 2. Each completion shifts the window by
        // one, so two of the three orders carry over.
        result.add(order(completedOrders));
        result.add(order(completedOrders + 1));
        result.add(order(completedOrders + 2));
        return result;
    }
}
