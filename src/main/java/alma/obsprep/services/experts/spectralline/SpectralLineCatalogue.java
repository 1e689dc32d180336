/*
 * Loads a colon-delimited spectral line catalogue from CSV into a Glazed Lists pipeline and keeps
 * one shared instance. A SuperCSV bean reader parses each row using the header and processor
 * arrays. Each row becomes a SpectralLine in a temporary list. That list is then swapped into the
 * unique list under its write lock, and the change flows through to root and to the
 * frequency-sorted view. Loading runs either on the calling thread or in a SwingWorker that shows
 * an indeterminate progress dialog. In the worker path, the constructor blocks on the monitor
 * object until the worker's done() notifies it.
 */
package alma.obsprep.services.experts.spectralline;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.guiutil.mvc.widgets.IndeterminateProgressMonitor;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.MiscUtils;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.UniqueList;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseBool;
import org.supercsv.cellprocessor.ParseDouble;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.StrReplace;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.constraint.StrMinMax;
import org.supercsv.cellprocessor.constraint.StrNotNullOrEmpty;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvBeanReader;
import org.supercsv.io.ICsvBeanReader;
import org.supercsv.prefs.CsvPreference;

/**
 *
 * The Spectral Line Catalogue
 *
 */
public class SpectralLineCatalogue {

    /**
     * The quote character is the double quote, the field delimiter is a colon and rows end with
     * CRLF, so a comma inside a field is plain data.
     */
    final CsvPreference csvPrefs = new CsvPreference.Builder('"', ':', "\r\n").build();

    /**
     * Column names map by position onto SpectralLineCsvEntry properties, so this array and
     * userProcessors must keep the same length and order, 17 entries each.
     */
    private final String[] header = new String[] {"line_id", "species_id", "s_name_noparens", "chemical_name", "orderedfreq", "resolved_QNs", "sijmu2", "lovas_int", "E_up_K", "planet", "ism_hotcore", "ism_diffusecloud", "comet", "ism_darkcloud", "extragalactic", "agb_ppn_pn", "top20"};

    /**
     * Each processor matches one header column. Optional turns an empty cell into null. StrReplace
     * maps the text NULL to -1 before parsing, so a NULL sijmu2 or E_up_K becomes -1.0 instead of
     * a parse failure. StrMinMax on lovas_int only bounds the string length and leaves the value
     * as text. A cell that fails its processor makes read throw, which ends the load before any
     * lines are swapped in.
     */
    private final CellProcessor[] userProcessors = new CellProcessor[] {
        new ParseInt(), // line_id
        new ParseInt(), // species_id
        new StrNotNullOrEmpty(), // s_name_noparens
        new StrNotNullOrEmpty(), // chemical_name
        new Optional(new ParseDouble()), // orderedfreq
        new NotNull(), // resolved_QNs
        new StrReplace("NULL", "-1", new ParseDouble()), // sijmu2
        new Optional(new StrMinMax(0, Integer.MAX_VALUE)), // lovas_int
        new StrReplace("NULL", "-1", new ParseDouble()), // E_up_K
        new ParseBool(), // planet
        new ParseBool(), // ism_hotcore
        new ParseBool(), // ism_diffusecloud
        new ParseBool(), // comet
        new ParseBool(), // ism_darkcloud
        new ParseBool(), // extragalactic
        new ParseBool(), // agb_ppn_pn
        new Optional(new ParseInt()), // top20
    };

    /**
     * The backing catalogue
     */
    private final BasicEventList<SpectralLine> root = new BasicEventList<>(94000);

    /**
     * All unique lines, backed by root
     */
    private final UniqueList<SpectralLine> allLines = new UniqueList<>(root);

    /**
     * List by frequency
     */
    private final SortedList<SpectralLine> linesByFrequency = new SortedList<>(allLines, SpectralLineComparators.FREQUENCY_COMPARATOR);

    /**
     * Globals.
     */
    public static SpectralLineCatalogue INSTANCE = null;
    /**
     * Written on the EDT by makeProgressMonitor, so a background caller can read the dialog back
     * once invokeAndWait returns.
     */
    private static IndeterminateProgressMonitor progressMonitor;

    /**
     * Instance getter
     *
     * @return instance
     */
    public static final SpectralLineCatalogue getInstance() {
        // Same as getInstance(true): a first call loads through a SwingWorker and blocks until it
        // finishes.
        return getInstance(true);
    }

    /**
     * Instance getter
     *
     * @param wait Whether to wait on the load
     * @return instance
     */
    public static final SpectralLineCatalogue getInstance(boolean wait) {
        // Double-checked creation means only the first caller constructs. Once INSTANCE is set,
        // including by setInstance, the wait flag of later calls has no effect.
        if (INSTANCE == null) {
            synchronized (SpectralLineCatalogue.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SpectralLineCatalogue(wait);
                    assert INSTANCE != null;
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Constructor.
     *
     * Unless the system property "userSLC" is set, loads splatalogue.csv from the otData.dir directory.
     * @param wait Whether to wait on the load
     */
    public SpectralLineCatalogue(boolean wait) {
        // Boolean.getBoolean is true only when the userSLC system property equals "true", ignoring
        // case. In that case nothing is loaded here, and the lists stay empty until load is
        // called.
        if (!Boolean.getBoolean("userSLC")) {
            // Looks for splatalogue.csv in the directory named by the otData.dir system property.
            URL url = MiscUtils.findResource(
                    new File(System.getProperty("otData.dir")),
                    "splatalogue.csv"
            );
            // With wait set, the file is parsed in a SwingWorker that shows a progress dialog
            // while this thread blocks. Without it, loadCatalogue parses on the current thread
            // with no dialog. Both paths return only after loading ends.
            if (wait) {
                SwingWorker<List<SpectralLine>, Void> loader = getLoader(url);
                loader.execute();
                // Block on the load. isDone is checked under the lock that done() takes to
                // notify, so the notification cannot come between the check and the wait.
                synchronized (monitor) {
                    // The monitor field is already set here even though it is declared further
                    // down, because field initialisers run before the constructor body. isDone is
                    // rechecked after every wake-up, and an interrupt is ignored so blocking
                    // continues.
                    while (!loader.isDone()) {
                        try {
                            monitor.wait();
                        } catch (InterruptedException ie) {}
                    }
                }
            } else {
                loadCatalogue(url);
            }
        }
    }

    /**
     * Runs the task on the EDT and blocks the caller until it finishes. Any exception, including
     * one thrown by the task, is printed rather than passed on, so the caller carries on.
     */
    private static void invokeAndWait(Runnable runnable) {
        //run any task from EDT, typically this could be to update the GUI
        try {
            SwingUtilities.invokeAndWait(runnable);
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

    private static IndeterminateProgressMonitor makeProgressMonitor(
            final Component parent,
            final Object message,
            final String note,
            final Dialog.ModalityType modality) {
        // From a background thread the method re-enters itself on the EDT, which takes the else
        // branch and stores the dialog in the static field. The field is read back after
        // invokeAndWait returns.
        if (!SwingUtilities.isEventDispatchThread()) {
            invokeAndWait(() -> {
            	progressMonitor = makeProgressMonitor(parent, message, note, modality);
           });
            return progressMonitor;
        } else {
        	progressMonitor = new IndeterminateProgressMonitor(
                parent,
                message,
                note,
                modality);

        	// Zero means the dialog can show without a popup delay.
        	progressMonitor.setMillisToPopup(0);

            return progressMonitor;
        }
    }

    /**
     * Synchronous load for the constructor path without waiting. All rows are parsed into a
     * presized list first, so an error partway through the file leaves the existing lines
     * untouched.
     */
    private void loadCatalogue(URL url) {
        try {
            InputStream stream = url.openStream();
            InputStreamReader reader = new InputStreamReader(stream);
            ICsvBeanReader beanReader = new CsvBeanReader(reader, csvPrefs);
            List<SpectralLine> list = new ArrayList<>(94000);
            SpectralLineCsvEntry nextEntry;
            while ((nextEntry = beanReader.read(SpectralLineCsvEntry.class, header, userProcessors)) != null) {
                list.add(nextEntry.toSpectralLine());
            }
            beanReader.close();
            // Thread safety.
            allLines.getReadWriteLock().writeLock().lock();
            try {
                allLines.clear();
                allLines.addAll(list);
            } finally {
                allLines.getReadWriteLock().writeLock().unlock();
            }
        } catch (InterruptedIOException e) {
            // An InterruptedIOException is logged without its cause, other IOExceptions are logged
            // with it, and anything else, such as a cell-processor error, is printed.
            Log.logger(this).log(Level.WARNING, "User interrupted spectral line catalogue initialisation");
        } catch (IOException e) {
            Log.logger(this).log(Level.WARNING, "Cannot read line catalogue: " + e.getMessage(), e);
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

    /**
     * Synchronisation monitor
     */
    private final Object monitor = new Object();

    /**
     * Gets a thread to load the catalogue
     *
     * @param location URL of the catalogue
     * @return SwingWorker
     */
    private SwingWorker<List<SpectralLine>, Void> getLoader(final URL location) {
        // Builds the worker but does not start it, so callers must call execute. The worker
        // repeats loadCatalogue's parse-then-swap steps in the background and adds a progress
        // dialog and error popups.
        SwingWorker<List<SpectralLine>, Void> loader = new SwingWorker<List<SpectralLine>, Void>() {

            final List<SpectralLine> loaded = new ArrayList<>();

            @Override
            public List<SpectralLine> doInBackground() {
                // This local monitor is the progress dialog and shadows the lock field, while
                // done() below still refers to the lock object.
                IndeterminateProgressMonitor monitor = makeProgressMonitor(null,
                        "Loading Spectral Line Catalogue",
                        "Loading offline database from disk",
                        Dialog.ModalityType.DOCUMENT_MODAL
                        );
    
                      
                // Property-change events from the worker, such as its state changing, are
                // delivered to the progress dialog.
                addPropertyChangeListener(monitor);
                try {
                    InputStream stream = location.openStream();                    
                    
                    InputStreamReader reader = new InputStreamReader(stream);
                    ICsvBeanReader beanReader = new CsvBeanReader(reader, csvPrefs);
                    List<SpectralLine> list = new ArrayList<>(93000);
                    SpectralLineCsvEntry nextEntry;
                    while ((nextEntry = beanReader.read(SpectralLineCsvEntry.class, header, userProcessors)) != null) {
                        list.add(nextEntry.toSpectralLine());
                    }
                    beanReader.close();

                    // Update the progress note in the EDT.
                    invokeAndWait(() -> monitor.setNote("Adding lines to pool."));

                    // For thread safety.
                    allLines.getReadWriteLock().writeLock().lock();
                    try {
                        allLines.clear();
                        allLines.addAll(list);
                    } finally {
                        allLines.getReadWriteLock().writeLock().unlock();
                    }
                    
                } catch (InterruptedIOException e) {
                    // Each failure is both logged and shown to the user. The list contents stay as
                    // they were, because the swap happens only after a full parse.
                    Log.logger(this).log(Level.WARNING, "User interrupted spectral line catalogue initialisation");
                    GUIUtilities.error(null, "User interrupted spectral line catalogue initialisation");
                } catch (IOException e) {
                    Log.logger(this).log(Level.WARNING, "Cannot read line catalogue: " + e.getMessage(), e);
                    GUIUtilities.error(null, "Cannot read line catalogue: " + e.getMessage(), e);
                }
                catch (Exception e) {
                	e.printStackTrace();
                	GUIUtilities.error(null, "Problem loading catalogue: " + e.getMessage(), e);                	
                }
                return this.loaded;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void done() {
                // Runs on the EDT once the background work has ended, waking every thread blocked
                // in the constructor.
                synchronized (monitor) {
                    monitor.notifyAll();
                }
            }
        };
        return loader;
    }

    /**
     * Getter, for the root catalogue.
     *
     * @return EventList
     */
    public EventList<SpectralLine> getRootCatalogue() {
        // Returns the de-duplicated list, not root itself. Edits made through it pass through to
        // root and show up in linesByFrequency.
        return allLines;
    }

    /**
     * Load from a new source
     *
     * @param url location of the catalogue
     */
    public void load(URL url) {
        // Force into EDT
        SwingUtilities.invokeLater(() -> {
            // Each call starts a new worker with its own progress dialog and returns before
            // loading begins. When parsing finishes, the new rows replace all current lines.
            getLoader(url).execute();
        });
    }

    /**
     * Static setter.
     *
     * @param mock the instance to use
     */
    public static void setInstance(SpectralLineCatalogue mock) {
        // Replaces the shared instance without locking, so later getInstance calls return this
        // object and never construct one.
        INSTANCE = mock;
    }

    /**
     * Getter
     *
     * @return the linesByFrequency
     */
    public SortedList<SpectralLine> getLinesByFrequency() {
        // A live view kept sorted by FREQUENCY_COMPARATOR, so it changes whenever a load swaps in
        // new lines.
        return linesByFrequency;
    }

}
