/*
 * Holds the spatial document shared by the form model and the visual-parameters model, and
 * publishes both when the document changes. Subclasses supply the source-coordinate,
 * pointing-pattern and rectangle-pattern models and the visualModelHelper. The configure methods
 * subscribe lambdas to those models, so each change republishes the matching mapper models. The
 * lambdas read visualModelHelper only when they fire, so it must be set before the first change
 * event.
 */
package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.spatialvisual.mapper.PointingMapperModel;
import alma.obsprep.ot.editors.spatialvisual.mapper.RoiMapperModel;
import alma.obsprep.ot.models.schedblock.FieldPatternChangeListener;
import alma.obsprep.ot.models.schedblock.PointingPatternModel;

public abstract class BaseSpatialVisualModel extends Model {

	/**
	 * The form model for basic spatial information
	 */
	protected SpatialPartModel formModel;

	/**
	 * The model for the spatial visual parameters
	 */
	protected SpatialVisualParametersModel spatialVisualParametersModel;

	/**
	 * A collection of nested models 'helping' this model do its work
	 */
	protected VisualModelHelper visualModelHelper;

	/**
	 * visualModelHelper is not assigned here, so it stays null until a subclass sets it.
	 */
	protected BaseSpatialVisualModel(Object document, SpatialPartModel formModel) {
		super(document);
		this.formModel = formModel;
		spatialVisualParametersModel = new SpatialVisualParametersModel(this);
	}

	public SpatialDocument getSpatialDocument() {
		return (SpatialDocument) super.getDocument();
	}

	/**
	 * The model for the source coordinates
	 */
	public abstract Model getSourceCoordinatesModel();

	/**
	 * The model for the pointing pattern
	 */
	public abstract PointingPatternModel getPointingPatternModel();

	/**
	 * The model for the rectangle pattern
	 */
	public abstract Model getRectanglePatternModel();

	@Override
	public void publish() {
		((Model) getFormModel()).publish();
		publishVisual();
	}

	public void publishVisual() {
		// The parameters model is published even when no document is set; only the filename
		// publication needs one.
		getSpatialVisualParametersModel().publish();
		if (document == null)
			return;
		SpatialVisualParameters spatialVisualParameters = getSpatialVisualParametersModel().getSpatialVisualParameters();
		if (spatialVisualParameters == null)
			return;
		// Publishes the image filename under the editor's field ID, so the image view can load
		// that background image.
		publish(SpatialVisualEditor.FID_IMAGEFILENAME, spatialVisualParameters.getFilename());
	}

	@Override
	public Object update(Editor editor, FieldID field, Object newValue) {
		// Edits are not applied through this model; it always returns null.
		return null;
	}

	@Override
	public void setDocument(Object document) {
		// Unlike setonlyDocument, this also publishes, so listeners refresh at once.
		setonlyDocument(document);
		publish();
	}

	@Override
	public void setonlyDocument(Object document) {
		// Any non-null document must be a SpatialDocument, otherwise the cast throws.
		SpatialDocument aSpatialDocument = (SpatialDocument) document;
		this.document = aSpatialDocument;
		// A null document is stored, but the nested models keep their previous documents.
		if (document == null)
			return;

		((Model) getFormModel()).setonlyDocument(aSpatialDocument);
		SpatialPartOfSpatialDocument spatialPart = getSpatialDocument().getSpatialPartOfSpatialDocument();
		if (spatialPart != null) {
			// The visual parameters are given their owning document before being handed to the
			// parameters model.
			spatialPart.getSpatialVisualParameters().setContextDocument(aSpatialDocument);
			getSpatialVisualParametersModel().setonlyDocument(spatialPart.getSpatialVisualParameters());
		}
	}

	/**
	 * Must be called after the subclass has created its source, pointing and rectangle models,
	 * since each configure step calls their getters.
	 */
	protected void configureFormChangeListener() {
		configureFormChangeListenerForCenterMapper();
		configureFormChangeListenerForPointingMapper();
		configureFormChangeListenerForRectangleMapper();
	}

	protected void configureFormChangeListenerForCenterMapper() {
		// Republishes the centre marker whenever any registered source-coordinate model changes.
		ModelChangeSubscriber listener = (model, field, value) -> {
			visualModelHelper.getCenterMapperModel().publish();
		};

		// source coordinate changes are important
		getSourceCoordinatesModel().subscribeToAllRegisteredModels(listener);
	}

	protected void configureFormChangeListenerForPointingMapper() {
		// One listener is shared by three sources, so any change to coordinates, pattern or form
		// republishes the pointing mapper.
		ModelChangeSubscriber listener = (model, field, value) -> {
			visualModelHelper.getPointingMapperModel().publish();
		};

		// source coordinate changes are important
		getSourceCoordinatesModel().subscribeToAllRegisteredModels(listener);
		// pointing pattern changes are important
		getPointingPatternModel().subscribe(listener);
		// form model changes are important
		((Model) getFormModel()).subscribe(listener);

		// also we need to listen if the visual parameters (e.g. the background image) change
		ModelChangeSubscriber listenerToReinitialize = (model, field, value) -> {
			// Each mapper model is initialized before it is published, because a new background
			// image can change what it must draw.
			PointingMapperModel pointingMapperModel = visualModelHelper.getPointingMapperModel();
			pointingMapperModel.initialize();
			pointingMapperModel.publish();
			RoiMapperModel sdRoiMapperModel = visualModelHelper.getSDRoiMapperModel();
			sdRoiMapperModel.initialize();
			sdRoiMapperModel.publish();
			RoiMapperModel roiMapperModel = visualModelHelper.getRoiMapperModel();
			roiMapperModel.initialize();
			roiMapperModel.publish();
		};

		// Subscribes to every model registered on the visual parameters, so a change in any of
		// them resets all three mappers.
		getSpatialVisualParametersModel().subscribeToAllRegisteredModels(listenerToReinitialize);
	}

	/**
	 * Return the rectangle change model listener
	 * @return the rectangle change model listener
	 */
	protected ModelChangeSubscriber getRectangleChangeListener() {
		// Both the interferometric and single-dish region mappers are republished, because a
		// rectangle change affects each of them.
		return (model, field, value) -> {
			visualModelHelper.getRoiMapperModel().publish();
			visualModelHelper.getSDRoiMapperModel().publish();
		};
	}

	protected void configureFormChangeListenerForRectangleMapper() {
		// Obtained through an overridable method so a subclass can substitute its own listener.
		ModelChangeSubscriber listener = getRectangleChangeListener();
		// source coordinate changes are important
		getSourceCoordinatesModel().subscribeToAllRegisteredModels(listener);
		// rectangle pattern changes are important
		getRectanglePatternModel().subscribeToAllRegisteredModels(listener);
	}

	public void addFieldPatternChangeListener(FieldPatternChangeListener aListener) {
		// Delegates to the helper, so this needs visualModelHelper to be set.
		visualModelHelper.addFieldPatternChangeListener(aListener);

	}

	public boolean removeFieldPatternChangeListener(FieldPatternChangeListener aListener) {
		// Returns the helper's result, which reports whether the listener was removed.
		return visualModelHelper.removeFieldPatternChangeListener(aListener);
	}

	public SpatialPartModel getFormModel() {
		return formModel;
	}

	public SpatialVisualParametersModel getSpatialVisualParametersModel() {
		return spatialVisualParametersModel;
	}

	public VisualModelHelper getVisualModelHelper() {
		return visualModelHelper;
	}
}
