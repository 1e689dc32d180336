package alma.hla.runtime.obsprep.bo;

/**
 * The type of every business object, as the copy, wrap and structure-event signatures name it.
 */
public interface IBusinessObject {
}
