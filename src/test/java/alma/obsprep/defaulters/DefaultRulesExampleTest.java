/*
 * Shows default rules on the example car documents. A Defaulter watches a controlling object and
 * writes a default into a dependent object when a property of the controller changes. Edits go
 * through models that convert text input and publish values to subscribers. A rule stops acting
 * once it is deactivated, and creating a rule that would close a loop of dependencies throws
 * CircularDependencyException.
 */
package alma.obsprep.defaulters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.defaulters.examples.Car;
import alma.obsprep.defaulters.examples.CarModel;
import alma.obsprep.defaulters.examples.CarOrder;
import alma.obsprep.defaulters.examples.CarOrderModel;
import alma.obsprep.guiutil.mvc.FieldID;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The default rules at work on the example documents, edited through their models. */
class DefaultRulesExampleTest {

    /** The rule of the example: an order's price defaults to the car's price times the count, less the discount. */
    static class OrderPrice extends Defaulter {
        /**
         * The super call is declared to throw CircularDependencyException, as
         * aRuleMayNotMakeAValueDependOnItself shows for a rule that closes a loop.
         */
        OrderPrice(Car car, CarOrder order) throws CircularDependencyException {
            super(car, order);
        }

        @Override
        public void fire(PropertyChangeEvent e) {
            // Reacts only to property names ending in ".price", so other changes to the car leave
            // the order alone. The new price arrives as an Integer: for example, 3 * 20000 * (1 -
            // 0.1) = 54000.
            if (e.getPropertyName().endsWith(".price")) {
                CarOrder order = (CarOrder) getDependent();
                order.setPrice(order.getCount() * (Integer) e.getNewValue() * (1 - order.getDiscount()));
            }
        }
    }

    @Test
    void aRuleSetsTheDefaultWhenItsControllerIsEditedThroughItsModel() throws Exception {
        Car car = new Car();
        CarOrder order = new CarOrder();
        CarModel carModel = new CarModel(car);
        CarOrderModel orderModel = new CarOrderModel(order);
        // Count and discount are set before the rule exists, so the first price change already has
        // both.
        orderModel.update(null, CarOrderModel.FID_COUNT, 3);
        orderModel.update(null, CarOrderModel.FID_DISCOUNT, 0.1f);
        Map<FieldID, Object> shown = new HashMap<>();
        // Records each value the order model publishes, keyed by field, so the test can read back
        // what a view would show.
        orderModel.subscribe((model, field, value) -> shown.put(field, value));

        OrderPrice rule = new OrderPrice(car, order);
        // The price is entered as the text "20000" and stored as the integer 20000, which fires
        // the rule. publish then sends the computed order price to the subscriber.
        carModel.update(null, CarModel.FID_PRICE, "20000");
        assertEquals(20000, carModel.get(CarModel.FID_PRICE));
        orderModel.publish();
        assertEquals(54000f, (Float) shown.get(CarOrderModel.FID_PRICE), 1e-3);

        // Once deactivated, the rule ignores a new car price, so the order stays at 54000.
        // Non-numeric text makes update throw NumberFormatException.
        rule.deactivate();
        carModel.update(null, CarModel.FID_PRICE, "30000");
        assertEquals(54000f, order.getPrice(), 1e-3);
        assertThrows(NumberFormatException.class, () -> carModel.update(null, CarModel.FID_PRICE, "cheap"));
    }

    @Test
    void aRuleMayNotMakeAValueDependOnItself() throws Exception {
        Car a = new Car();
        Car b = new Car();
        OrderPrice ab = new OrderPrice(a, new CarOrder());
        Defaulter copyMaker = new Defaulter(a, b) {
            @Override
            public void fire(PropertyChangeEvent e) {
                if (e.getPropertyName().equals("Car.maker")) {
                    ((Car) getDependent()).setMaker((String) e.getNewValue());
                }
            }
        };
        // While the rule from a to b is active, a rule from b to a would close a loop, so its
        // constructor throws.
        assertThrows(CircularDependencyException.class, () -> new Defaulter(b, a) {
            @Override
            public void fire(PropertyChangeEvent e) {
            }
        });
        // The active copy rule passes a's maker on to b.
        a.setMaker("Volvo");
        assertEquals("Volvo", b.getMaker());
        // With copyMaker deactivated the loop is gone, so a rule from b to a can now be created.
        copyMaker.deactivate();
        new Defaulter(b, a) {
            @Override
            public void fire(PropertyChangeEvent e) {
            }
        }.deactivate();
        ab.deactivate();
        // toString starts with "one-to-one-rule", followed by bracketed details that the test
        // strips.
        assertEquals("one-to-one-rule", ab.toString().replaceAll("\\[.*", ""));
    }

    @Test
    void numericRangesAdmitTheirBoundsOnlyWhenTold() {
        // The lower bound is included and the upper excluded, printed as "[0.0,10.0)". NaN is
        // invalid, and a non-numeric argument such as a String throws IllegalArgumentException
        // rather than returning false.
        NumericRange r = new NumericRange(0, 10, true, false);
        assertEquals("[0.0,10.0)", r.toString());
        assertTrue(r.isValid(0));
        assertTrue(r.isValid(9.99f));
        assertFalse(r.isValid(10.0));
        assertFalse(r.isValid(Double.NaN));
        assertThrows(IllegalArgumentException.class, () -> r.isValid("5"));
    }
}
