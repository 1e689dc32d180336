/*
 * Read-only model that turns a ScienceGoalSummaryParameters document into published field values
 * and a set of table models for the science goal summary view. setDocument stores the document,
 * caches its science goal, hands the parameters (or their tuning info parts) to each table model,
 * and then calls publish. publish pushes the scalar fields, relays technical justification
 * warnings and editor fields through a short-lived TechnicalJustificationModel subscription,
 * builds coordinate-type and configuration-name labels, and tells every table to refresh. Edits
 * from editors are ignored.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.TJEditorEnum;
import alma.obsprep.ot.editors.sciencegoals.TechnicalJustificationEditor;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ScienceGoalConfigurations;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.SkyCoordinates;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ScienceGoalSummaryModel extends Model{
	
	/**
	 * Each table model is created once here and only re-pointed at a new document in setDocument,
	 * so views can keep their references.
	 */
	protected final SgControlTableModel sgctm = new SgControlTableModel();
	/**
	 * The three target list tables differ only in the index passed here; publish shows each one
	 * only when its row count is above zero.
	 */
	protected final TargetListTableModel targetListTableModel1 = new TargetListTableModel(0);
	protected final TargetListTableModel targetListTableModel2 = new TargetListTableModel(1);
	protected final TargetListTableModel targetListTableModel3 = new TargetListTableModel(2);
	protected final SourcePropertiesTableModel sptm = new SourcePropertiesTableModel();
	/**
	 * Only ARRAY_12M and ARRAY_7M are filled in the constructor, so a lookup for any other Array
	 * value gives null.
	 */
	protected final Map<Array, FieldInfoTableModel> fieldInforTableModelMap = new EnumMap<Array, FieldInfoTableModel>(Array.class);
	protected final SpectralLineSetupTableModel    spectralLineSetupModel;
	protected final SingleContinuumSetupTableModel singleContinuumSetupModel;
	protected final SpectralScanSetupTableModel spectralScanSetupModel;
	protected final SpectralTuningsTableModel   spectralTuningsModel;
	protected final SpectralScanTuningsTableModel spectralScanTuningsModel;
	/**
	 * Cached from the parameters in setDocument and read by the configuration-name and technical
	 * justification methods.
	 */
	private alma.obsprep.bo.obsproject.ScienceGoal scienceGoal;

	
	public ScienceGoalSummaryModel() {
		// Starts with no document, so publish returns early until setDocument supplies one.
		super(null);
		
		fieldInforTableModelMap.put(Array.ARRAY_12M, new FieldInfoTableModel(Array.ARRAY_12M));
		fieldInforTableModelMap.put(Array.ARRAY_7M,  new FieldInfoTableModel(Array.ARRAY_7M));

		spectralLineSetupModel       = new SpectralLineSetupTableModel();
		singleContinuumSetupModel    = new SingleContinuumSetupTableModel();
		spectralTuningsModel         = new SpectralTuningsTableModel();
		spectralScanSetupModel       = new SpectralScanSetupTableModel();
		spectralScanTuningsModel     = new SpectralScanTuningsTableModel();
	}
	
	public ScienceGoalSummaryParameters getParameters() {
		return (ScienceGoalSummaryParameters)getDocument();
	}
	
	public FieldInfoTableModel getFieldInfoTableModel(Array array) {
	     return fieldInforTableModelMap.get(array);
	}
	
	@Override
	public void publish() {
		
		// A model without a document publishes nothing and leaves every table untouched.
		if (document == null)
		    return;
		ScienceGoalSummaryParameters ssp = getParameters();
		       
		publish(ScienceGoalSummaryView.PROPOSALID, ssp.proposalID);
		publish(ScienceGoalSummaryView.TOOID, ssp.isToO);
		publish(ScienceGoalSummaryView.TIMECONSTRAIND, ssp.dateRanges);
		publish(ScienceGoalSummaryView.SGINDEX, ssp.sgIndex);
		publish(ScienceGoalSummaryView.SBINDEX, ssp.sbIndex);
		publish(ScienceGoalSummaryView.NSGS, ssp.numberOfSgs);
		publish(ScienceGoalSummaryView.SGNAME, ssp.sgName);
		publish(ScienceGoalSummaryView.RECEIVERBAND, ssp.receiverBand);
		publish(ScienceGoalSummaryView.DESCRIPTION, ssp.description);
		// The same spectral setup parameters object feeds five panels; each panel's table model
		// then shows its own view of it.
		publish(ScienceGoalSummaryView.SPECTRALLINESETUPPANEL, ssp.getScienceGoal().getSpectralSetupParameters());
		publish(ScienceGoalSummaryView.SINGLECONTINUUMSETUPPANEL, ssp.getScienceGoal().getSpectralSetupParameters());
		publish(ScienceGoalSummaryView.SPECTRALSCANSETUPPANEL, ssp.getScienceGoal().getSpectralSetupParameters());
		publish(ScienceGoalSummaryView.TUNINGSPANEL, ssp.getScienceGoal().getSpectralSetupParameters());
		publish(ScienceGoalSummaryView.SCANTUNINGSPANEL, ssp.getScienceGoal().getSpectralSetupParameters());

		publish(ScienceGoalSummaryView.NTARGETS, ssp.numberOfTargets);
		// A missing tuning info is published as zero tunings.
		publish(ScienceGoalSummaryView.NTUNINGS, ssp.tuningInfo == null ? 0 : ssp.tuningInfo.getNumTunings());
		publish(ScienceGoalSummaryView.SOURCEPROPERITESDYNR, ssp.sourcePropertiesInfo.dynamicRange);

		//tell the reviewer which technical justification flags to review;
		//these warning flags and all TJ editor fields are passed on from the technical justification model
		FieldID[] fieldIDArr = {TechnicalJustificationEditor.FID_SHOW_WIDE_BANDWIDTH_WARNING,
				                TechnicalJustificationEditor.FID_SHOW_MAY_NOT_RESOLVE_WARNING,
				                TechnicalJustificationEditor.FID_SHOW_SNR_LOW_WARNING,
				                TechnicalJustificationEditor.FID_SHOW_MAX_DR_WARNING,
				                TechnicalJustificationEditor.FID_LINEWIDTH_GREATER_THAN_SPW_WARNING};
		// Held in a set so the subscriber can test membership for each relayed field.
		final HashSet<FieldID> tjFieldIDs = new HashSet<FieldID>(Arrays.asList(fieldIDArr));
		// A fresh technical justification model is built on every publish over the cached science
		// goal; only its output is used, and it is not kept afterwards.
		TechnicalJustificationModel tjm = new TechnicalJustificationModel(this.getScienceGoal());
		// Forwards a field if it is one of the listed warning flags or if TJEditorEnum maps it to
		// an editor; every other field is dropped.
		tjm.subscribe((source, fieldID, value) -> {
				if(tjFieldIDs.contains(fieldID))
					publish(fieldID, value);
				else {
					if (TJEditorEnum.getEditor(fieldID) != null)  publish (fieldID, value);
				}
		});
		// Runs after the subscription is registered, so the justification model's values pass
		// through the filter above.
		tjm.publish();
		if(ssp.getScienceGoal() != null){
			String sysType = ssp.getScienceGoal().getKeyTargetParameters().getSourceCoordinates().getSystem();
			// For an equatorial system such as ICRS the label is "Ra,Dec ( ICRS )"; alt-az systems
			// get "Az,Alt (Deg)"; any other system falls through to "Long,Lat (Deg)".
			if(SkyCoordinates.isEquatorial(sysType))        publish(ScienceGoalSummaryView.SOURCE_COORD_TYPE, "Ra,Dec ( "+sysType+" )");
			else if (SkyCoordinates.isAltAz(sysType))      publish(ScienceGoalSummaryView.SOURCE_COORD_TYPE, "Az,Alt"+" (Deg)");
			else 	                                           publish(ScienceGoalSummaryView.SOURCE_COORD_TYPE, "Long,Lat"+" (Deg)");
		}
		//custom tables will need a "fireTableDataChanged()"
		sgctm.fireTableDataChanged();
		
		targetListTableModel1.fireTableDataChanged();
		targetListTableModel2.fireTableDataChanged();
		targetListTableModel3.fireTableDataChanged();
		
		// Row counts decide the show flags, so an empty target list hides its table.
		publish(ScienceGoalSummaryView.SHOWTARGETLISTTABLE, targetListTableModel1.getRowCount() > 0);
		publish(ScienceGoalSummaryView.SHOWTARGETLISTTABLE_2, targetListTableModel2.getRowCount() > 0);
		publish(ScienceGoalSummaryView.SHOWTARGETLISTTABLE_3, targetListTableModel3.getRowCount() > 0);
		
		sptm.fireTableDataChanged();
		for (FieldInfoTableModel fitm : fieldInforTableModelMap.values()) {
			fitm.fireTableDataChanged();
		}
		
		publish(ScienceGoalSummaryView.CONFIG_NAME_FOR_12M_EXTENDED, configurationNameFor12mExtended());
		publish(ScienceGoalSummaryView.CONFIG_NAME_FOR_12M_COMPACT, configurationNameFor12mCompact());
		

		spectralLineSetupModel.fireTableDataChanged();
		singleContinuumSetupModel.fireTableDataChanged();
		spectralScanSetupModel.fireTableDataChanged();
		spectralTuningsModel.fireTableDataChanged();
		spectralScanTuningsModel.fireTableDataChanged();
    }
	
	/**
	 * Joins the canonical names of the compact configurations with commas, and chop removes the
	 * trailing comma, so names X and Y give "X,Y," and then "(X,Y)". A null science goal, an empty
	 * list or an InvalidObsProgramParametersException all give "()".
	 */
	private String configurationNameFor12mCompact() {
		if(scienceGoal != null){
			try {
			    ScienceGoalConfigurations sgConfigs = Configuration.getConfigurationsToBeScheduled(scienceGoal);
			    // Only checked when assertions are enabled; otherwise a null result would fail on
			    // the next line.
			    assert(sgConfigs != null);
			    if( sgConfigs.getCompactConfigurations().isEmpty()){
			    	return "()";
			    }
			    else {
			    	StringBuilder builder = new StringBuilder();
			    	for(Configuration config : sgConfigs.getCompactConfigurations()){
			    		builder.append(config.getCanonicalName()+",");
			        }
			        return "("+StringUtils.chop(builder.toString())+")";
			    }
			}
			catch(InvalidObsProgramParametersException iope){
				return "()";
			}
		}
		else 
			return "()";
	}

	/**
	 * Same as the compact label but over the extended configurations; it computes the
	 * configurations to be scheduled again rather than sharing the compact call's result.
	 */
	private String configurationNameFor12mExtended() {
		if(scienceGoal != null){
			try {
			    ScienceGoalConfigurations sgConfigs = Configuration.getConfigurationsToBeScheduled(scienceGoal);
			    assert(sgConfigs != null);
			    if( sgConfigs.getExtendedConfigurations().isEmpty()){
			    	return "()";
			    }
			    else {
			    	StringBuilder builder = new StringBuilder();
			    	for(Configuration config : sgConfigs.getExtendedConfigurations()){
			    		builder.append(config.getCanonicalName()+",");
			        }
			        return "("+StringUtils.chop(builder.toString())+")";
			    }
			}
			catch(InvalidObsProgramParametersException iope){
				return "()";
			}
		}
		else 
			return "()";
	}

	/**
	 * The summary cannot be edited, so every editor change is discarded and null is returned.
	 */
	@Override
	public Object update(Editor ed, FieldID id, Object newVal) {
		//not editable
		return null;
	}

	@Override
	public void setDocument(Object document) {
		// The field is assigned before the null check, so passing null clears the document while
		// the cached science goal and the table models keep their previous contents and nothing is
		// published.
		this.document = document;
        if (document == null) return;
		ScienceGoalSummaryParameters ssp = getParameters();

		if(ssp == null) return;
		// Cached here so that publish and the justification lookups read the same science goal as
		// the tables.
		this.setScienceGoal(ssp.getScienceGoal());
		sgctm.setDocument(ssp);
		targetListTableModel1.setDocument(ssp);
		targetListTableModel2.setDocument(ssp);
		targetListTableModel3.setDocument(ssp);
		sptm.setDocument(ssp);		
		for (FieldInfoTableModel fiModel : fieldInforTableModelMap.values()) {
			fiModel.setDocument(ssp);
		}

		// Line, continuum and tuning tables read the single tuning info, while the two scan tables
		// read the scan tuning info.
		spectralLineSetupModel.setDocument(ssp.tuningInfo);
		singleContinuumSetupModel.setDocument(ssp.tuningInfo);
		spectralTuningsModel.setDocument(ssp.tuningInfo);
		spectralScanSetupModel.setDocument(ssp.scanTuningInfo);
		spectralScanTuningsModel.setDocument(ssp.scanTuningInfo);
		
		// Runs last so every table already points at the new document when its data-changed event
		// fires.
		publish();
		
	}

	/**
	 * Returns the text of the first justification whose key equals tjKey; with no match, or when
	 * the science goal does not return a TechnicalJustification array, the empty string is
	 * returned, and null when there is no document.
	 */
	public String getTechnicalJustificationText(String tjKey) {
			if (null == document)   return null;
			Object tjQueryString = getScienceGoal().getTechnicalJustification();
			String answer = "";
			if(tjQueryString instanceof alma.obsprep.bo.obsproject.TechnicalJustification[]){
				alma.obsprep.bo.obsproject.TechnicalJustification[] 
						technicalJustificatiosFromSG = (alma.obsprep.bo.obsproject.TechnicalJustification[])tjQueryString;
				if(technicalJustificatiosFromSG.length > 0){
					for(alma.obsprep.bo.obsproject.TechnicalJustification justification : technicalJustificatiosFromSG){
						if(justification.getJustificationKey().equals(tjKey)){
							return justification.gettrueJustificationText();
						}
					}
				}
			}	
			return answer;
	}
	/**
	 * Same key search as getTechnicalJustificationText but reports only whether a match exists,
	 * and also gives false when no science goal is cached.
	 */
	public boolean hasTechnicalJustificationFor(String tjKey) {
			if (null == document)   return false;
			if(null == getScienceGoal()) return false;
			Object tjQueryString = getScienceGoal().getTechnicalJustification();
			if(tjQueryString instanceof alma.obsprep.bo.obsproject.TechnicalJustification[]){
				alma.obsprep.bo.obsproject.TechnicalJustification[] 
						technicalJustificatiosFromSG = (alma.obsprep.bo.obsproject.TechnicalJustification[])tjQueryString;
				if(technicalJustificatiosFromSG.length > 0){
					for(alma.obsprep.bo.obsproject.TechnicalJustification justification : technicalJustificatiosFromSG){
						if(justification.getJustificationKey().equals(tjKey)){
							return true;
						}
					}
				}
			}	
			return false;
	}
	
	/**
	 * Set from the document by setDocument, or directly through setScienceGoal, which publish does
	 * not call again.
	 */
	public alma.obsprep.bo.obsproject.ScienceGoal getScienceGoal() {
		return scienceGoal;
	}
	public void setScienceGoal(alma.obsprep.bo.obsproject.ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}



}
