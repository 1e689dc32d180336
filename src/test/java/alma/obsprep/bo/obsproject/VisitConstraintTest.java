/*
 * Tests how visit constraints and time windows store their times as UTC text, what they report
 * when that text is missing or unreadable, and when a visit counts as starting arbitrarily. The
 * "true" getters return the stored value as it is, while the plain date getters fall back to the
 * current time.
 */
package alma.obsprep.bo.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.valuetypes.Time;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;

import org.junit.jupiter.api.Test;

class VisitConstraintTest {

	private static final ZonedDateTime NOON = ZonedDateTime.of(2024, 3, 1, 12, 30, 5, 0, ZoneOffset.UTC);

	@Test
	void startTimeIsStoredAsUtcText() {
		VisitConstraint visit = VisitConstraint.createVisitConstraint();
		visit.setStartTimeInDate(NOON);
		// The text carries milliseconds and a trailing Z, and parsing it gives back the same
		// instant.
		assertEquals("2024-03-01T12:30:05.000Z", visit.gettrueStartTime());
		assertEquals(NOON, visit.getStartTimeInDate());
	}

	@Test
	void missingOrUnreadableStartBecomesNow() {
		VisitConstraint visit = VisitConstraint.createVisitConstraint();
		ZonedDateTime before = VisitConstraint.nowInUTC();
		ZonedDateTime start = visit.getStartTimeInDate();
		assertFalse(start.isBefore(before));
		// For a new visit, the defaulted start and the true start agree.
		assertEquals(start, visit.gettrueStartTimeInDate());
		visit.setStartTime("1 March 2024");
		// Text that cannot be parsed reads as null through the true getter but as the current time
		// through the plain one.
		assertNull(visit.gettrueStartTimeInDate());
		assertFalse(visit.getStartTimeInDate().isBefore(before));
	}

	@Test
	void onlyAnUnfixedVisitAfterVisitZeroStartsArbitrarily() {
		VisitConstraint visit = VisitConstraint.createVisitConstraint();
		// A new visit is neither fixed nor arbitrary. Only a previous visit id of 0 combined with
		// an unfixed start makes it arbitrary.
		assertFalse(visit.isFixedStart());
		assertFalse(visit.isArbitraryStart());
		visit.setPreviousVisitId(0);
		assertTrue(visit.isArbitraryStart());
		visit.setIsFixedStart(true);
		assertTrue(visit.isFixedStart());
		assertFalse(visit.isArbitraryStart());
		visit.setIsFixedStart(false);
		visit.setPreviousVisitId(2);
		assertFalse(visit.isArbitraryStart());
	}

	@Test
	void newTimeWindowHasNoMarginNorRepeats() {
		TemporalParameters window = TemporalParameters.createTemporalParameters();
		assertEquals(0, window.getAllowedMargin().getContentInUnits(Time.UNIT_MIN), 0);
		assertEquals(0, window.getRepeats());
		assertEquals("", window.getLSTMin());
		// The window serves as its own row in the summary table.
		assertEquals(window, window.getSummaryTableColumns().getSummaryTableRow());
	}

	@Test
	void timeWindowDatesRoundTripAndRefuseOtherFormats() {
		TemporalParameters window = TemporalParameters.createTemporalParameters();
		window.setStartTimeInDate(NOON);
		window.setEndTimeInDate(NOON.plusDays(2));
		assertEquals(NOON, window.gettrueStartTimeInDate());
		assertEquals(NOON.plusDays(2), window.getEndTimeInDate());
		assertEquals("2024-03-03T12:30:05.000Z", window.gettrueEndTime());
		// Text without milliseconds does not match the stored format and is rejected.
		assertThrows(DateTimeParseException.class, () -> TemporalParameters.convertStringToDate("2024-03-01T12:30:05Z"));
		window.setEndTime("");
		assertNull(window.gettrueEndTimeInDate());
		// An empty end reads as null from the true getter, and as the current time, later than
		// NOON, from the plain one.
		assertFalse(window.getEndTimeInDate().isBefore(NOON));
	}
}
