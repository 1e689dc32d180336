// Stand-in for the observatory's source catalogue client: access to a source catalogue.
package alma.common.sourcecatalog;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/** Queries a source catalogue. */
public interface CatalogAccess {

    /** @param catalogIds the catalogues later queries look in; empty for all */
    void setCatalogsToQuery(List<Integer> catalogIds);

    /** @return the measurements matching the query */
    List<Measurement> query(CatalogQueryParameters query) throws IOException;

    /** @return the source with that id and all its measurements, or null if there is none */
    Source getSource(Integer id) throws IOException;

    Collection<Catalog> listCatalogs() throws IOException;

    /** @return the names the results can be sorted by ({@link CatalogQueryParameters#setSortBy}) */
    Collection<String> listSortFields() throws IOException;

    Collection<SourceType> listTypes() throws IOException;
}
