package alma.obsprep.bo.annotations;

/** Marks a business object whose deletion asks its own confirmation questions. */
public interface SpecialCaseForConfirmOnDelete {
}
