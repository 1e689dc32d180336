package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

import java.util.Comparator;

/**
 * Orders values by size, whatever units they are given in.
 */
class VupComparator implements Comparator<AbstractDoubleWithUnit> {

    @Override
    public int compare(AbstractDoubleWithUnit a, AbstractDoubleWithUnit b) {
        // Cross-unit comparison is left to the values' own ordering.
        return a.compareTo(b);
    }
}
