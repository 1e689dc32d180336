package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.obsproposal.ObsProposal;
import alma.hla.runtime.obsprep.bo.CastorObject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an ObsProject. */
@Getter
@Setter
public class ObsProjectT extends CastorObject {
    private String projectName;
    private String status;
    /**
     * Lombok generates getPI and setPI for this name.
     */
    private String PI;
    private String code;
    private String version;
    private String assignedPriority;
    /**
     * These flags are boxed, so null means unset; Lombok names the accessors getIsDDT, setIsDDT
     * and so on.
     */
    private Boolean isCommissioning;
    private Boolean isDDT;
    private Boolean isCalibration;
    private Boolean manualMode;
    private Boolean simulationMode;
    private String staffProjectNote;
    private String taPhase2Comments;
    private String taMainComments;
    private String consensusReport;
    private ObsProgramT obsProgram;
    private ObsProposal obsProposal;
    /** One line per submission of the project: when, by whom, with what result. */
    private List<String> submissionRecord = new ArrayList<>();
}
