package alma.hla.runtime.obsprep.bo;

import java.util.HashMap;

/**
 * The objects of a document that others can refer to, by their entity part id; filled while a
 * document read from XML is wrapped into business objects.
 */
public class ReferenceablesMap extends HashMap<String, IBusinessObject> {
}
