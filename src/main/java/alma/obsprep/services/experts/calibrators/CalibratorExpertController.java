/*
 * Connects the calibrator expert model to the shared CalibratorExpert and the results table. A
 * change to the catalogue location field points the expert at the matching catalogue. A change to
 * the filter field starts a catalogue query in the background, with a modal progress monitor shown
 * while it runs. The planet button fills the table with the known solar system objects. Every
 * result list is stored in the document and published to the table field, and a null result is
 * published when a search is cancelled or fails.
 */
package alma.obsprep.services.experts.calibrators;

import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.SimpleMeasurement;
import alma.obsprep.bo.obsproject.ICalibratorExpertDocument;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.guiutil.mvc.widgets.IndeterminateProgressMonitor;
import alma.obsprep.ot.editors.obsproject.QuerySourceEditor;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.util.GUIUtilities;

import java.awt.Dialog;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import lombok.NonNull;

public class CalibratorExpertController implements ModelChangeSubscriber, PropertyChangeListener {

    /**
     * Both the connection message and the error dialog that a failed query can produce use this
     * dialog id.
     */
    private static final DialogId id = new DialogId("CalibratorExpertController.search", "Problem encountered while searching for calibrators");
    /**
     * The same singleton is configured by modelChanged, performRemoteCalibratorSearch and each
     * QueryTask, so a setting made by one of them is seen by the others.
     */
    private final CalibratorExpert calibrationExpert = CalibratorExpert.getInstance();  
    /**
     * Holds the most recent search so that propertyChange can cancel it. It is null until the
     * first filter search.
     */
    private QueryTask queryTask;

    public CalibratorExpertController() {
        super();
    }
    
    /**
     * Builds name-only measurements in list order with sourceId counted from 1, so a list of three
     * objects gets the ids 1, 2 and 3.
     */
    private static List<Measurement> getSolarSystemMeasurements() {
        final List<Measurement> theListOfPlanets = new ArrayList<Measurement>();
        
        int i = 1;
        for (final String nextPlanet: FieldSource.getKnownSolarSystemObjectList()) {
            theListOfPlanets.add(new SimpleMeasurement().name(nextPlanet).sourceId(i++));
        }
        
        return theListOfPlanets;
    }

    @Override
    public void modelChanged(final Model model, final FieldID fid, final Object changes) {
        // The casts expect a CalibratorExpertModel whose document is an ICalibratorExpertDocument.
        // Any other model fails here with a ClassCastException.
        final CalibratorExpertModel calibratorModel = (CalibratorExpertModel) model;
        final ICalibratorExpertDocument doc = (ICalibratorExpertDocument) calibratorModel.getDocument();
        
        // The three checks are separate ifs, so each field id is tested on its own. A field that
        // matches none of them does nothing.
        if (QuerySourceEditor.catlocFID.equals(fid)) {
            this.calibrationExpert.setCatalogueAccess(CalibratorExpert.SourceCatalog.byName(doc.getCatalogueLocation()));
        }
        
        if (QuerySourceEditor.filterFID.equals(fid)) {
            this.performRemoteCalibratorSearch(calibratorModel, doc);
        }
        
        if (CalibratorExpertEditor.planetButtonFID.equals(fid)) {
            final List<Measurement> theListOfPlanets = getSolarSystemMeasurements();
            
            // The document and the table get the same list, so the stored state matches what is
            // shown.
            doc.setCalibList(theListOfPlanets);
            calibratorModel.publish(CalibratorExpertEditor.tableFID, theListOfPlanets);
        }
    }
    
    private void performRemoteCalibratorSearch(@NonNull final CalibratorExpertModel calibratorExpertModel
                                              ,@NonNull final ICalibratorExpertDocument calibratorExpert) {

        // Set up the progress monitor
        final IndeterminateProgressMonitor theIPM = new IndeterminateProgressMonitor((Window) null,
                                                                                     "Searching ALMA Catalogues",
                                                                                     "",
                                                                                     Dialog.ModalityType.APPLICATION_MODAL);
        // Registering this controller lets propertyChange cancel the query when the monitor
        // reports a cancel.
        theIPM.addPropertyChangeListener(this);

        // Set up the catalog to query
        this.calibrationExpert.setCatalogueAccess(CalibratorExpert.SourceCatalog.byName(calibratorExpert.getCatalogueLocation()));
        
        // This replaces the previous task reference, and the earlier task is not cancelled here.
        this.queryTask = new QueryTask(calibratorExpertModel, calibratorExpert.getQuery());

        // Ensure the indeterminate progress monitor gets updates on the progress
        // of the query and can reset itself when the query is finished
        this.queryTask.addPropertyChangeListener(theIPM);
        
        // Begin the query
        this.queryTask.execute();
    }
    
    /**
     * The catalogue query runs on a worker thread. SwingWorker then calls done() on the event
     * dispatch thread.
     */
    private class QueryTask extends SwingWorker<List<Measurement>, Void> {
        final CalibratorExpertModel model;
        final CatalogQueryParameters query;

        public QueryTask(final CalibratorExpertModel model, final CatalogQueryParameters query) {
            this.model = model;
            this.query = query;
        }

        @Override
        protected List<Measurement> doInBackground() throws Exception {
            // The list of catalogs to query is reset to an empty list before every query.
            calibrationExpert.setCatalogsToQuery(new ArrayList<>());
            
            // This call will block until the catalog service returns a value
            return calibrationExpert.query(this.query);
        }

        @Override
        protected void done() {
            // done() also runs after a cancel. It returns early in that case because
            // propertyChange has already cleared the table.
            if (isCancelled() || !getState().equals(StateValue.DONE)) {
                return;
            }

            try {
                // Blocking call to get the result of doInBackground(), but we will only reach this line if the worker's done
                final List<Measurement> result = get();
                final ICalibratorExpertDocument doc = (ICalibratorExpertDocument) this.model.getDocument();
                doc.setCalibList(result);
                this.model.publish(CalibratorExpertEditor.tableFID, result);
            } catch (final Exception cause) {
                // get() wraps whatever doInBackground threw, so the inner cause is checked. An
                // IllegalArgumentException whose message contains "Connection error" shows a
                // network message. Anything else prints the stack trace and shows an error dialog.
                if (cause.getCause() instanceof IllegalArgumentException &&
                    cause.getCause().getMessage().contains("Connection error")) {
                    SwingUtilities.invokeLater(() -> {
                        GUIUtilities.info(id, "Could not contact catalogue server.\nPlease check your network connection.");
                        // A null publish clears the table after a failed search.
                        this.model.publish(CalibratorExpertEditor.tableFID, null);
                    });
                } else {
                    cause.printStackTrace();
                    
                    SwingUtilities.invokeLater(() -> {
                        GUIUtilities.error(id, "Error while searching for calibrators", cause);
                        this.model.publish(CalibratorExpertEditor.tableFID, null);
                    });
                }
            } 
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the IPM_CANCELLED property acts. cancel(true) may interrupt the worker thread, and
        // the table is cleared at once instead of waiting for done().
        if (evt.getPropertyName().equals("IPM_CANCELLED") && (this.queryTask != null)) {
            this.queryTask.cancel(true);
            this.queryTask.model.publish(CalibratorExpertEditor.tableFID, null);
        }
    }
}
