/*
 * Binding converter between Integer and Double values.
 */
package alma.obsprep.services.experts.spectralline.gui;

import org.jdesktop.beansbinding.Converter;

/**
 * Converts int to double and back.
 */
class IntegerToDoubleConverter extends Converter<Integer, Double> {

    @Override
    public Double convertForward(Integer value) {
        // A null value throws NullPointerException when it is unboxed.
        return value.doubleValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer convertReverse(Double value) {
        // intValue truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
        return value.intValue();
    }

}
