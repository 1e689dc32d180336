package alma.hla.runtime.obsprep.bo;

import alma.entity.xmlbinding.valuetypes.DoubleWithUnitT;

/**
 * A value type with arithmetic on values of its own kind. Each operation gives a new object, or,
 * with {@code newObject} false, changes this one; the result is in this value's unit.
 *
 * @param <T> the value type itself
 */
@SuppressWarnings("rawtypes")
public abstract class ValueUnitPair<T extends ValueUnitPair> extends AbstractDoubleWithUnit {

    protected ValueUnitPair(DoubleWithUnitT t) {
        super(t);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T deepCopy() {
        return (T) super.deepCopy();
    }

    @SuppressWarnings("unchecked")
    private T result(double content, boolean newObject) {
        // With newObject false, the result overwrites this value and this object is returned.
        T r = newObject ? deepCopy() : (T) this;
        r.setContentAndUnit(content, getUnit());
        return r;
    }

    public T plus(T other) {
        return plus(other, true);
    }

    public T plus(T other, boolean newObject) {
        // other is first converted into this value's unit: with this at 2 GHz, adding 500 MHz
        // gives 2.5 GHz.
        return result(getContent() + other.getContentInUnits(getUnit()), newObject);
    }

    public T minus(T other) {
        return minus(other, true);
    }

    public T minus(T other, boolean newObject) {
        return result(getContent() - other.getContentInUnits(getUnit()), newObject);
    }

    public T multiply(double factor) {
        return multiply(factor, true);
    }

    public T multiply(double factor, boolean newObject) {
        return result(getContent() * factor, newObject);
    }

    public T divide(double divisor) {
        return divide(divisor, true);
    }

    public T divide(double divisor, boolean newObject) {
        // A divisor of zero gives infinity or NaN, as double division does; nothing is thrown.
        return result(getContent() / divisor, newObject);
    }

    public T half() {
        return half(true);
    }

    public T half(boolean newObject) {
        return divide(2.0, newObject);
    }

    /** Adds {@code other} to this value. */
    public void aggregate(T other) {
        // Changes this value in place; the returned object is this one and is not needed.
        plus(other, false);
    }

    /** Converts this value into its friendly unit. @return this value */
    @SuppressWarnings("unchecked")
    public T convertToFriendlyUnit() {
        // Changes this object; no copy is made.
        convertToUnit(getFriendlyUnit());
        return (T) this;
    }

    /** @return the unit the user sees the value in: for a plain value, its unit */
    public String getUserUnit() {
        return getUnit();
    }
}
