/*
 * Holds the source description shared by every target kind that extends it: name, coordinates or
 * solar-system object, motion, velocity, parallax, solar mapping and expected properties.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.AngularVelocityT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.entity.xmlbinding.valuetypes.VelocityT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an AbstractTargetParameters. */
@Getter
@Setter
public abstract class AbstractTargetParametersT extends CastorObject {
    private String sourceName;
    private SkyCoordinatesT sourceCoordinates;
    private String solarSystemObject;
    /**
     * Boxed, so it may be null as well as true or false; unboxing a null value throws.
     */
    private Boolean nonSiderealMotion;
    private String sourceEphemeris;
    private VelocityT sourceVelocity;
    private AngularVelocityT pmRA;
    private AngularVelocityT pmDec;
    private AngleT parallax;
    private String solarMapping;
    private String solarMappingPattern;
    private AngleT solarMappingDiameter;
    /**
     * Stays null until set, so callers check it before reading the expected fluxes or frequencies.
     */
    private ExpectedPropertiesT expectedProperties;
}
