/*
 * Gathers one model per kind of observing parameters behind a single tab and routes a document to
 * them. The constructor builds all sixteen models. setDocument then takes either a Target, whose
 * observing parameters are each sent to the model for their type, or a single ObservingParameters
 * object, and finishes by publishing. publish() lets every model publish in list order and then
 * publishes the document itself under DOCUMENT_FID. update() does no work of its own and returns
 * the value it was given.
 */
package alma.obsprep.ot.models.schedblock.observingparameters;

import static alma.obsprep.ot.editors.schedblock.observingparameters.ObservingParameterTabEditor.DOCUMENT_FID;

import alma.obsprep.bo.annotations.TargetContext;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.HolographyParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OpticalPointingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.RadiometricPointingParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.observingparameters.ObservingParameterTabEditor;

import java.util.Enumeration;
import java.util.Vector;

public class ObservingParameterTabModel extends Model
{

	/**
	 * Every model built by createAllModels, in the order publish walks them.
	 */
	protected Vector<Model> models	= new Vector<Model>();
	
	protected ScienceParameterModel				scienceModel;
	protected PhaseCalParameterModel			phaseCalModel;
	protected PointingCalParameterModel			pointingCalModel;
	protected AmplitudeCalParameterModel		amplitudeCalModel;
	protected PolarizationCalParameterModel		polarizationCalModel;
	protected FocusCalParameterModel			focusCalModel;
	protected AtmosphericCalParameterModel		atmosphericCalModel;
	protected DelayCalParameterModel			delayCalModel;
	protected BandpassCalParameterModel			bandpassCalModel;
	protected OpticalPointingParameterModel 	opticalPointingModel;
	protected RadiometricPointingParameterModel radiometricPointingModel;
	protected HolographyParameterModel 			holographyModel;
	protected SidebandRatioCalParameterModel 	sidebandRatioCalModel;
	private CheckSourceCalParameterModel checkSourceCalModel;
	private DGCReferenceCalParameterModel dgcReferenceCalModel;
	private DGCScienceCalParameterModel dgcScienceCalModel;
	
	/**
	 * The argument is not used. The model starts with no document and with all sixteen models
	 * already built.
	 */
	public ObservingParameterTabModel(Object target) 
	{
		super(null);
		
		createAllModels();
	}

	public void setEditor(ObservingParameterTabEditor editor) 
	{
		// intentionally does nothing
	}

	public ObservingParameterTabModel()
	{
		this(null);
	}

	public void publish() 
	{
		// Models publish in the order they were added in createAllModels, before the tab's own
		// document field is published.
		for(Enumeration<Model> e = models.elements(); e.hasMoreElements();) 
		{
			Model m = e.nextElement();
			if(e != null)
			{
				m.publish();
			}
		}
		
		publish(DOCUMENT_FID, document);
	}

	public Object update(Editor editor, FieldID fid, Object value) 
	{
		return value;
	}

	/**
	 * Stores the document directly, then routes it. For a Target, each of its observing parameters
	 * goes to the model for its type. Two entries of the same type share one model, so the later
	 * one in the array is what that model ends up showing. Objects of other types are stored but
	 * not routed.
	 */
	public void setDocument(Object target) 
	{
		document = target;
		if(target instanceof Target)
		{
			Target t = (Target) target;
			ObservingParameters[] observingParameters = t.getObservingParameters();
			for(int i = 0; i < observingParameters.length; i++)
			{
				setObservingParameters(observingParameters[i], t);
			}
		}
		else if (target instanceof ObservingParameters)
		{
			// A lone ObservingParameters object is passed as its own context.
			setObservingParameters((ObservingParameters) target, (TargetContext) target);
		}
		
		// publish
		publish();
	}

	public void createAllModels()
	{ 
		scienceModel = new ScienceParameterModel(null);
		phaseCalModel = new PhaseCalParameterModel(null);
		pointingCalModel = new PointingCalParameterModel(null);
		amplitudeCalModel = new AmplitudeCalParameterModel(null);
		polarizationCalModel = new PolarizationCalParameterModel(null);
		focusCalModel = new FocusCalParameterModel(null);
		atmosphericCalModel = new AtmosphericCalParameterModel(null);
		delayCalModel = new DelayCalParameterModel(null);
		checkSourceCalModel = new CheckSourceCalParameterModel(null);
		dgcReferenceCalModel = new DGCReferenceCalParameterModel(null);
		dgcScienceCalModel = new DGCScienceCalParameterModel(null);
		bandpassCalModel = new BandpassCalParameterModel(null);
		opticalPointingModel = new OpticalPointingParameterModel(null);
		radiometricPointingModel = new RadiometricPointingParameterModel(null);
		holographyModel = new HolographyParameterModel(null);
		sidebandRatioCalModel = new SidebandRatioCalParameterModel(null);

		// The list order matches the creation order except at the end, where the DGC science model
		// comes before the DGC reference model.
		models.add(scienceModel);
		models.add(phaseCalModel);
		models.add(pointingCalModel);
		models.add(amplitudeCalModel);
		models.add(polarizationCalModel);
		models.add(focusCalModel);
		models.add(atmosphericCalModel);
		models.add(delayCalModel);
		models.add(checkSourceCalModel);
		models.add(bandpassCalModel);
		models.add(opticalPointingModel);
		models.add(radiometricPointingModel);
		models.add(holographyModel);
		models.add(sidebandRatioCalModel);
		models.add(dgcScienceCalModel);
		models.add(dgcReferenceCalModel);
	}
	
	public void setObservingParameters(ObservingParameters modelParam, TargetContext context)
	{ 
		// Branches are tested top to bottom and the first instanceof match wins, so a parameters
		// object matching more than one type goes to the earlier model.
		ObservingParameterModel model = null;
		
		if((Object) modelParam instanceof ScienceParameters)
		{
			model = scienceModel;
		} else if ((Object) modelParam instanceof PhaseCalParameters)
		{
			model = phaseCalModel;
		}else if ((Object) modelParam instanceof PointingCalParameters)
		{
			model = pointingCalModel;
		} else if((Object) modelParam instanceof AmplitudeCalParameters)
		{
			model = amplitudeCalModel;
		} else if((Object) modelParam instanceof PolarizationCalParameters)
		{
			model = polarizationCalModel;
		} else if((Object) modelParam instanceof FocusCalParameters)
		{
			model = focusCalModel;
		} else if((Object) modelParam instanceof AtmosphericCalParameters)
		{
			model = atmosphericCalModel;
		} else if((Object) modelParam instanceof DelayCalParameters)
		{
			model = delayCalModel;
		} else if((Object) modelParam instanceof CheckSourceCalParameters)
		{
			model = checkSourceCalModel;
		} else if((Object) modelParam instanceof DGCReferenceCalParameters)
		{
			model = dgcReferenceCalModel;
		} else if((Object) modelParam instanceof DGCScienceCalParameters)
		{
			model = dgcScienceCalModel;
		} else if((Object) modelParam instanceof SidebandRatioCalParameters)
		{
			model = sidebandRatioCalModel;
		} else if((Object) modelParam instanceof BandpassCalParameters)
		{
			model = bandpassCalModel;
		} else if(modelParam instanceof OpticalPointingParameters)
		{
			// Optical, radiometric and holography parameters get their document straight from
			// setDocument with no context. model stays null, so the context step below is skipped
			// for them.
			opticalPointingModel.setDocument(modelParam);
		}  else if(modelParam instanceof RadiometricPointingParameters)
		{
			radiometricPointingModel.setDocument(modelParam);
		}  else if(modelParam instanceof HolographyParameters)
		{
			holographyModel.setDocument(modelParam);
		}

		// Context-aware models receive the parameters and the context together; a type matching no
		// branch reaches no model.
		if(model != null) 
		{
			model.setDocument(modelParam, context);
		}		
	}

	public Vector<Model> getModels() 
	{
		return models;
	}

	public ScienceParameterModel getScienceModel() 
	{
		return scienceModel;
	}

	public PhaseCalParameterModel getPhaseCalModel() 
	{
		return phaseCalModel;
	}
	
	public PointingCalParameterModel getPointingCalModel() 
	{
		return pointingCalModel;
	}
	
	public AmplitudeCalParameterModel getAmplitudeCalModel() 
	{
		return amplitudeCalModel;
	}
	
	public PolarizationCalParameterModel getPolarizationCalModel() 
	{
		return polarizationCalModel;
	}

	public FocusCalParameterModel getFocusCalModel() 
	{
		return focusCalModel;
	}
	
	public AtmosphericCalParameterModel getAtmosphericCalModel() 
	{
		return atmosphericCalModel;
	}
	
	public DelayCalParameterModel getDelayCalModel() 
	{
		return delayCalModel;
	}
	
	public BandpassCalParameterModel getBandpassCalModel() 
	{
		return bandpassCalModel;
	}

	public OpticalPointingParameterModel getOpticalPointingModel() 
	{
		return opticalPointingModel;
	}

	public RadiometricPointingParameterModel getRadiometricPointingModel()
	{
		return radiometricPointingModel;
	}
	
	public HolographyParameterModel getHolographyModel() 
	{
		return holographyModel;
	}

	public SidebandRatioCalParameterModel getSidebandRatioCalModel() 
	{
		return sidebandRatioCalModel;
	}

	public CheckSourceCalParameterModel getCheckSourceCalModel() {
		return checkSourceCalModel;
	}

	public DGCReferenceCalParameterModel getDgcReferenceCalModel(){return dgcReferenceCalModel; }

	public DGCScienceCalParameterModel getDgcScienceCalModel(){return dgcScienceCalModel; }
	
}
