/*
 * Describes one timing window by start and end time, allowed margin, repeats, LSTMin and LSTMax,
 * and a note.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a TemporalParameters. */
@Getter
@Setter
public class TemporalParametersT extends CastorObject {
    private String startTime;
    private String endTime;
    private TimeT allowedMargin;
    /**
     * Primitive, so it reads 0 when unset; the times around it stay as unparsed text.
     */
    private int repeats;
    private String LSTMin;
    private String LSTMax;
    private String note;
}
