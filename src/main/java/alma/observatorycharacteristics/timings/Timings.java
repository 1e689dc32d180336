/*
 * JAXB binds this holder of the correlator timing parameters by its fields.
 */
package alma.observatorycharacteristics.timings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** The timing parameters of the correlator: one set per timing index. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Timings", namespace = "http://www.example.org/TimingParameters/")
public class Timings {

    /**
     * Starts empty, so with no CorrelatorTimings elements it stays empty rather than null; each
     * element read adds one entry in document order.
     */
    @XmlElement(name = "CorrelatorTimings")
    protected List<CorrelatorTimings> correlatorTimings = new ArrayList<>();
}
