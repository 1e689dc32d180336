/*
 * Binds a calibrator-query document to the query-source editor fields. Six ValueUnitPairModel
 * sub-models cover the frequency, flux and time-since-observed ranges. Their changes are forwarded
 * to this model's controller, and they are registered so that publishSubmodels and getSubModels
 * reach them. setDocument points the sub-models at the document's values and publish then pushes
 * each field to the editor by field id. update runs the other way: it offers each edit to all
 * sub-models and then writes the matching document field. The time ranges and the maximum source
 * count are handled only when the document is a QuerySourceAdapter.
 */
package alma.obsprep.services.experts.calibrators;

import alma.common.calibratorCatalogue.calQueryParameters.types.CalibrationUseType;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ICalibratorExpertDocument;
import alma.obsprep.bo.obsproject.IQuerySource;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.ot.editors.obsproject.QuerySourceEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.util.Convert;
import alma.obsprep.util.Convert4dp;
import alma.valuetypes.Time;

public class CalibratorExpertModel extends Model {
  /**
   * Each pair model starts without a document and is bound in setDocument; its two field ids tie
   * it to a value widget and a unit widget in the editor.
   */
  private final ValueUnitPairModel minFreqModel = new ValueUnitPairModel(null,
          QuerySourceEditor.freqminFID_value, QuerySourceEditor.freqminFID_unit);
  private final ValueUnitPairModel maxFreqModel = new ValueUnitPairModel(null,
          QuerySourceEditor.freqmaxFID_value, QuerySourceEditor.freqmaxFID_unit);
  private final ValueUnitPairModel minFluxModel = new ValueUnitPairModel(null,
          QuerySourceEditor.fluxminFID_value, QuerySourceEditor.fluxminFID_unit);
  private final ValueUnitPairModel maxFluxModel = new ValueUnitPairModel(null,
          QuerySourceEditor.fluxmaxFID_value, QuerySourceEditor.fluxmaxFID_unit);
  private final ValueUnitPairModel minLastObservedModel = new ValueUnitPairModel(null,
          QuerySourceEditor.timeminFID_value, QuerySourceEditor.timeminFID_unit);
  private final ValueUnitPairModel maxLastObservedModel = new ValueUnitPairModel(null,
          QuerySourceEditor.timemaxFID_value, QuerySourceEditor.timemaxFID_unit);

  public CalibratorExpertModel(ICalibratorExpertDocument document) {
    super(document);
    // Forwards any sub-model change to whichever controller this model has at the moment the
    // change happens.
    ModelChangeSubscriber propagator = (model, id, value) -> {
        getController().modelChanged(id, value);
    };

    minFreqModel.subscribe(propagator);
    maxFreqModel.subscribe(propagator);
    minFluxModel.subscribe(propagator);
    maxFluxModel.subscribe(propagator);
    minLastObservedModel.subscribe(propagator);
    maxLastObservedModel.subscribe(propagator);
    // Registration is what lets publishSubmodels and the loop in update reach these six models.
    registerSubModel(minFreqModel, maxFreqModel, minFluxModel, maxFluxModel, minLastObservedModel, maxLastObservedModel);
    setDocument(document);
  }

  @Override
  public void setDocument(Object document) {
    super.setDocument(document);
    // For any other document, including null, binding is skipped, and publish returns early when
    // the document is null.
    if (document instanceof ICalibratorExpertDocument) {
      ICalibratorExpertDocument calibratorExpertDocument = getCalibratorExpertDocument();
      minFreqModel.setDocument(calibratorExpertDocument.getMinFrequency());
      maxFreqModel.setDocument(calibratorExpertDocument.getMaxFrequency());
      minFluxModel.setDocument(calibratorExpertDocument.getMinFlux());
      maxFluxModel.setDocument(calibratorExpertDocument.getMaxFlux());

      // Only the adaptee supplies the time-since-observed values; both are converted to days
      // before binding, so the pair models show and edit days.
      if (document instanceof QuerySourceAdapter) {
        QuerySourceAdapter adapter = (QuerySourceAdapter) document;
        IQuerySource supplement = adapter.getQuerySourceAdaptee();
        Time minLastObserved = supplement.getMinTimeSinceObserved();
        minLastObserved.convertToUnit(Time.UNIT_D);
        minLastObservedModel.setDocument(minLastObserved);
        Time maxLastObserved = supplement.getMaxTimeSinceObserved();
        maxLastObserved.convertToUnit(Time.UNIT_D);
        maxLastObservedModel.setDocument(maxLastObserved);
      }
    }
    publish();
  }

  private ICalibratorExpertDocument getCalibratorExpertDocument() {
    ICalibratorExpertDocument result = (ICalibratorExpertDocument) getDocument();
    return result;
  }

  @Override
  public void publish() {
    // Nothing is published until a document is set.
    ICalibratorExpertDocument calibratorExpertDocument = getCalibratorExpertDocument();
    if (calibratorExpertDocument == null) {
      return;
    }

    publish(QuerySourceEditor.catlocFID, calibratorExpertDocument.getCatalogueLocation());
    try {
    	// RA and Dec are stored in milliarcseconds and formatted as HH:MM:SS and DD:MM:SS. They
    	// share one try block, so if the RA conversion throws, Dec is not published either and
    	// only a warning is logged.
    	publish(QuerySourceEditor.raFID, Convert4dp.milliarcsecToHHMMSS(calibratorExpertDocument.getRa()));
        publish(QuerySourceEditor.decFID, Convert.milliarcsecToDDMMSS(calibratorExpertDocument.getDec()));
    } catch (OutOfRangeException ofeb) {
      Log.logger(this).warning("Coordinates are out of range");
    } catch (InvalidCoordException ice) {
      Log.logger(this).warning("Coordinates are invalid");
    }
    double radius = calibratorExpertDocument.getRadius();
    // A radius of -999 is not published, so the radius field keeps whatever it showed before.
    if (radius != -999) {
      publish(QuerySourceEditor.radiusFID, radius);
    }

    if(getDocument() instanceof QuerySourceAdapter) {
    	QuerySourceAdapter adapter = (QuerySourceAdapter) getDocument();
    	IQuerySource querySource = adapter.getQuerySourceAdaptee();
    	publish(QuerySourceEditor.maxSourcesFID, querySource.getMaxSources());
    }

    publish(QuerySourceEditor.sourceNameFID, calibratorExpertDocument.getSourceName());
    // The sub-models publish their own value/unit pairs at this point in the sequence.
    publishSubmodels();
    publish(QuerySourceEditor.caltypeFID, calibratorExpertDocument.getCalType());
    publish(CalibratorExpertEditor.tableFID, calibratorExpertDocument.getCalibList());
  }

  @Override
  public Object update(Editor editor, FieldID id, Object newValue) {
    ICalibratorExpertDocument calExpDocument = getCalibratorExpertDocument();

    // Every edit is offered to all six sub-models before the id is matched here; the range field
    // ids match none of the branches below.
    for (Model model : getSubModels()) {
      model.update(editor, id, newValue);
    }
    try {
      if (id.equals(QuerySourceEditor.catlocFID)) {
        String catloc = (String) newValue;
        ICalibratorExpertDocument calExpDoc = getCalibratorExpertDocument();
        if (calExpDoc != null) {
          calExpDoc.setCatalogueLocation(catloc);
        }
      } else if (id.equals(QuerySourceEditor.radiusFID)) {
        // The radius may arrive as a String or a Double, and other types are ignored. A String
        // that does not parse throws NumberFormatException, which is logged below, and the radius
        // is left unchanged.
        if (newValue instanceof String) {
          String radius = (String) newValue;
          if (calExpDocument != null) {
            calExpDocument.setRadius(Double.parseDouble(radius));
          }
        } else if (newValue instanceof Double) {
          Double radius = (Double) newValue;
          if(calExpDocument != null) {
        	  calExpDocument.setRadius(radius);
          }
        }
      } else if (id.equals(QuerySourceEditor.raFID)) {
        if (calExpDocument != null) {
        	String ra = (String) newValue;
        	// Parses the HH:MM:SS text into milliarcseconds. If parsing throws
        	// InvalidCoordException, the warning is logged and the stored RA is left as it was.
        	calExpDocument.setRa(Convert4dp.HHMMSSToMilliarcsec(ra));
        }
      } else if (id.equals(QuerySourceEditor.decFID)) {
        if (calExpDocument != null) {
        	String dec = (String) newValue;
        	calExpDocument.setDec(Convert.DDMMSSToMilliarcsec(dec));
        }
      } else if (id.equals(QuerySourceEditor.caltypeFID)) {
        if (calExpDocument != null) {
          // The editor supplies the calibration type as a string, which CalibrationUseType.valueOf
          // maps to the stored type.
          calExpDocument.setCalType(CalibrationUseType.valueOf((String) newValue));
        }
      } else if (id.equals(QuerySourceEditor.sourceNameFID)) {
        if (calExpDocument != null) {
          calExpDocument.setSourceName((String) newValue);
        }
      } else if (id.equals(QuerySourceEditor.maxSourcesFID)) {
    	  Object doc = getDocument();
    	  if(doc instanceof QuerySourceAdapter) {
    		  QuerySourceAdapter adapter = (QuerySourceAdapter) doc;
    		  // Example: "20" stores 20, while "abc" throws NumberFormatException, which is
    		  // logged, and the stored count is unchanged.
    		  adapter.setMaxSources(Integer.parseInt((String) newValue));
    	  }
      }
    } catch(InvalidCoordException ice) {
    	Log.logger(this).warning("Coordinates are out of range");
    } catch(NumberFormatException nfe) {
    	Log.logger(this).warning("Could not convert to internal coordinate format");
    }
    // Returns the incoming value unchanged, whether or not the document was updated.
    return newValue;
  }

  /**
   * These getters expose the pair models so that an editor can bind its value and unit widgets to
   * them.
   */
  public ValueUnitPairModel getMinFreqModel() {
    return minFreqModel;
  }

  public ValueUnitPairModel getMaxFreqModel() {
    return maxFreqModel;
  }

  public ValueUnitPairModel getMinFluxModel() {
    return minFluxModel;
  }

  public ValueUnitPairModel getMaxFluxModel() {
    return maxFluxModel;
  }

  public ValueUnitPairModel getMinLastObservedModel() {
    return minLastObservedModel;
  }

  public ValueUnitPairModel getMaxLastObservedModel() {
    return maxLastObservedModel;
  }
}
