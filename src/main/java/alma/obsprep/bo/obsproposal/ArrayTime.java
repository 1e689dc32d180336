package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.ArrayTimeT;
import alma.obsprep.bo.obsproposal.data.ArrayTimeData;

/** The time estimated for a proposal on one array (12m, 7m, TP, ACA or the whole of ALMA). */
public class ArrayTime extends ArrayTimeData {

    public ArrayTime(ArrayTimeT t) {
        super(t);
    }

    /**
     * The name is not checked against the ARRAYNAME constants.
     */
    public static ArrayTime createArrayTime(String arrayName) {
        ArrayTime arrayTime = createArrayTime();
        arrayTime.setArrayName(arrayName);
        return arrayTime;
    }
}
