package com.ibm.ism.cci.app.namerules;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This is the external name rule cache instance for
 * CIs that derive from ACTCI.   It will not be populated
 * if there are no NMRCLASSMAPPING records for the CITYPE.
 * See CCILinkCICache for additional documentation
 *
 */
public class CCILinkActCICache
{
    private static final Class CLASS = CCILinkActCICache.class;

    protected String classstructureid;
    protected String classificationid ;

    protected List<String> classStructuresToLink = new ArrayList<String>();

    //  A array list of class structure ids  that should not be reproted
    // More than once per transaction.  If there is are no class mappings this
    // array will be used to stop multiple error messages..
    protected List<String>noClassMappingReportedList = new ArrayList<String>();

	// a flag that says whether ot not this cache can be used.
	protected boolean cacheCanBeUsed = true ;
		
    /**
     * Loads NMRCLASSMAPPING rows whose LINKCLASSSTRUCTMAPID is this class and collects their
     * CLASSSTRUCTMAPID values. When none exist the cache is only marked unusable; nothing is added
     * to exList.
     */
    public CCILinkActCICache(String classstructureid, List<MXException>exList)
            throws MXException, RemoteException 
    {
    	String METHOD = "CCILinkActCICache" ;
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    	cacheCanBeUsed = true ;

    	
        this.classstructureid = classstructureid;
        // Sets classificationid to the empty string if the class structure is not found.
        setClassificationFromClassStructure(classstructureid);
	    NmrClassMappingSetRemote nmrClassMapSet = (NmrClassMappingSetRemote) 
	    MXServer.getMXServer().getMboSet("NMRCLASSMAPPING",MXServer.getMXServer().getSystemUserInfo());
	   
	    // prime nmrClassMappingSet
	    SqlFormat sqlf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(),"linkclassstructmapid=:1");
	    sqlf.setObject(1, "NMRCLASSMAPPING", "LINKCLASSSTRUCTMAPID", classstructureid);
	    nmrClassMapSet.setWhere(sqlf.format());
	    
	    
	    nmrClassMapSet.reset();
	    // Flag 39 is set right after reset and before the rows are read, matching the other sets
	    // in this package.
	    nmrClassMapSet.setFlag(39, true);
	    
	    if (nmrClassMapSet.isEmpty()) {
	    	cacheCanBeUsed = false;
	    	PmCciLogHelper.debugNote(CLASS, METHOD, "No NMRClassMapping records for ActualCI class: " + classstructureid);
	    }
	    else {
	    	NmrClassMapping mapping = null ;
	    	// Reads by index until getMbo returns null, so every fetched row is visited.
	    	for (int i = 0; (mapping = (NmrClassMapping) nmrClassMapSet.getMbo(i)) != null; i ++) {
				String linkid = nmrClassMapSet.getMbo(i).getString("CLASSSTRUCTMAPID");
				PmCciLogHelper.debugNote(CLASS, METHOD, "Adding authorized class: " + linkid);
				classStructuresToLink.add(linkid);
	    	}
	    }
	    
	    // The set is closed once the ids are copied out, so callers get only the plain string
	    // list.
	    nmrClassMapSet.close();

        PmCciLogHelper.debugExit(CLASS, METHOD, "");	    
    }

	public String getClassstructureid() 
	{
		return classstructureid;
	}

	public String getClassificationid() 
	{
		return classificationid;
	}
    
    public List<String> getClassStructuresToLink()
    {
        return classStructuresToLink;
    }
    
	/**
	 * The lookup uses the classstructureid field rather than the parameter; the constructor sets
	 * that field first, so both values are the same.
	 */
	protected void setClassificationFromClassStructure(String classstructureID)
            throws MXException, RemoteException
	{
        ClassStructureSetRemote classStructSet = (ClassStructureSetRemote) 
        MXServer.getMXServer().getMboSet("CLASSSTRUCTURE",MXServer.getMXServer().getSystemUserInfo());
        
        SqlFormat sqlf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(),"classstructureid=:1");
        sqlf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", classstructureid);
        classStructSet.setWhere(sqlf.format());
        
        classStructSet.reset();
        classStructSet.setFlag(39, true);
        
        if (!classStructSet.isEmpty()) {
        	classificationid = classStructSet.getMbo(0).getString("CLASSIFICATIONID");
        }
        else {
        	classificationid = "";
        }
        
        classStructSet.close();
      			
	}
	
	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isNull(String t) 
	{
		return ((t == null) || "".equals(t.trim()));
	}
}
