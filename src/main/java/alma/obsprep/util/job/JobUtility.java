package alma.obsprep.util.job;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The executors jobs run on.
 */
public class JobUtility {
    /** Runs on the Swing event thread, later. */
    public static final Executor swing = SwingUtilities::invokeLater;

    /** Runs on the Swing event thread, one second later. */
    public static final Executor oneSecondLater = task -> {
        // A Swing timer fires on the event thread; without repeats it runs the task once.
        Timer t = new Timer(1000, e -> task.run());
        t.setRepeats(false);
        t.start();
    };

    /** Runs in the background, one job after the other. */
    public static final Executor otqueue = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "otqueue");
        // Daemon, so queued jobs do not keep the program alive at exit.
        t.setDaemon(true);
        return t;
    });
}
