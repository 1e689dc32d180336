package alma.obsprep.util;

import java.util.LinkedHashMap;

/**
 * A map that iterates in the order its keys were added.
 */
public class OrderedMap<K, V> extends LinkedHashMap<K, V> {
}
