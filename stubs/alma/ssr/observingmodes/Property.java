// Stand-in for the observing-mode definitions' property: one named value of an observing mode.
package alma.ssr.observingmodes;

/** A keyword and its value, as an observing mode defines them. */
public class Property {
    private final String name;
    private final String content;

    public Property(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
