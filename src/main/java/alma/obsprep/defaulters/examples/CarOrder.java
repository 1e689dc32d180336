package alma.obsprep.defaulters.examples;

/**
 * Example document for the default rules: an order of a number of cars of one kind, at a
 * discount.
 */
public class CarOrder {
    private String car;
    private int count;
    private float discount;
    private float price;

    public String getCar() { return car; }

    public void setCar(String car) { this.car = car; }

    public int getCount() { return count; }

    /**
     * Not checked: a zero or negative count is kept as given.
     */
    public void setCount(int count) { this.count = count; }

    public float getDiscount() { return discount; }

    public void setDiscount(float discount) { this.discount = discount; }

    public float getPrice() { return price; }

    public void setPrice(float price) { this.price = price; }
}
