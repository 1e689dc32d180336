/*
 * Binds a Rectangle business object to its editor. Five sub-models hold the rectangle's
 * coordinates, long side, short side, long-side position angle and spacing, and a property-change
 * listener on the rectangle republishes every field whenever the object changes. Changes in the
 * long, short and spacing sub-models drive nPointingsUpdater, which recomputes and publishes the
 * 12 m and 7 m pointing counts. Switching rectangles must go through setDocument so the listener
 * moves with the document, because setonlyDocument only rewires the sub-models. The ACA-enabled
 * flag lives here and changes only through the subscriber returned by getAcaEnabledUpdater.
 */
package alma.obsprep.ot.models.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.obsproject.RectangleEditor;
import alma.obsprep.ot.editors.sciencegoals.AbstractTargetEditor;
import alma.obsprep.ot.editors.sciencegoals.SfiControlParameterEditor;
import alma.obsprep.ot.editors.valuetypes.CoordsEditor;
import alma.obsprep.ot.models.valuetypes.CoordsModel;
import alma.obsprep.ot.models.valuetypes.UserUnitValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.services.experts.RectangleAreaExpert;
import alma.valuetypes.data.SkyCoordinatesData;

import lombok.NonNull;

/**
 * Model for a Rectangle: handles its coordinates, long and short sides, position angle
 * and spacing through sub-models, and publishes the resulting number of pointings.
 */
public class RectangleModel extends Model {
	
	/**
	 * Defaults to enabled and is written only by acaEnabledUpdater; a switch from false to true
	 * makes that subscriber recompute the pointings a second time.
	 */
	private boolean isACAEnabled = true;
	
	/**
	 * Ignores its arguments and reads everything from the current rectangle, so any caller may
	 * invoke it with nulls. It stops quietly when no rectangle is set or the rectangle has no
	 * parent; the grandparent, when it is a ScienceGoal, decides whether the goal is stand-alone
	 * ACA.
	 */
	private final ModelChangeSubscriber nPointingsUpdater = (model, id, o) -> {
		Rectangle rectangle = getRectangle();
		
		if( rectangle == null )
			return;
		
		BusinessObject parent = rectangle.getParent();
		
		if( parent == null )
			return;
		
		BusinessObject parent1 = parent.getParent();
		
		final boolean standAloneAca = ( parent1 instanceof ScienceGoal ) ? ( (ScienceGoal) parent1 )
				.isStandAloneACA() : false;
		final RectangleAreaExpert expert = RectangleAreaExpert.of( rectangle );
		
		// For a stand-alone ACA goal the 12 m field gets an empty string instead of a count, while
		// the 7 m count below is published on every path that reaches here.
		publish( RectangleEditor.NPOINTINGS12M_FID,
				standAloneAca ? "" : expert.getNumberOfPointings( Array.ARRAY_12M ) );
		
		publish( RectangleEditor.NPOINTINGS7M_FID,
				expert.getNumberOfPointings( Array.ARRAY_7M ) );
	};
	
	/**
	 * Drops the event details and reruns the full pointing computation, so it can be subscribed to
	 * any model whose changes should refresh the counts.
	 */
	private final ModelChangeSubscriber updaterFor12mPointings = (model, id, o) -> 
		nPointingsUpdater.modelChanged( null, null, null ); 
	
	// sub-models
	private final CoordsModel coordsModel = new CoordsModel( null);
	/**
	 * The static FieldIDs declared below are initialised before these instance fields, so each
	 * sub-model receives non-null IDs despite the declaration order.
	 */
	private final ValueUnitPairModel longModel = new ValueUnitPairModel( null, LONG_VALUE, LONG_UNIT);
	private final ValueUnitPairModel shortModel = new ValueUnitPairModel( null, SHORT_VALUE, SHORT_UNIT);
	private final ValueUnitPairModel paLongModel = new ValueUnitPairModel( null, PA_LONG_VALUE, PA_LONG_UNIT);
	private final UserUnitValueUnitPairModel spacingModel = new UserUnitValueUnitPairModel( null, SPACING_VALUE, SPACING_UNIT);

	// FieldIDs
	public static final FieldID LONG_VALUE = new FieldID("Rectangle.long.value");
	public static final FieldID LONG_UNIT = new FieldID("Rectangle.long.unit");
	public static final FieldID SHORT_VALUE = new FieldID("Rectangle.short.value");
	public static final FieldID SHORT_UNIT = new FieldID("Rectangle.short.unit");
	public static final FieldID PA_LONG_VALUE = new FieldID("Rectangle.paLong.value");
	public static final FieldID PA_LONG_UNIT = new FieldID("Rectangle.paLong.unit");
	public static final FieldID SPACING_VALUE = new FieldID("Rectangle.spacing.value");
	public static final FieldID SPACING_UNIT = new FieldID("Rectangle.spacing.unit");


	/**
	 * Holds this model, so any property change on the attached rectangle republishes all fields;
	 * update switches it off around writes it republishes itself.
	 */
	private final SuspendablePropertyChangeListener boListener = new SuspendablePropertyChangeListener(this);

	public RectangleModel (Object document) {
		super(document);
		registerSubModel( coordsModel);
		registerSubModel( longModel);
		registerSubModel( shortModel);
		registerSubModel( paLongModel);
		registerSubModel( spacingModel);
		
		// The subscriptions are in place before setDocument publishes the first document.
		configureNpointingsUpdater();
		
		setDocument( document);
	}

	private Rectangle getRectangle() {
		return (Rectangle) getDocument();
	}
	
	private void configureNpointingsUpdater() {
		// Only the long side, short side and spacing feed the pointing count; coordinate and
		// position-angle changes do not trigger it.
		this.longModel.subscribe( nPointingsUpdater );
		this.shortModel.subscribe( nPointingsUpdater );
		this.spacingModel.subscribe( nPointingsUpdater );
	
	}

	public ValueUnitPairModel getPALongModel() {
		return paLongModel;
	}

	public void publish() {

		// With no rectangle nothing is published, and editor fields keep their previous values.
		if (getRectangle() != null) {
			getCoordsModel().publish();
			getLongModel().publish();
			getShortModel().publish();
			getPALongModel().publish();
			getSpacingModel().publish();
		}
	}

	public Object update(Editor editor, FieldID id, Object value) {
		
		// Matched by identity. The listener is off while setSpacingToNyquist changes the
		// rectangle, so the object's property events do not republish every field; only the
		// spacing sub-model is republished afterwards.
		if (id == RectangleEditor.NYQUIST_FID) {
			boListener.setEnabled( false);
			getRectangle().setSpacingToNyquist();
			boListener.setEnabled( true);
			getSpacingModel().publish();
			return null;
		}
		// value must be a non-null Boolean here; true first forces the coordinates to relative,
		// then the flag is echoed to subscribers in either case.
		if (id.equals(AbstractTargetEditor.FID_NONSIDEREALMOTION)) {
			if (((Boolean) value)) {
				coordsModel.update(editor, CoordsEditor.FID_COORDS_TYPE, SkyCoordinatesData.TYPE_RELATIVE);
			}
			publish(id, value);
		}

		// Every path returns null, and other field IDs are ignored here.
		return null;
	}

	
	/**
	 * Replaces the document and hands the rectangle's parts to the sub-models without moving the
	 * property-change listener or publishing; callers that need either use setDocument.
	 */
	public void setonlyDocument( final Object document) {
		this.document = document;
		if (getDocument() != null) {
			@SuppressWarnings("hiding")
			final Rectangle rectangle = (Rectangle) getDocument();
			getCoordsModel().setonlyDocument( rectangle);
			getLongModel().setonlyDocument( rectangle.getLong());
			getShortModel().setonlyDocument( rectangle.getShort());
			getPALongModel().setonlyDocument(rectangle.getPALong());
			getSpacingModel().setonlyDocument( rectangle.getSpacing());
		}
	}
	


@Override
public void setDocument(final Object document) {
	// The old rectangle is read before the document is replaced, so the listener is detached from
	// the object it was added to.
	final Rectangle rectangle = getRectangle();
	if( rectangle != null )
		rectangle.removePropertyChangeListener(boListener);
	
	// A null or non-Rectangle document gets no listener.
	if( document instanceof Rectangle rect)
		rect.addPropertyChangeListener( boListener );
	
	setonlyDocument(document);
	publish();
}

	
	public void setIsMosaic( final boolean isMosaic ) {
		
		final Rectangle rectangle = this.getRectangle();
		
		if( null != rectangle ) {
			rectangle.setIsMosaic( isMosaic );
		}
		
	}
	
	public boolean isMosaic() {
		final Rectangle rectangle = this.getRectangle();
		// With no rectangle the model reports mosaic mode as true.
		return ( null == rectangle ) ? true  : rectangle.isMosaic();
	}

	
	public void setRectangleCoordinateSystem(@NonNull String coordinateSystem) {
		if( getRectangle() == null )
			return;
		
		getCoordsModel().update( null, CoordsEditor.FID_COORDS_SYSTEM, coordinateSystem );
	}
	
	public ModelChangeSubscriber getUpdaterFor12mPointings() {
		return updaterFor12mPointings;
	}

	public CoordsModel getCoordsModel() {
		return coordsModel;
	}

	public ValueUnitPairModel getLongModel() {
		return longModel;
	}

	public ValueUnitPairModel getShortModel() {
		return shortModel;
	}

	public UserUnitValueUnitPairModel getSpacingModel() {
		return spacingModel;
	}

	private final ModelChangeSubscriber acaEnabledUpdater = (model, id, o) -> {
		
		// Kept to detect a false-to-true transition. For example, false before and an incoming
		// true runs nPointingsUpdater twice, while true to false or an unrelated event runs it
		// once.
		final boolean wasACAEnabled = this.isACAEnabled;
		
		// Events with other IDs or non-Boolean payloads leave the flag unchanged but still trigger
		// the pointing refresh below.
		if( SfiControlParameterEditor.FID_ACAOBSERVATION.equals( id ) && o instanceof Boolean ) {
			this.isACAEnabled = (Boolean) o;
			publish( RectangleEditor.ACA_ENABLED_FID, this.isACAEnabled );
		} 
		
		nPointingsUpdater.modelChanged(null, null, null);
		
		// If ACA was not enabled before and is now, update the pointings again
		if( wasACAEnabled != this.isACAEnabled && this.isACAEnabled ) {
			nPointingsUpdater.modelChanged( null, null, null );
		}
		
	};
	public ModelChangeSubscriber getAcaEnabledUpdater() {
		return acaEnabledUpdater;
	}

}
