package alma.hla.runtime.obsprep.util;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The units of one kind of value, each with its size in a common base unit, so that a value can be
 * converted from any of them to any other. The application registers the maps its screens look up
 * by the name of their value type.
 */
public class UnitMap {

    /**
     * Shared by all threads. A map registered again under the same name replaces the old one.
     */
    private static final Map<String, UnitMap> MAPS = new ConcurrentHashMap<>();

    private final Map<String, Double> sizes = new LinkedHashMap<>();

    /** @param unitsAndSizes pairs of a unit name and its size in the base unit */
    public UnitMap(Object... unitsAndSizes) {
        // Arguments come in pairs. An odd count throws ArrayIndexOutOfBoundsException; a
        // non-String name or non-Number size throws ClassCastException.
        for (int i = 0; i < unitsAndSizes.length; i += 2) {
            put((String) unitsAndSizes[i], ((Number) unitsAndSizes[i + 1]).doubleValue());
        }
    }

    protected synchronized void put(String unit, double size) {
        // Putting a unit again replaces its size but keeps its place in the order.
        sizes.put(unit, size);
    }

    public synchronized boolean containsKey(String unit) {
        return sizes.containsKey(unit);
    }

    /** @return the number by which a value in {@code from} is multiplied to give it in {@code to} */
    public synchronized double getConversionFactor(String from, String to) throws UnitException {
        // With sizes m=1 and km=1000, converting km to m gives 1000 / 1 = 1000.
        return size(from) / size(to);
    }

    private double size(String unit) throws UnitException {
        Double size = sizes.get(unit);
        if (size == null) {
            throw new UnitException("Unknown unit: " + unit);
        }
        return size;
    }

    /** @return the units, smallest first */
    public synchronized Object[] getUnitsSorted() {
        return sizes.keySet().stream().sorted(Comparator.comparingDouble(sizes::get)).toArray();
    }

    public static void register(String valueType, UnitMap map) {
        MAPS.put(valueType, map);
    }

    public static UnitMap getLongitudeUnits() {
        // Null until a map is registered under this name.
        return MAPS.get("Longitude");
    }

    public static UnitMap getLatitudeUnits() {
        return MAPS.get("Latitude");
    }
}
