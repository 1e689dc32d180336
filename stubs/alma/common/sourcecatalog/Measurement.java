// Stand-in for the observatory's source catalogue client: one flux measurement of a catalogue source.
package alma.common.sourcecatalog;

import java.util.Date;
import java.util.List;

/** A flux measurement of a source; a value not known is null. */
public interface Measurement {

    Integer getSourceId();

    /** @return the source's names, the J2000 name first */
    List<String> getNames();

    /** @return the name to show for the source */
    String getFormattedName();

    /** @return right ascension (J2000) in degrees */
    Double getRa();

    /** @return declination (J2000) in degrees */
    Double getDec();

    /** @return frequency in GHz */
    Double getFrequency();

    /** @return flux density in Jy */
    Double getFlux();

    Date getDateObserved();

    /** @return shortest projected baseline of the measurement, in kilo-wavelengths */
    Double getUvMin();

    /** @return longest projected baseline of the measurement, in kilo-wavelengths */
    Double getUvMax();
}
