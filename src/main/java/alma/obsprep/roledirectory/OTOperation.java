package alma.obsprep.roledirectory;

/**
 * Operations that need a permission from the role directory.
 */
public enum OTOperation {
    /**
     * Each description is a verb phrase with no subject, naming the action the permission covers.
     */
    CHANGE_PI("change the PI of a submitted project"),
    STORE_AS_NON_PI("submit a project of which you are not the PI");

    private final String description;

    OTOperation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
