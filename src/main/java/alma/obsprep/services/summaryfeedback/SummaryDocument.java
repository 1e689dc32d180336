package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * What a summary page shows, collected from one business object.
 */
public interface SummaryDocument {

    /** @return the business object the page is about */
    BusinessObject getUserObject();
}
