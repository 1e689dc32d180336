package alma.obsprep.services.experts;

import alma.common.sourcecatalog.CatalogAccess;
import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.hla.runtime.obsprep.util.Log;

import com.google.common.base.Stopwatch;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

/**
 * Background access to the calibrator databse.
 * <BR>
 * When the remote access is unavailable the query will fail after the default read timeout.
 * Any calls to fetch calibrators within the {@code COMMUNICATION_TIMEOUT_SECS} period of the first failue
 * will throw an {@link IOException} exception rather than waiting for the time out to occur again.
 * At intervals d equalt to the {@code COMMUNICATION_TIMEOUT_SECS}, 1 query will be allowed through.
 *
 */
public class BackgroundCalibratorDatabaseInteractor extends CalibratorExpert{
	private static final long COMMUNICATION_TIMEOUT_SECS = 15 * 60; //15 minutes

	/**
	 * Runs only after a failed query. The next admitted query resets it.
	 */
	final Stopwatch stopWatch = Stopwatch.createUnstarted();

	private static BackgroundCalibratorDatabaseInteractor instance;

	/**
	 * Returns the singleton instance
	 */
	public static BackgroundCalibratorDatabaseInteractor getInstance() {
		if (instance == null) {
			synchronized (BackgroundCalibratorDatabaseInteractor.class) {
				if (instance == null) {
					instance = new BackgroundCalibratorDatabaseInteractor();
				}
			}
		}
		return instance;
	}

	/**
	 * Ends the back-off, so the next query goes to the catalog at once.
	 */
	public synchronized void resetCalibratorDatabaseCommsTimer(){
		stopWatch.reset();
	}

	/**
	 * Queries the catalogs.
	 * @see BackgroundCalibratorDatabaseInteractor for a description of this method
	 */
	@Override
	public List<Measurement> query(@NonNull CatalogQueryParameters query) throws IOException {
		if(catalog==null){
			return Collections.emptyList();
		}
		synchronized(stopWatch){
			// Within 900 s of a failure, queries fail fast with an empty IOException without
			// contacting the catalog.
			if(stopWatch.isRunning()){
				if(stopWatch.elapsed(TimeUnit.SECONDS) < COMMUNICATION_TIMEOUT_SECS){
					throw new IOException();
				}
			}
			// Once 900 s have passed the watch is stopped, so queries pass until the next failure
			// starts it again.
			stopWatch.reset();
		}
		try {
			CatalogAccess catalogAccess = catalog.getCatalogAccess();
			// Client catalog ids are pushed into the shared enum access before every query.
			if(!clientDefinedCataloguesToQuery.isEmpty()){
				catalogAccess.setCatalogsToQuery(clientDefinedCataloguesToQuery);	
			}
			return catalogAccess.query(query);
		} catch (Exception e) {
			//catches connection errors and read timeouts
			e.printStackTrace();
			Log.logger(BackgroundCalibratorDatabaseInteractor.class).warning("Starting calibrator database timeout of "+COMMUNICATION_TIMEOUT_SECS+" seconds");
			synchronized(stopWatch){
				if(!stopWatch.isRunning()){
					stopWatch.start();
				}
			}
			// Unlike CalibratorExpert.query, the failure is rethrown rather than turned into an
			// empty list.
			throw e;
		}
	}

}
