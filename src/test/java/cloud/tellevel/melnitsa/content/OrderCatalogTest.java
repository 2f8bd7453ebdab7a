/*
 * Checks that order n reuses the template of order n mod 8 and pays five coins more for each full
 * cycle, that the active list holds three orders starting at the given count, and that negative
 * arguments are refused.
 */
package cloud.tellevel.melnitsa.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cloud.tellevel.melnitsa.model.Order;

import java.util.List;

import org.junit.Test;

public class OrderCatalogTest {

    @Test
    public void ordersCycleThroughEightTemplatesPayingFiveMoreEachCycle() {
        Order first = OrderCatalog.order(3);
        Order again = OrderCatalog.order(11);
        assertEquals(first.title, again.title);
        assertEquals(first.requirementText(), again.requirementText());
        // Order 3 pays 26, order 11 one cycle later pays 31, and order 19 two cycles later pays
        // 36.
        assertEquals(26, first.reward);
        assertEquals(31, again.reward);
        assertEquals(36, OrderCatalog.order(19).reward);

        List<Order> active = OrderCatalog.activeOrders(7);
        assertEquals(3, active.size());
        assertEquals(7, active.get(0).id);
        assertEquals(9, active.get(2).id);
        assertEquals(OrderCatalog.order(0).title, active.get(1).title);
        assertThrows(IllegalArgumentException.class, () -> OrderCatalog.order(-1));
        assertThrows(IllegalArgumentException.class, () -> OrderCatalog.activeOrders(-1));
    }
}
