package alma.obsprep.ot.editors.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * A business object as an entry of a list: shown by its kind and name.
 */
public class BusinessObjectListItem {
    private final BusinessObject businessObject;

    public BusinessObjectListItem(BusinessObject businessObject) {
        this.businessObject = businessObject;
    }

    public BusinessObject getBusinessObject() {
        return businessObject;
    }

    @Override
    public String toString() {
        // Lists show items by toString: the class's simple name, then the name or its default.
        return businessObject.getClass().getSimpleName() + " " + businessObject.getNameOrDefault();
    }
}
