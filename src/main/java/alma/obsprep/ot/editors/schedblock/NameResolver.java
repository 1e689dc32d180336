package alma.obsprep.ot.editors.schedblock;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.FieldTargetPart;
import alma.obsprep.bo.annotations.NameResolvable;
import alma.obsprep.bo.obsproject.ResolvableTarget;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.astro.NEDNameResolver;
import alma.obsprep.util.astro.Resolver;
import alma.obsprep.util.astro.SimbadNameResolver;
import alma.obsprep.util.job.ObsprepThreadGroup;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.data.VelocityData;

import com.google.common.base.Stopwatch;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Resolves a source name through each entry in resolvers in turn and writes the first accepted
 * result into the target object. The fields below hold state from the latest call, so one instance
 * handles one resolve at a time.
 */
public class NameResolver {
	
	private final DialogId iauAdvisoryDialogId    = new DialogId("FieldSetup.NameResolver.iauInfo",  "IAU lookups are not advised");	
	private final Log.Logger logger = Log.logger(this);
	private static final int TIMEOUT_s = 10;
	/**
	 * The order sets priority: the second service is queried only when the first fails to answer
	 * within the timeout or finds no match.
	 */
	private final List<Resolver> resolvers = List.of(new SimbadNameResolver(), new NEDNameResolver());
	
	// working variables 
	private FieldTargetPart fieldTargetPart;
	private Thread resolveWorker;	
	private ObservingToolGui.FeedbackInfo feedback ;
	
	/**
	 * Resolve name of FieldTargetPart.
	 * 
	 * @param fieldTargetPart
	 * @return the resolver instance used to resolve the name, the user's answer if the name was rejected or could not be resolved, or null if no resolution was done at all.
	 */
	public Object resolve(final FieldTargetPart fieldTargetPart) {
		// Stored for setResult, which writes into this part rather than taking it as an argument.
		this.fieldTargetPart = fieldTargetPart;
		Object ret = resolve(fieldTargetPart.getSourceName());
		if (ret instanceof Resolver) {
			setResult((Resolver)ret);
		}
		return ret;
	}

	/**
	 * Resolve arbitrary SkyCoord element. 
	 * 
	 * @param resolvable
	 * @return the resolver instance used to resolve the name, the user's answer if the name was rejected or could not be resolved, or null if no resolution was done at all.
	 */
	public Object resolve(final NameResolvable resolvable) {
		Object ret = resolve(resolvable.getSourceName());
		if (ret instanceof Resolver resolver) {
			SkyCoordinates coords = resolvable.getSourceCoordinates();
			if (coords==null)
				coords = SkyCoordinates.createAbsoluteCoordinates();
			// A null coordinate object on the source is swapped for a fresh one here, but that
			// fresh object is only filled in, never attached back to the resolvable.
			coords.getLongitude().setContent(resolver.getRa());
			coords.getLatitude().setContent(resolver.getDec());
			
			// Resolver output is taken as ICRS, so the system is set after the values to match
			// them.
			coords.setSystem(SkyCoordinates.SYSTEM_ICRS);
		}
		return ret;
	}

	/**
	 * Resolve arbitrary SkyCoord element, including the Doppler data. 
	 * 
	 * @param target
	 * @return the resolver instance used to resolve the name, the user's answer if the name was rejected or could not be resolved, or null if no resolution was done at all.
	 */
	public Object resolve(final ResolvableTarget target) {
		Object ret = resolve(target.getSourceName());
		if (ret instanceof Resolver resolver) {
			SkyCoordinates coords = target.getSourceCoordinates();
			coords.getLongitude().setContent(resolver.getRa());
			coords.getLatitude().setContent(resolver.getDec());
			
			coords.setSystem(SkyCoordinates.SYSTEM_ICRS);

			VelocityData vel = target.getSourceVelocity();
			if (resolver.getSourceVelocity() != null) {
				vel.setDopplerCalcType(resolver.getSourceVelocity().getDopplerCalcType());
				vel.getCenterVelocity().setContent(resolver.getSourceVelocity().getCenterVelocity().getContent());
				vel.getCenterVelocity().setUnit(resolver.getSourceVelocity().getCenterVelocity().getUnit());
				vel.setReferenceSystem(resolver.getSourceVelocity().getReferenceSystem());;
			}
			else
				vel.getCenterVelocity().setContent(0.0);
		}
		return ret;
	}

	private Object resolve(final String sourceName) {
		String name = sourceName == null ? null : sourceName.trim();
		if (name == null || name.length() == 0) {
			Log.logger(this).warning("Source Name must be set.");
			return null;
		}

		// Rejects names that are only coordinates with an optional B/J epoch letter, e.g.
		// "J0004-476", "b1234+56". A name with a leading acronym such as "JVAS B0218+357" does not
		// match and goes on to the lookup.
		final boolean sourceNameIsCoordinatesOnly = name.matches("^[ ]?[JBjb]?[0-9]+[\\+\\-]+[0-9]+");
		if (sourceNameIsCoordinatesOnly) {
			Log.logger(this).warning("Source name " + name + " will be interpreted as a coordinate: rejected");
			return GUIUtilities.offer(null, "<html><center><p>Resolving source names that just use coordinates is no longer allowed. <P><BR>" +
					"Source names that are built from coordinates must include an acronym <P>at the beginning e.g. <b>JVAS B0218+357</b></p></center>",
					"Reset name to previous target",
					"Leave name for editing");
		}

		boolean sourceNameContainsIau = false;
		// Matches names such as "iau J1234+567". The user is warned but the lookup goes ahead, and
		// the name counts as ambiguous, so the results dialog always opens.
		sourceNameContainsIau = name.matches("^iau[ ][jJ][0-9]+[\\+\\-]+[0-9]+");
		if (sourceNameContainsIau) {
			GUIUtilities.warningWithDoNotShowAgain(iauAdvisoryDialogId, "<html><b>iau</b> searches are discouraged as they usually return the wrong source.</html>");			
		}
		
		// sourceNameIsCoordinatesOnly is always false by this point, since that case returned
		// above.
		boolean ambigousResolution = sourceNameIsCoordinatesOnly || sourceNameContainsIau;
		// Removes one space on each side of the first '+', e.g. "X 12 + 34" becomes "X 12+34". A
		// '-' is left as it is.
		String resolvableName = name.replaceFirst("[ ]?\\+[ ]?", "+");
		Log.logger(NameResolver.class).fine("sourceName to be resolved : " + resolvableName);

		Resolver resolved = null;
		
		for (Resolver resolver : resolvers) {
			// setName and reset happen before the worker starts, so the thread runs with the new
			// name and fresh state.
			resolver.setName(resolvableName); // Get the resolver to work with the source name
			resolver.reset();
			logger.fine(resolver.toString());
			resolveWorker = new Thread(ObsprepThreadGroup.getInstance(), resolver, "NameResolver");
			resolveWorker.start();

			try {
                Stopwatch stop = Stopwatch.createStarted();
				// Waits at most 10 s (TIMEOUT_s*1000 ms). The query may still be running
				// afterwards; isQueryReturned below tells a finished query from a timed-out one.
				resolveWorker.join(TIMEOUT_s*1000);
				Log.logger(NameResolver.class).fine(stop.elapsed(TimeUnit.NANOSECONDS)+" "+resolveWorker.getState());
			} catch (InterruptedException e) {
				resolveWorker.interrupt();
				// Interruption of the calling thread stops all further resolvers and returns null,
				// meaning no resolution was done.
				return null;
			}

			if (resolver.isQueryReturned()) {
				if (resolver.isQuerySuccessful()) {
					List<Resolver> predictions = resolver.getResults();
					// If there is no velocity information, allow the user to select another result
					if (predictions.size() == 1) { ambigousResolution |= predictions.get(0).getSourceVelocity() == null; }
					if (predictions.size() == 1 && !ambigousResolution) {
						resolved = predictions.get(0);
					}

					else {
						NameResolverResultsDialog d = new NameResolverResultsDialog(null);
						d.setResults(predictions, resolvableName);
						d.setVisible(true);

						resolved = d.getSelected();
					}
					
					if (resolved != null) {
						// Prepare info for feedback consumer.
						feedback = new ObservingToolGui.FeedbackInfo(
								"The object \"" + resolvableName + "\" was resolved by "+resolved.getName()+"("+resolved.getNameServer()+")",
								resolved.toString()
							);
					}

					// After a returned, successful query the method stops here, even when the
					// dialog was cancelled and resolved is null. Later resolvers are tried only on
					// timeout or failure.
					return resolved;
				} else {
					logger.fine(resolver.getNameServer() + " could not resolve the name: " + resolvableName);
				}
			} else {
				// On timeout the worker is interrupted, then the next resolver is tried.
				resolveWorker.interrupt();
				logger.fine(resolver.getNameServer() + " query timeout: " + resolvableName);
			}
		}
		
		// TODO: in a world with coordinate-only names, use previous coordinates rather then going to the previous target
		return GUIUtilities.offer(null, "<html><p>Could not resolve the name <b>" + resolvableName + "</b></p>" + "<p>Do you wish to reset the name to the previous target?</p>", "Reset name", "Leave name for editing");
	}
	
	/**
	 * Unlike the overloads above, this also forces degree units and overwrites proper motion and
	 * parallax. Missing values (NODATA) become 0.0 so nothing stale from a previous target is left
	 * behind.
	 */
	private void setResult(final Resolver resolver) {

		SkyCoordinates coords = fieldTargetPart.getSourceCoordinates();
		coords.getLongitude().setContent(resolver.getRa());
		coords.getLatitude().setContent(resolver.getDec());
		coords.getLatitude().setUnit(Latitude.UNIT_DEG);
		coords.getLongitude().setUnit(Longitude.UNIT_DEG);
		coords.setSystem(SkyCoordinates.SYSTEM_ICRS);

		// Always set proper motion property
		if (resolver.getProperMotionRa() != Resolver.NODATA) {
			fieldTargetPart.getPMRA().setContent(resolver.getProperMotionRa());
			fieldTargetPart.getPMRA().setUnit(AngularVelocity.UNIT_MAS_YR);
		} else {
			fieldTargetPart.getPMRA().setContent(0.0);
		}
		
		if (resolver.getProperMotionDec() != Resolver.NODATA) {
			fieldTargetPart.getPMDec().setContent(resolver.getProperMotionDec());
			fieldTargetPart.getPMDec().setUnit(AngularVelocity.UNIT_MAS_YR);
		} else {
			fieldTargetPart.getPMDec().setContent(0.0);
		}
		
		if(resolver.getParallax() != Resolver.NODATA)  {
			fieldTargetPart.getParallax().setContent(resolver.getParallax());
			fieldTargetPart.getParallax().setUnit(Angle.UNIT_MAS);
		} else {
			fieldTargetPart.getParallax().setContent(0.0);
		}
		
		if (resolver.getSourceVelocity() != null) {
			fieldTargetPart.getSourceVelocity().getCenterVelocity().setContent(resolver.getSourceVelocity().getCenterVelocity().getContent());
			fieldTargetPart.getSourceVelocity().getCenterVelocity().setUnit(resolver.getSourceVelocity().getCenterVelocity().getUnit());
			fieldTargetPart.getSourceVelocity().setDopplerCalcType(resolver.getSourceVelocity().getDopplerCalcType());
			fieldTargetPart.getSourceVelocity().setReferenceSystem(resolver.getSourceVelocity().getReferenceSystem());
		} else {
			fieldTargetPart.getSourceVelocity().getCenterVelocity().setContent(0.0);			
		}
		
	}

	public static void main(String[] args) {
		InitServices.initModelSupportClasses();
		NameResolver nameResolver = new NameResolver();
		FieldSource fs = FieldSource.createFieldSource();
		fs.setSourceName("J0004-476");
		Object obj = nameResolver.resolve(fs);
		if (obj instanceof Resolver) {
			
			System.out.println(obj);
		}
		
		
	}

	/**
	 * Return what would be "feedback" so it can be forwarded to the project details report, some kind of history or even some kind of 
	 * mouseover for a field in the editor as well.
	 * Useful only after calling one of the resolve() methods.
	 * 
	 * @return The FeedbackInfo used in the UI feedback
	 */
	public ObservingToolGui.FeedbackInfo getFeedback() {
		// Holds the last successful resolution. It is not cleared by later failed or cancelled
		// calls.
		return feedback;
	}


	
}
