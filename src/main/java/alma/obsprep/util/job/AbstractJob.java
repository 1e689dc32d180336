package alma.obsprep.util.job;

import alma.hla.runtime.obsprep.util.Log;

import java.util.concurrent.Executor;

/**
 * A named piece of work that {@link #go()} hands to its executor; a failure is logged.
 */
public abstract class AbstractJob {
    private final String name;
    private final boolean verbose;
    private Executor executor;

    /** @param verbose whether the start and end of each run are logged */
    public AbstractJob(String name, boolean verbose) {
        // By default all jobs share one background thread and run in the order they are started.
        this(name, verbose, JobUtility.otqueue);
    }

    public AbstractJob(String name, boolean verbose, Executor executor) {
        this.name = name;
        this.verbose = verbose;
        this.executor = executor;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public abstract void job() throws Exception;

    public void go() {
        // Returns at once; the job runs whenever the executor gets to it.
        executor.execute(() -> {
            if (verbose) {
                Log.logger(AbstractJob.class).info("job " + name + " starts");
            }
            try {
                job();
            } catch (Exception e) {
                Log.logger(AbstractJob.class).log(java.util.logging.Level.WARNING, "job " + name + " failed", e);
            }
            if (verbose) {
                Log.logger(AbstractJob.class).info("job " + name + " ends");
            }
        });
    }
}
