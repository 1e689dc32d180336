package alma.entity.xmlbinding.schedblock.types;

/** The coordinate systems a rectangle pattern can be scanned in; the name is the value stored. */
public enum RectanglePatternTScanningCoordinateSystemType {
    /**
     * The only constant, so J2000 is the single scanning system a pattern can hold.
     */
    J2000
}
