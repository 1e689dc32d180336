package alma.obsprep.services.experts;

import alma.common.sourcecatalog.Catalog;
import alma.common.sourcecatalog.CatalogAccess;
import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.Source;
import alma.common.sourcecatalog.SourceType;
import alma.common.sourcecatalog.flatfile.CatalogAccessFlatFile;
import alma.common.sourcecatalog.restful.CatalogAccessRESTful;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.util.GUIUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import lombok.NonNull;

/**
 * Singleton facade to facilitate interaction with the
 * ALMA calibrator source catalog service.
 */
public class CalibratorExpert implements CatalogAccess{

	public static final Integer ALMACalibratorCatalogue = 5;

	private static final Log.Logger logger = Log.logger(CalibratorExpert.class);
	private static volatile CalibratorExpert instance;

	public enum SourceCatalog {
		/**
		 * The ALMA endpoint is set once, when the enum is initialised.
		 */
		ALMA("Online Catalog", new CatalogAccessRESTful()),
		OFFLINE("Local File Catalog", CatalogAccessFlatFile.getInstance());

		private static final String DEFAULT_URL = "https://sourcecat.example/sc/rest/";

		private final String name;
		private final CatalogAccess catalogAccess;
		private static boolean offlineEnabled = false;

		private static final Set<SourceCatalog> ALL_CATALOGS = EnumSet.allOf(SourceCatalog.class);

		private SourceCatalog(String name, CatalogAccess catalogAccess) {
			if (catalogAccess instanceof CatalogAccessRESTful) {
				CatalogAccessRESTful catalogAccessREST = (CatalogAccessRESTful) catalogAccess;
				try {
					// The endpoint may be overridden by a system property
					String url = System.getProperty("sourcecat.url", DEFAULT_URL);
					catalogAccessREST.setEndpoint(new URL(url));
				} catch (MalformedURLException ex) {
					// A malformed URL is logged and the enum still initialises.
					logger.log(Level.SEVERE, "Invalid source catalogue URL", ex);
					ex.printStackTrace();
				}
			}
			this.name = name;
			this.catalogAccess = catalogAccess;
		}

		/**
		 * Matches the display name, not the constant name, and returns null for an unknown name.
		 */
		public static SourceCatalog byName(String name) {
			for (SourceCatalog sourceCatalog : ALL_CATALOGS) {
				if (sourceCatalog.getName().equals(name)) {
					return sourceCatalog;
				}
			}
			return null;
		}

		public static String[] getNames(){
			// Works on a copy so that removing OFFLINE leaves ALL_CATALOGS intact. EnumSet
			// iterates in declaration order, so ALMA is listed first.
			Set<SourceCatalog> names = EnumSet.copyOf(ALL_CATALOGS);
			if(!offlineEnabled){
				names.remove(SourceCatalog.OFFLINE);
			}
			String[] strings = new String[names.size()];
			int i=0;
			for(SourceCatalog sc : names){
				strings[i++] = sc.getName();
			}
			return strings;
		}

		/**
		 * Enables access to the offline catalogue. The access to the online catalogue is always enabled.
		 */
		public static void setEnableOfflineCatalogAccess(boolean enable){
			// Static and affects only getNames; byName still resolves the offline catalog.
			offlineEnabled = enable;
		}

		public String getName() {
			return name;
		}

		public CatalogAccess getCatalogAccess() {
			return catalogAccess;
		}
	}

	/**
	 * Null until setCatalogueAccess is called. Until then queries and listings return empty
	 * results and getSource returns null.
	 */
	protected SourceCatalog catalog;

	@NonNull
	protected List<Integer> clientDefinedCataloguesToQuery = new ArrayList<>();

	public static CalibratorExpert getInstance() {
		if (instance == null) {
			synchronized (CalibratorExpert.class) {
				if (instance == null) {
					instance = new CalibratorExpert();
				}
			}
		}
		return instance;
	}

	/**
	 * Constructor for {@link CalibratorExpert}, protected to
	 * enforce lifecycle handling by the @{link} CalibratorExpert.getInstance
	 */
	protected CalibratorExpert() {
		Log.logger(this).log(Level.FINER, "CalibratorExpert: initialising the calibrator list");
	}


	/**
	 * Exposes the ability to communicate with different instances of the
	 * {@link CatalogAccess} implementations listed in {@link SourceCatalog}.
	 * @param access Specific implementation of {@link CatalogAccess}
	 */
	public void setCatalogueAccess(SourceCatalog access) {
		if (this.catalog==null || !this.catalog.equals(access)) {
			logger.log(Level.FINER, "Setting catalog to " + access.getName() );
			this.catalog = access;
		}
	}

	@Override
	public void setCatalogsToQuery(@NonNull List<Integer> catalogIds) {
		// The list is kept as given, so the caller's later changes are seen by subsequent queries.
		this.clientDefinedCataloguesToQuery = catalogIds;

	}
		
	/**
	 * Queries the currently selected catalog with
	 * the specified arguments.
	 *
	 * @param query {@link CatalogQueryParameters}
	 * @return List of {@link Measurement}
	 */
	@Override
	public List<Measurement> query(CatalogQueryParameters query) throws IOException {
		if(catalog==null){
			return Collections.emptyList();
		}
		try {
			CatalogAccess catalogAccess = catalog.getCatalogAccess();
			// An empty list leaves the catalog's own selection untouched. A non-empty list is
			// pushed into the shared enum access and remains set there.
			if(!clientDefinedCataloguesToQuery.isEmpty()){
				catalogAccess.setCatalogsToQuery(clientDefinedCataloguesToQuery);	
			}
			return catalogAccess.query(query);
		} catch (IllegalArgumentException e) {
			// An argument error yields an empty list, the same as a query with no matches.
			e.printStackTrace();
		} catch (IOException e) {
			// Connection failures show a dialog on the event thread and also return an empty list,
			// so callers cannot tell failure from no result.
			SwingUtilities.invokeLater(() -> {
				GUIUtilities.error(null, "Could not contact the source catalogue server. Please try again later.");
			});
		}
		return Collections.emptyList();
	}

	/**
	 * Gets a specific source, based on the catalog specified by the caller.
	 */
	@Override
	public Source getSource(Integer id) {
		if(catalog==null){
			return null;
		}
		try {
			return catalog.getCatalogAccess().getSource(id);
		} catch (IOException e) {
			// An IOException gives null, the same as having no catalog selected.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Collection<Catalog> listCatalogs() throws IOException {
		if(catalog==null){
			return Collections.emptyList();
		}
		// Unlike query and getSource, the listing methods pass an IOException on to the caller.
		return catalog.getCatalogAccess().listCatalogs();
	}

	@Override
	public Collection<String> listSortFields() throws IOException {
		if(catalog==null){
			return Collections.emptyList();
		}
		return catalog.getCatalogAccess().listSortFields();
	}

	@Override
	public Collection<SourceType> listTypes() throws IOException {
		if(catalog==null){
			return Collections.emptyList();
		}
		return catalog.getCatalogAccess().listTypes();
	}

	/**
	 * Best stab at finding the J2000 source name, in the given list,
	 * based on a heuristic. Will fall through to the first element of the list
	 * if the heuristic is not satisfied. Expects no empty strings in list.
	 *
	 * @param sourceNames List of Source Names, bound to the J2000 source (hopefully)
	 * @return String
	 */
	public static String findJ2000NameOrDefault(List<String> sourceNames) {
		// Returns the first name starting with an upper-case J, else the first name, else null for
		// an empty list.
		for (String target : sourceNames) {
			if (target.startsWith("J")) {
				return target;
			}
		}
		if (!sourceNames.isEmpty()) {
			return sourceNames.get(0);
		}
		return null;
	}
}
