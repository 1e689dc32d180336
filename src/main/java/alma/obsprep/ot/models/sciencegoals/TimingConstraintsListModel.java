package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.TimingConstraintEditor;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * GUI model of the timing constraints (time windows) of a goal's performance parameters: it
 * publishes and takes the start and end of the constraint being edited.
 */
public class TimingConstraintsListModel extends Model {

	private TemporalParameters currentTimingConstraint;

	public TimingConstraintsListModel(Object document) {
		super(document);
	}

	/** A new document leaves no constraint being edited. */
	@Override
	public void setDocument(Object document) {
		// Cleared first, so publishing for the new document shows no times of a constraint from
		// the old one.
		currentTimingConstraint = null;
		super.setDocument(document);
	}

	@Override
	public void publish() {
		if (currentTimingConstraint != null) {
			publish(TimingConstraintEditor.START_TIME_FID, currentTimingConstraint.getStartTime());
			publish(TimingConstraintEditor.END_TIME_FID, currentTimingConstraint.getEndTime());
		}
	}

	/** Takes a start or end picked (an ISO date-time, UTC). */
	@Override
	public Object update(Editor editor, FieldID fieldId, Object value) {
		if (currentTimingConstraint != null && value instanceof String) {
			// The string carries no zone and is read as UTC. Text that is no ISO local date-time
			// throws DateTimeParseException.
			ZonedDateTime time = LocalDateTime.parse((String) value).atZone(ZoneOffset.UTC);
			// Other fields are ignored.
			if (fieldId.equals(TimingConstraintEditor.START_TIME_FID)) {
				currentTimingConstraint.setStartTimeInDate(time);
			} else if (fieldId.equals(TimingConstraintEditor.END_TIME_FID)) {
				currentTimingConstraint.setEndTimeInDate(time);
			}
		}
		return value;
	}

	public TemporalParameters getCurrentTimingConstraint() {
		return currentTimingConstraint;
	}

	/** Makes the constraint the one edited and shows its times. */
	public void setCurrentTimingConstraint(Object timingConstraint) {
		// Null leaves nothing to edit; any type other than TemporalParameters throws
		// ClassCastException.
		currentTimingConstraint = (TemporalParameters) timingConstraint;
		publish();
	}
}
