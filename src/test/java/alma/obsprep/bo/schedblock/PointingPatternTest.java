/*
 * Checks pointing patterns: their defaults, how the offset-or-absolute kind follows the first
 * pointing unless it is set explicitly, where the offset angle unit comes from, and that source
 * coordinates are read through the field source the pattern is attached to. Each test builds its
 * own pattern, so the tests share no state.
 */
package alma.obsprep.bo.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.valuetypes.Latitude;
import alma.valuetypes.SkyCoordinates;

import org.junit.jupiter.api.Test;

class PointingPatternTest {

    @Test
    void newPatternIsAnOffsetPointWithNoPointings() {
        PointingPattern pp = PointingPattern.createPointingPattern();
        assertEquals(FieldPattern.TYPE_POINT, pp.getType());
        assertTrue(pp.isPointingPattern());
        assertEquals(0, pp.getNumberOfPointings());
        // A pattern with no pointings counts as an offset pattern and reports the default offset
        // unit.
        assertTrue(pp.isOffsetPointingPattern());
        assertEquals(PointingPattern.DEFAULT_OFFSETANGLE_UNIT, pp.getOffsetAngleUnit());
    }

    @Test
    void offsetKindFollowsFirstPointingUnlessSetExplicitly() {
        PointingPattern pp = PointingPattern.createPointingPattern();
        // The first pointing added is absolute, so the pattern counts as absolute even though the
        // second pointing is an offset.
        pp.addPhaseCenterCoordinates(SkyCoordinates.createAbsoluteCoordinates());
        pp.addPhaseCenterCoordinates(SkyCoordinates.createOffsetCoordinates());
        assertTrue(pp.isAbsolutePointingPattern());
        assertEquals(2, pp.getNumberOfPointings());
        // An explicit setting overrides the first pointing. Clearing it with null goes back to
        // deriving the kind from the first pointing, which is absolute here.
        pp.setOffsetPointingPattern(true);
        assertTrue(pp.isOffsetPointingPattern());
        pp.setIsOffsetPointingPattern(null);
        assertFalse(pp.isOffsetPointingPattern());
    }

    @Test
    void offsetUnitIsTakenFromFirstOffsetPointing() {
        PointingPattern pp = PointingPattern.createPointingPattern();
        SkyCoordinates sc = SkyCoordinates.createOffsetCoordinates();
        // The unit of the offset pointing's latitude becomes the unit the pattern reports for
        // offsets, degrees here instead of the default.
        sc.getLatitude().setContentAndUnit(0.01, Latitude.UNIT_DEG);
        pp.addPhaseCenterCoordinates(sc);
        assertEquals(Latitude.UNIT_DEG, pp.getOffsetAngleUnit());
        assertEquals(0, pp.indexOf(sc));
    }

    @Test
    void sourceCoordinatesComeFromTheFieldSource() {
        PointingPattern pp = PointingPattern.createPointingPattern();
        // Without a field source the pattern has no source coordinates. After setFieldPattern it
        // returns the very object the field source holds, both as source coordinates and as
        // origin, while its field-center coordinates stay null.
        assertNull(pp.getSourceCoordinates());
        FieldSource fs = FieldSource.createFieldSource();
        fs.setFieldPattern(pp);
        assertSame(fs.getSourceCoordinates(), pp.getSourceCoordinates());
        assertSame(fs.getSourceCoordinates(), pp.getOrigin());
        assertEquals(FieldPattern.TYPE_POINT, fs.getFieldPatternType());
        assertNull(pp.getFieldCenterCoordinates());
    }
}
