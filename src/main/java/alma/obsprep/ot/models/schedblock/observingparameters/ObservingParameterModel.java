/*
 * Abstract base for models of one kind of observing parameters; it keeps the parameters as its
 * document together with the TargetContext they are edited in. setDocument(document, context)
 * stores the context first, then the document, then gives the same parameters to the
 * expert-parameters sub-model, so getContext and isTargetContext reflect the last such call.
 * Subclasses supply update.
 */
package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.annotations.TargetContext;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.misc.ExpertParametersModel;
import alma.obsprep.ot.models.schedblock.UsedByTargetModel;

public abstract class ObservingParameterModel extends Model
{
	/**
	 * Unlike expertParametersModel, this one is not registered as a sub-model here and is only
	 * handed out by its getter.
	 */
	private final UsedByTargetModel usedByTargetModel = new UsedByTargetModel(null);
	protected final ExpertParametersModel expertParametersModel = new ExpertParametersModel(null);
	
	public ObservingParameterModel(ObservingParameters observingParameters)
	{
		super(observingParameters);
		registerSubModel(expertParametersModel);
	}
	
	public ObservingParameters getObservingParameters()
	{
		return (ObservingParameters) getDocument();
	}
	
	@Override
	public abstract Object update(Editor editor, FieldID fid, Object value);

	public TargetContext getContext() 
	{
		return context;
	}

	/**
	 * Set only through the two-argument setDocument and null until then.
	 */
	protected TargetContext context;
	
	public void setDocument(ObservingParameters document, TargetContext context) 
	{
		this.context = context;
		
		setDocument(document);
		
		// update expert parameters model
		getExpertParametersModel().setDocument(document);
	}

	/**
	 * checks if TargetContext is a Target, if "true", then ObsParam is within Target Context
	 */
	public boolean isTargetContext()
	{
		// True only when the context is a Target; a null context gives false.
		if (context instanceof Target)
			return true;
		return false;
	}
	
	public UsedByTargetModel getUsedByTargetModel() 
	{
		return usedByTargetModel;
	}
	
	public ExpertParametersModel getExpertParametersModel()
	{
		return expertParametersModel;
	}
}
