package alma.obsprep.ot.actions;

/**
 * The user side of adding a new part to the project; its object types name what can be added.
 */
public interface AddInteractor {

    /** The kinds of object that can be added, with the text shown for them. */
    enum ObjectType {
        SCIENCEPARAMETERS("Science Parameters"),
        POINTINGCALPARAMETERS("Pointing Calibration Parameters");

        private final String text;

        ObjectType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            // Lists and combo boxes show this text instead of the constant name.
            return text;
        }
    }
}
