/*
 * Classification field that adds one check to the inherited ticket classification validation: it
 * can refuse classifications reserved for service catalog offerings. validate runs the parent's
 * checks first, then reads a server property. Only when that property parses as true, and the
 * record's owner is neither a CR nor an offering, does it query CLASSUSEWITH for the chosen
 * classstructureid paired with PMSCOFFERING. A match raises an application error naming the
 * classification and the record's object type.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.tsd.app.ticket.PmtcoFldTKCommonClassStructureid;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmscFldClassStructureid extends PmtcoFldTKCommonClassStructureid {
    
    /**
     * Server property that turns the offering-classification filter on or off.
     */
    public final String FILTERPROPNAME = "mxe.app.sr.filterServiceCatalogClassifications";
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
	private static final Class<PmscFldClassStructureid> CLASS = PmscFldClassStructureid.class;
    
    public PmscFldClassStructureid(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }
    
	@Override
    public void validate() throws MXException, RemoteException {
		String METHOD = "validate";
		log.debugEntry(CLASS, METHOD);

        // Parent validation runs first, so its errors are raised before the offering check is
        // reached.
        super.validate();
        
        String prop = MXServer.getMXServer().getProperty(FILTERPROPNAME);
        
        log.debugNote(CLASS, METHOD, "checking value of max property " + FILTERPROPNAME);
        
        // Example: a property value of "TRUE" or "true" enables the filter, while "yes" or an
        // unset property leaves it off, because parseBoolean accepts only "true" ignoring case.
        if(prop != null && Boolean.parseBoolean(prop)) {
            
            MboRemote mbo = getMboValue().getMbo();
            MboRemote owner = mbo.getOwner();
            //filter only applies to interactions that are not CR or Services
            if(!(owner instanceof PmScCRRemote) && !(owner instanceof OfferingRemote)) {
                
                log.debugNote(CLASS, METHOD, "" + FILTERPROPNAME + " is set to 'true' and the owner"
                                            + "of this object is not CR; enabling Service Catalog classifications filter");
                
                String structId = mbo.getString("classstructureid");
                String mboName = mbo.getName();
                
                SqlFormat sqf = new SqlFormat("classstructureid = :1 and objectname = :2");
                // Both binds are typed against CLASSUSEWITH columns, so SqlFormat formats them by
                // those columns' types.
                sqf.setObject(1, "classusewith", "classstructureid", structId);
                sqf.setObject(2, "classusewith", "objectname", "PMSCOFFERING");
                
                MboSetRemote useWithSet = MXServer.getMXServer().getMboSet("classusewith", mbo.getUserInfo());
                if(useWithSet != null) {
                    try {
                    useWithSet.setFlag(39L, true);
                    useWithSet.setWhere(sqf.format());
                    // reset reruns the query with the where clause just set. The set is only
                    // tested for emptiness, never changed.
                    useWithSet.reset();
                    
                    if(!useWithSet.isEmpty()) {
                        
                        log.debugNote(CLASS, METHOD, structId + " is configured for use with the Service Catalog"
                                                   + " Offering Object. Display error");
                        
                        // Converts the record's object name to its external CLASSUSEWITH value for
                        // use in the message.
                        String useWithObject = getTranslator().toExternalDefaultValue("CLASSUSEWITH", mboName, mbo);
                        
                        // The classification id comes from the first row of the classstructure
                        // relationship.
                        Object[] param = new Object[] {
                            mbo.getMboSet("classstructure").getMbo(0).getString("classificationid"),
                            useWithObject
                        };
                        
                        throw new MXApplicationException("assetcatalog", "cannotBeUsed", param);
                    }                    
                    } finally {
                        // Closing in finally releases the set even when the error above is thrown.
                        useWithSet.close();
                    }
                }
            }            
        }
		// When the error is thrown, this exit log line is not written.
		log.debugExit(CLASS, METHOD);
    }
}
