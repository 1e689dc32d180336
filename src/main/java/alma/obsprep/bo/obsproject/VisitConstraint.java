package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.VisitConstraintT;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.data.VisitConstraintData;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import lombok.NonNull;

/**
 * VisitConstraint business object.
 */
public class VisitConstraint extends VisitConstraintData {
    
    public VisitConstraint(VisitConstraintT t) {
        super(t);
    }
    
 // 'Z' is a literal: times are always in UTC.
    private static DateTimeFormatter almaDateFormat
    = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    	
    /**
     * Whether the fixed-start flag is present and set.
     */
    public boolean isFixedStart() {
        // An absent flag counts as not fixed. The presence check runs first, so an unset value is
        // never read.
        return hasIsFixedStart() && getIsFixedStart();
    }
    
    /**
     * Whether this visit has no fixed start and its previous visit id is 0.
     */
    public boolean isArbitraryStart() {
        if (isFixedStart()) {
            return false;
        }
        // A fixed start always wins. An absent previous visit id gives false, not arbitrary.
        return hasPreviousVisitId() && (getPreviousVisitId() == 0);
    }
    
    
	/**
	 * Returns null for an unset, empty or unparsable start, and logs only a warning.
	 */
	public ZonedDateTime gettrueStartTimeInDate() {

		String startTime = this.gettrueStartTime();
		if (null == startTime || startTime.isEmpty()) {
			return null;
		}

		try {
			LocalDateTime localDateTime = LocalDateTime.parse(startTime, almaDateFormat);
			ZonedDateTime startZonedDateTime = localDateTime.atZone(ZoneOffset.UTC);
			
			
			return startZonedDateTime;
		} catch (DateTimeParseException e) {
			String message = "Unexpected start time format : " + e.getMessage();
			Log.logger(this).warning(message);
			return null;
		}
	}

	/**
	 * Lombok rejects null here. Fields are formatted without zone conversion, so pass a UTC time.
	 */
	public void setStartTimeInDate(@NonNull ZonedDateTime newDate) {
		String newStartTime = newDate.format(almaDateFormat);
		this.setStartTime(newStartTime);
	}
	
	public static ZonedDateTime nowInUTC() {
		ZonedDateTime nowInUtc = ZonedDateTime.now(ZoneOffset.UTC);
		return nowInUtc.withNano(0); // without nanoseconds
		}

	/**
	 * Return the start time as a Date (i.e. zoned in UTC). An unset start
	 * time is set to the current UTC time.
	 */
	public ZonedDateTime getStartTimeInDate() {

		// Reading an unset start stores the current UTC time in the model.
		ZonedDateTime startTime = gettrueStartTimeInDate();
		if (null == startTime) {
			startTime = nowInUTC(); 
			setStartTimeInDate(	startTime);
		}
		return startTime;
	}
	
	@Override
	public String toString() {
        
        StringBuilder builder = new StringBuilder();
        builder.append(" ["+"visitIndex"+"]=").append(this.getVisitId());
        builder.append(" ["+"previousVisitId"+"]=").append(this.getPreviousVisitId());
        builder.append("["+"delay"+"]=").append(this.getRequiredDelay());
        builder.append("["+"margin"+"]=").append(this.getAllowedMargin());
        builder.append("["+"isFixedStart"+"]").append(this.getIsFixedStart());
        return builder.toString();
    }
	
}
