package alma.hla.runtime.obsprep.bo;

import alma.entity.xmlbinding.valuetypes.DoubleWithUnitT;
import alma.hla.runtime.obsprep.util.UnitException;
import alma.hla.runtime.obsprep.util.UnitMap;

/**
 * A number with a unit, kept in its bean; conversions between units go through the unit map of its
 * kind, and comparisons convert the other value into this one's unit.
 */
public abstract class AbstractDoubleWithUnit extends BusinessObject implements Comparable<AbstractDoubleWithUnit> {

    /** Relative difference under which two values count as equal. */
    private static final double EQUALITY = 1e-12;

    protected AbstractDoubleWithUnit(DoubleWithUnitT t) {
        super(t);
    }

    @Override
    public DoubleWithUnitT getCastorObject() {
        // The constructor accepts only a DoubleWithUnitT, so this cast cannot fail.
        return (DoubleWithUnitT) super.getCastorObject();
    }

    /** @return the units this value may be given in */
    public abstract UnitMap unitMap();

    public abstract String defaultUnit();

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // The bean gets an explicit unit, so a new value is written to XML with it.
        getCastorObject().setUnit(defaultUnit());
    }

    private String property(String name) {
        // The event name uses the business object's class, e.g. a class Foo gives "Foo.content".
        return getClass().getSimpleName() + "." + name;
    }

    /** @return the number, 0 when none is set */
    public double getContent() {
        Double c = getCastorObject().getContent();
        return c == null ? 0.0 : c;
    }

    public void setContent(double v) {
        Double old = getCastorObject().getContent();
        getCastorObject().setContent(v);
        // PropertyChangeSupport fires nothing when old equals new, so setting the same number is
        // silent; old is null when no number was set.
        firePropertyChange(property("content"), old, v);
    }

    /** @return the unit, the default one when none is set */
    public String getUnit() {
        String u = getCastorObject().getUnit();
        return u == null ? defaultUnit() : u;
    }

    public void setUnit(String unit) {
        String old = getCastorObject().getUnit();
        getCastorObject().setUnit(unit);
        firePropertyChange(property("unit"), old, unit);
    }

    /** @return whether a number has been set */
    @Override
    public boolean hasContent() {
        return getCastorObject().getContent() != null;
    }

    public void setContentAndUnit(double content, String unit) {
        // Two events fire, content first, so a listener on the content event still sees the old
        // unit.
        setContent(content);
        setUnit(unit);
    }

    public void setContentAndUnit(AbstractDoubleWithUnit v) {
        setContentAndUnit(v.getContent(), v.getUnit());
    }

    /** Labels the number with the default unit, without converting it. */
    public void setUnitToDefault() {
        setUnit(defaultUnit());
    }

    /** @return the factor from {@code from} to {@code to}; IllegalArgumentException for a unit not in the map */
    protected double factor(String from, String to) {
        // The same unit skips the map, so even a unit missing from the map converts to itself.
        if (from.equals(to)) {
            return 1.0;
        }
        try {
            return unitMap().getConversionFactor(from, to);
        } catch (UnitException e) {
            // Rethrown unchecked, so compareTo, equals and hashCode can convert without a throws
            // clause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public double getContentInUnits(String unit) {
        // For example, content 2.5 with a factor of 1000 gives 2500.
        return getContent() * factor(getUnit(), unit);
    }

    public double getContentInDefaultUnits() {
        return getContentInUnits(defaultUnit());
    }

    /** Converts the number into {@code unit}, keeping the value. */
    public void convertToUnit(String unit) {
        // The new content is computed from the old unit before either field is set.
        setContentAndUnit(getContentInUnits(unit), unit);
    }

    /** @return the largest unit in which the value is above 1, or the smallest unit */
    public String getFriendlyUnit() {
        Object[] units = unitMap().getUnitsSorted();
        // This walks down from the last (largest) unit; index 0 is never tested because it is the
        // fallback.
        for (int i = units.length - 1; i > 0; i--) {
            if (Math.abs(getContentInUnits((String) units[i])) > 1.0) {
                return (String) units[i];
            }
        }
        // A map with no units throws here.
        return (String) units[0];
    }

    @Override
    public int compareTo(AbstractDoubleWithUnit other) {
        // Values within the tolerance compare as 0, so small conversion errors do not order them;
        // otherwise other is converted into this unit.
        return isEqual(other) ? 0 : Double.compare(getContent(), other.getContentInUnits(getUnit()));
    }

    public boolean isLessThan(AbstractDoubleWithUnit other) {
        return compareTo(other) < 0;
    }

    public boolean isLessThanOrEqualTo(AbstractDoubleWithUnit other) {
        return compareTo(other) <= 0;
    }

    public boolean isGreaterThan(AbstractDoubleWithUnit other) {
        return compareTo(other) > 0;
    }

    public boolean isGreaterThanOrEqualTo(AbstractDoubleWithUnit other) {
        return compareTo(other) >= 0;
    }

    public boolean isEqual(AbstractDoubleWithUnit other) {
        return isEqual(other, EQUALITY);
    }

    /** @param tolerance the largest relative difference for which the values count as equal */
    public boolean isEqual(AbstractDoubleWithUnit other, double tolerance) {
        double a = getContent();
        double b = other.getContentInUnits(getUnit());
        // a == b covers equal infinities, whose difference is NaN. With the default tolerance, 1.0
        // and 1.0 + 1e-13 are equal, since 1e-13 <= 1e-12 * 1.0.
        return a == b || Math.abs(a - b) <= tolerance * Math.max(Math.abs(a), Math.abs(b));
    }

    /** Values of one kind are equal when they are the same amount, whatever their units. */
    @Override
    public boolean equals(Object o) {
        // Kinds are told apart by their default unit, and amounts are compared exactly, so equals
        // can be false where isEqual is true.
        return o instanceof AbstractDoubleWithUnit && defaultUnit().equals(((AbstractDoubleWithUnit) o).defaultUnit())
                && amount() == ((AbstractDoubleWithUnit) o).amount();
    }

    @Override
    public int hashCode() {
        // Hashes the same converted amount that equals compares, so equal values hash alike.
        return Double.hashCode(amount());
    }

    /**
     * @return the content in the default unit, converted here rather than by a subclass's synchronized
     *         getContentInUnits, so hashing a value in a set never waits for the value's own locks
     */
    private double amount() {
        return getContent() * factor(getUnit(), defaultUnit());
    }

    public boolean isZero() {
        // An exact test; a converted value such as 1e-17 is not zero here.
        return getContent() == 0.0;
    }

    public boolean isZero(double tolerance) {
        return Math.abs(getContent()) <= tolerance;
    }

    /** @return the number and its unit, e.g. {@code "100.0 GHz"} */
    public String toBasicString() {
        return getContent() + " " + getUnit();
    }

    @Override
    public String toString() {
        return toBasicString();
    }
}
