package alma.obsprep.util;

/**
 * An interval between two values of one type.
 *
 * @param <T> the type of the values
 */
public interface Range<T> {

    T min();

    T max();

    /** @return the value half-way between the bounds */
    T mid();

    /** @return the width of the interval, max minus min */
    T range();
}
