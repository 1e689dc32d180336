package alma.obsprep.util.job;

/** The thread group of the program's background threads. */
public class ObsprepThreadGroup extends ThreadGroup {
    /**
     * Made when the class loads; the private constructor keeps it the only instance.
     */
    private static final ObsprepThreadGroup instance = new ObsprepThreadGroup();

    private ObsprepThreadGroup() {
        super("Obsprep");
    }

    public static ObsprepThreadGroup getInstance() {
        return instance;
    }
}
