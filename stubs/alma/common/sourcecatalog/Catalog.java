// Stand-in for the observatory's source catalogue client: one catalogue the source catalogue serves.
package alma.common.sourcecatalog;

/** A catalogue of the source catalogue service, by id and name. */
public class Catalog {
    private final int id;
    private final String name;

    public Catalog(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
