/*
 * Resolves an object name through NED: query builds an objsearch URL, loads the reply as a VoTable
 * and passes it to processVOTableResponse, which turns each row into its own NEDNameResolver in
 * the inherited results list. Failures in either stage go to failedResolutionHandler instead of
 * escaping as checked exceptions. setQueryCompleted(true) is reached only when processing ends
 * without one of the two caught exceptions. The inherited fields results, ra, dec and
 * sourceVelocity hold the state shared with Resolver.
 */
package alma.obsprep.util.astro;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import jsky.catalog.vo.VoTable;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Resolves source names using the NED name server.
 */
public class NEDNameResolver extends Resolver{
	
	/**
	 * Thrown when the table is null or a row lacks a required column; query catches it and passes
	 * the message to failedResolutionHandler.
	 */
	public static class UnableToProcessSourceResolverResponseException extends Exception {

		public UnableToProcessSourceResolverResponseException(String msg) {
			super(msg);
		}

         	
	}

	public static class UnableToResolveObjectException extends Exception {
         	
	}
	
	
	/**
	 * Each constant maps a result field to the VoTable column name read in processVOTableResponse;
	 * required columns must be non-null in every row, while Redshift may be absent.
	 */
	public enum NEDQueryResponseFields {
		PREFNAME("Object Name", true),
		RA("RA", true),
		DEC("DEC", true),
		Z("Redshift", false);
		
		private String attribute;
		
		NEDQueryResponseFields(String attribute, boolean isRequired) {
			this.attribute = attribute;
			this.isRequired = isRequired;
		}
		
		public String getAttribute() {
			return attribute;
		}
		
		private boolean isRequired = false;
		
		public boolean isRequired() {
			return isRequired;
		}
	}
	
    /**	
     * Host name of the NED name server.
     */
    private String nameServer = "ned.ipac.caltech.edu";

    /**
     * Queries NED for the given object name and stores the resolved results.
     */
    @Override
    public void query(@NonNull String objectName) throws IOException, MalformedURLException {
        
       	Log.logger(getClass()).fine("Using NED to resolve " + objectName);
        
  		// Clear previous query
        reset();
        
        /* 
         * set name 
         */ 
        setName(objectName);
        
        /*
         * clear results
         */
        results.clear();
       
        VoTable vTable = null;
        // Only the URL uses the trimmed name; the untrimmed objectName is passed to createVoTable
        // and to failedResolutionHandler.
        String objName = StringUtils.trim(objectName);
        
        try {
        	// The ned.url system property replaces the host; the name is URL-encoded as UTF-8 so
        	// spaces and symbols survive, and the fixed parameters request J2000 equatorial
        	// coordinates as XML, at most 10 matches.
        	URL nedObjNameQueryURL = new URL(System.getProperty("ned.url", "https://ned.ipac.caltech.edu") + "/cgi-bin/objsearch?objname="+ URLEncoder.encode(objName, "UTF-8") +"&extend=no&out_csys=Equatorial&out_equinox=J2000.0&obj_sort=RA+or+Longitude&of=xml_main&zv_breaker=30000.0&list_limit=10&img_stamp=NO");
        	Log.logger(NEDNameResolver.class).info("NED query " + nedObjNameQueryURL);
        	vTable = VoTable.createVoTable(nedObjNameQueryURL, objectName, "sourceDetails");
        	
        }
        catch (IOException ioe) {
        	String msg = "Unable to process VOtable response from NED : " + ioe.getMessage();
          	failedResolutionHandler(msg, objectName);
        }
        finally {
        	// vTable is still null here when createVoTable threw or returned null, so returning
        	// stops processing with no table.
        	if (vTable == null) {
        	    String msg = "Unable to resolve source using NED";
          	    failedResolutionHandler(msg, objectName);
                return;
        	} 
        }
        
        /*
         * process results
         */
        try {
        	processVOTableResponse(vTable);
        	setQueryCompleted(true);
        }
        catch (UnableToProcessSourceResolverResponseException e) {
        	String msg = "Unable to process VOTable XML response from NED: " + e.getMessage();
        	failedResolutionHandler(msg, objectName);
        }
        catch (UnableToResolveObjectException e) {
        	String msg = "NED unable to resolve the object: " + e.getMessage();
        	failedResolutionHandler(msg, objectName);
        }

    }
    
    private void processVOTableResponse(VoTable vTable) throws UnableToProcessSourceResolverResponseException, UnableToResolveObjectException {
      	/*
    	 * VOtable query response fields of interest:
    	 * Object Name ->  	Preferred Name  (string)
    	 * RA -> 			RA	(double)
    	 * DEC -> 			Dec (double)
		 * Redshift-> 		Redshift			(double)
       	 */

    	if (vTable == null) {
    		throw new UnableToProcessSourceResolverResponseException("No VOtable query response found");
    	}
    	
    	// Clear previous results
    	reset();
    	// This resolver's own ra and dec become INVALID; each row's coordinates are stored on its
    	// own resolver instead.
    	ra = dec = INVALID;
    	
		// All required columns of a row are checked before its resolver is built, so one
		// incomplete row throws and ends the loop, with earlier rows already in results.
		for (int row=0; row < vTable.getRowCount(); row++){
			for (NEDQueryResponseFields field : NEDQueryResponseFields.values()) {
				if  (field.isRequired()) {
    				Object value = vTable.getValueAt(row, field.getAttribute());
    				if (value == null) {
    					throw new UnableToProcessSourceResolverResponseException("No " + field.getAttribute() + " found in NED VOtable response");
    				}
				}
			}

    		Resolver tmpResolver = new NEDNameResolver();
    		tmpResolver.setResolverService(ResolverService.NED);

       		// The casts expect a Double for RA and DEC and a String for the name; any other type
       		// raises ClassCastException, which neither this method nor query catches.
       		tmpResolver.setRa((double) vTable.getValueAt(row, NEDQueryResponseFields.RA.getAttribute()));
    		tmpResolver.setDec((double) vTable.getValueAt(row, NEDQueryResponseFields.DEC.getAttribute()));
    		tmpResolver.setName((String) vTable.getValueAt(row, NEDQueryResponseFields.PREFNAME.getAttribute()));
    		
    		// Added before the velocity is processed so that the resolved source
    		// is kept even if processing the velocity information fails.
    		results.add(tmpResolver);
    		
    		// A missing redshift makes the unboxing cast throw NullPointerException, caught below,
    		// so the row stays without a velocity; otherwise z becomes a relativistic heliocentric
    		// velocity in km/s, set on both this resolver and the row's.
    		try {
    			// Process radial velocity information if not null
	    		double zVal = (double) vTable.getValueAt(row, NEDQueryResponseFields.Z.getAttribute());
	    		sourceVelocity = Velocity.createVelocity();
	    		sourceVelocity.setDopplerCalcType(Velocity.DOPPLERCALCTYPE_RELATIVISTIC);
	    		sourceVelocity.setReferenceSystem(Velocity.REFERENCESYSTEM_HEL);
	    		double centVelKm = sourceVelocity.fromRedshift(zVal).getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S);
	    		sourceVelocity.setCenterVelocity(Speed.createSpeed(centVelKm, Speed.UNIT_KM_S));
	    		tmpResolver.setSourceVelocity(sourceVelocity);
	    		
	    		
			} catch (Exception e) {
				Log.logger(NEDNameResolver.class).warning("Unable to process NED velocity information: " + e.getMessage());
			} 
			finally {
	    		// Runs for every row that passed the required-field check, even when its velocity
	    		// failed.
	    		setQuerySuccessful(true);
			}
		}
    }
    
    
    /*
     * test main
     */
	public static void main(String[] args) {
		
    	InitServices.initModelSupportClasses();
		
		try {
	    	// This test uses the TAP ADQL endpoint, whose columns are lowercase (ra, dec,
	    	// prefname, z), unlike the objsearch names in the enum.
	    	URL nedObjNameQueryURL = new URL("https://ned.ipac.caltech.edu/tap/sync?query=SELECT+*+FROM+ned_objdir+WHERE+ned_objdir.prefname='ABELL+0755'&LANG=ADQL&REQUEST=doQuery&FORMAT=votable&MAXREC=2");
			VoTable vTable = VoTable.createVoTable(nedObjNameQueryURL, "source", "catalog");
	    	for (Object column : vTable.getColumnIdentifiers()) {
	    		System.out.println(column);
	    	}
	    	
	    	System.out.println(vTable.getValueAt(0, "dec"));
	    	System.out.println(vTable.getValueAt(0, "ra"));
	    	System.out.println(vTable.getValueAt(0, "prefname"));
	    	System.out.println(vTable.getValueAt(0, "z"));
	    	 
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

	public String getNameServer() {
		return nameServer;
	}

	public void setNameServer(String nameServerIn) {
		this.nameServer = nameServerIn;
	}



}
