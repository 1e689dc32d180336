package alma.obsprep.util;

import java.util.LinkedHashSet;

/**
 * A set that iterates in the order its elements were added.
 */
public class OrderedSet<E> extends LinkedHashSet<E> {
}
