// Stand-in for the observatory's pointing-method enumeration: the pointing patterns a pointing calibration can use.
package alma.PointingMethodMod;

/** Pointing patterns; the names are the values a scheduling block's pointing method holds. */
public enum PointingMethod {
    THREE_POINT, FOUR_POINT, FIVE_POINT
}
