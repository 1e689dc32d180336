/*
 * Root of the SchedBlock binding. It extends ObsUnitT with control, scheduling constraints, a
 * procedure and preconditions, plus lists of field sources, instrument specs, observing
 * parameters, targets and observing groups. Other parts point to targets and projects through
 * plain string fields, not Java references, so renaming one does not update the others. Every list
 * starts empty rather than null.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.obsproject.ObsUnitT;
import alma.entity.xmlbinding.obsproject.PreconditionsT;
import alma.entity.xmlbinding.valuetypes.KeywordValueT;
import alma.obsprep.bo.obsproject.DataProcessingParameters;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part SchedBlock. */
@Getter
@Setter
public class SchedBlockT extends ObsUnitT {
    private SchedBlockControlT schedBlockControl;
    private SchedulingConstraintsT schedulingConstraints;
    private ObsProcedureT obsProcedure;
    private PreconditionsT preconditions;
    private List<FieldSourceT> fieldSource = new ArrayList<>();
    /**
     * On reading, SpectralSpec becomes SpectralSpecT and OpticalCameraSpec becomes
     * OpticalCameraSpecT; on writing, each entry's class picks its element name.
     */
    @XmlElements({@XmlElement(name = "SpectralSpec", type = SpectralSpecT.class), @XmlElement(name = "OpticalCameraSpec", type = OpticalCameraSpecT.class)})
    private List<AbstractInstrumentSpecT> abstractInstrumentSpec = new ArrayList<>();
    /**
     * There are sixteen element names, one for each concrete ObservingParametersT subclass. An
     * entry's class picks its element name on writing, and list order sets element order.
     */
    @XmlElements({@XmlElement(name = "ScienceParameters", type = ScienceParametersT.class), @XmlElement(name = "PhaseCalParameters", type = PhaseCalParametersT.class), @XmlElement(name = "AmplitudeCalParameters", type = AmplitudeCalParametersT.class), @XmlElement(name = "FocusCalParameters", type = FocusCalParametersT.class), @XmlElement(name = "AtmosphericCalParameters", type = AtmosphericCalParametersT.class), @XmlElement(name = "CheckSourceCalParameters", type = CheckSourceCalParametersT.class), @XmlElement(name = "DelayCalParameters", type = DelayCalParametersT.class), @XmlElement(name = "SidebandRatioCalParameters", type = SidebandRatioCalParametersT.class), @XmlElement(name = "DGCReferenceCalParameters", type = DGCReferenceCalParametersT.class), @XmlElement(name = "PointingCalParameters", type = PointingCalParametersT.class), @XmlElement(name = "PolarizationCalParameters", type = PolarizationCalParametersT.class), @XmlElement(name = "BandpassCalParameters", type = BandpassCalParametersT.class), @XmlElement(name = "DGCScienceCalParameters", type = DGCScienceCalParametersT.class), @XmlElement(name = "OpticalPointingParameters", type = OpticalPointingParametersT.class), @XmlElement(name = "RadiometricPointingParameters", type = RadiometricPointingParametersT.class), @XmlElement(name = "HolographyParameters", type = HolographyParametersT.class)})
    private List<ObservingParametersT> observingParameters = new ArrayList<>();
    private List<TargetT> target = new ArrayList<>();
    private List<ObservingGroupT> observingGroup = new ArrayList<>();
    private String obsProjectRef;
    /**
     * These are kept apart from the expert parameters held by each ObservingParametersT entry.
     */
    private List<KeywordValueT> expertParameter = new ArrayList<>();
    private String modeName;
    private String modeType;
    /**
     * Wrapper Boolean, so null means unset.
     */
    private Boolean standardMode;
    /**
     * Lombok keeps the capitals here, so the accessors are getPIName and setPIName.
     */
    private String PIName;
    /**
     * Holds values of the AQUADataProcessingFlags type nested in DataProcessingParameters.
     */
    private List<DataProcessingParameters.AQUADataProcessingFlags> dataProcessingParameters = new ArrayList<>();
}
