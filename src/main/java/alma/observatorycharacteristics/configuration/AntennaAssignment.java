/*
 * Binds how many antennas an array has: one nominal count and optional per-band counts.
 * AlmaCapabilities picks the assignment by array and uses the band count when one is listed,
 * otherwise the nominal count.
 */
package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** The number of antennas of an array: nominally, and in the bands that have fewer. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AntennaAssignment", namespace = "OTConfiguration")
public class AntennaAssignment {

    @XmlAttribute(name = "array", required = true)
    protected PrincipalALMAArrayType array;
    /**
     * The fallback count for any band that has no AntennasAssignedToBand entry.
     */
    @XmlAttribute(name = "nominal", required = true)
    protected int nominal;
    /**
     * Starts empty, so an assignment without per-band entries gives an empty list rather than
     * null.
     */
    @XmlElement(name = "AntennasAssignedToBand")
    protected List<AntennasAssignedToBand> antennasAssignedToBand = new ArrayList<>();

    public PrincipalALMAArrayType getArray() {
        return array;
    }

    public int getNominal() {
        return nominal;
    }

    public List<AntennasAssignedToBand> getAntennasAssignedToBand() {
        return antennasAssignedToBand;
    }

    /** The number of antennas of the array that can observe in one band. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AntennasAssignedToBand {

        /**
         * A receiver band number, matched with == against the band AlmaCapabilities asks for.
         */
        @XmlAttribute(name = "band", required = true)
        protected int band;
        @XmlAttribute(name = "antennas", required = true)
        protected int antennas;

        public int getBand() {
            return band;
        }

        public int getAntennas() {
            return antennas;
        }
    }
}
