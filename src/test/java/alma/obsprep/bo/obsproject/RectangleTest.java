/*
 * Tests a single-rectangle mosaic field: its Nyquist pointing spacing and how that scales with the
 * reference frequency, the sign relation between rotation and position angle, and the pointing
 * counts on the hexagonal grid for each array. It also covers the widened total power rectangle
 * and the centre found from total power vertices. Every test starts from the same helper
 * rectangle, so all the numbers below derive from a 60" by 30" field at 100 GHz.
 */
package alma.obsprep.bo.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.obsprep.bo.enumerations.Array;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

import org.junit.jupiter.api.Test;

class RectangleTest {

	/** A 60" x 30" rectangle of a target, observed at 100 GHz, where the 12m beam is 58.2". */
	private static Rectangle rectangle() {
		// The rectangle is taken from target parameters of the single-rectangle type, so those
		// parameters own it and getTargetParameters leads back to them.
		TargetParameters tp = TargetParameters.createTargetParameters();
		tp.setType(TargetParameters.TYPE_F_SINGLERECTANGLE);
		Rectangle r = tp.getSingleRectangle();
		r.getLong().setContentAndUnit(60, Angle.UNIT_ARCSEC);
		r.getShort().setContentAndUnit(30, Angle.UNIT_ARCSEC);
		r.setReferenceFrequency(Frequency.createFrequencyGHZ(100));
		return r;
	}

	@Test
	void spacingIsNyquistAndFollowsTheReferenceFrequency() {
		Rectangle r = rectangle();
		assertEquals(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, r.getSpacing().getUserUnit());
		// Spacing is held as a fraction of the main beam, 1/sqrt(3)/1.13, about 0.511. Multiplied
		// by the 58.23" beam at 100 GHz, that gives about 29.75".
		assertEquals(1 / Math.sqrt(3) / 1.13, r.getSpacing().getUserContent(), 1e-9);
		double at100 = r.getSpacing().getContentInUnits(Angle.UNIT_ARCSEC);
		assertEquals(29.75, at100, 0.05);
		// Doubling the reference frequency halves the beam, and with it the spacing in arcseconds,
		// to about 14.9".
		r.setReferenceFrequency(Frequency.createFrequencyGHZ(200));
		assertEquals(at100 / 2, r.getSpacing().getContentInUnits(Angle.UNIT_ARCSEC), 0.01);
	}

	@Test
	void rotationIsTheNegatedPositionAngle() {
		Rectangle r = rectangle();
		r.getPALong().setContentAndUnit(30, Angle.UNIT_DEG);
		assertEquals(-30, r.getRotationAngle().getContentInUnits(Angle.UNIT_DEG), 1e-9);
		// Setting the rotation stores its negation as the position angle, so each reads back as
		// the other with its sign flipped.
		r.setRotationAngle(Angle.createAngle(10, Angle.UNIT_DEG));
		assertEquals(-10, r.getPALong().getContentInUnits(Angle.UNIT_DEG), 1e-9);
		assertEquals(10, r.getRotationAngle().getContentInUnits(Angle.UNIT_DEG), 1e-9);
	}

	@Test
	void pointingsOfTheHexagonalGridDependOnTheArray() {
		Rectangle r = rectangle();
		// 12m: rows of 3 and 2 pointings 29.75" apart; 7m: one row of 2 pointings 51" apart
		assertEquals(5, r.getNumberOfPointings());
		assertEquals(5, r.getNumberOfPointings(Array.ARRAY_12M));
		assertEquals(2, r.getNumberOfPointings(Array.ARRAY_7M));
		assertEquals(5, r.getTargetParameters().getNumberOfPointings());
		// A field smaller than the spacing still gets a single pointing rather than none.
		r.getLong().setContentAndUnit(1, Angle.UNIT_ARCSEC);
		r.getShort().setContentAndUnit(1, Angle.UNIT_ARCSEC);
		assertEquals(1, r.getNumberOfPointings(Array.ARRAY_12M));
	}

	@Test
	void totalPowerRectangleIsWidenedByOneBeamOnEachSideAndKeptUpToDate() {
		Rectangle r = rectangle();
		r.getPALong().setContentAndUnit(20, Angle.UNIT_DEG);
		Rectangle tp = r.getTPArrayRectangle();
		assertEquals(Array.ARRAY_TP, tp.getArray());
		// The total power copy adds one beam on each side of each dimension: 60 + 2 × 58.23 ≈
		// 176.5" and 30 + 2 × 58.23 ≈ 146.5". It keeps the position angle and shares the source
		// coordinates object.
		assertEquals(60 + 2 * 58.23, tp.getLong().getContentInUnits(Angle.UNIT_ARCSEC), 0.05);
		assertEquals(30 + 2 * 58.23, tp.getShort().getContentInUnits(Angle.UNIT_ARCSEC), 0.05);
		assertEquals(20, tp.getPALong().getContentInUnits(Angle.UNIT_DEG), 1e-9);
		assertSame(r.getSourceCoordinates(), tp.getSourceCoordinates());
		// Asking again at 200 GHz returns the same object, resized in place for the 29.1" beam: 60
		// + 2 × 29.1 ≈ 118.2".
		assertSame(tp, r.getTPArrayRectangle(Frequency.createFrequencyGHZ(200)));
		assertEquals(60 + 58.23, tp.getLong().getContentInUnits(Angle.UNIT_ARCSEC), 0.05);
	}

	@Test
	void totalPowerCentreIsTheMidpointOfOppositeCorners() throws Exception {
		Rectangle r = rectangle();
		// With no vertices there is nothing to take a midpoint of, so the centre cannot be found
		// and an exception is thrown.
		assertThrows(Rectangle.UnableToDetermineCentralCoordinateException.class, r::getTPRectangleCentralCoordinate);
		double[][] corners = {{0, 0}, {20, 0}, {20, 10}, {0, 10}};
		for (double[] c : corners) {
			r.addTPVertex(Angle.createAngle(c[0], Angle.UNIT_ARCSEC), Angle.createAngle(c[1], Angle.UNIT_ARCSEC));
		}
		// Corners (0,0) and (20,10) are opposite, so their midpoint is (10", 5"). The result is
		// given in J2000.
		SkyCoordinates centre = r.getTPRectangleCentralCoordinate();
		assertEquals(10, centre.getLongitude().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
		assertEquals(5, centre.getLatitude().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
		assertEquals(SkyCoordinates.SYSTEM_J2000, centre.getSystem());
		r.clearTPVertices();
		assertEquals(0, r.getTPVertices().size());
	}
}
