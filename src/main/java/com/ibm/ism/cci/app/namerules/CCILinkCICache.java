package com.ibm.ism.cci.app.namerules;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This is an external name rule cache instance for
 * CIs that don't derive from ACTCI.   If there are NMRCLASSMAPPING
 * records that show that this CINAME is allowed "access" to the
 * name rules of another class then this cache will be populated with
 * that information.
 * 
 * The constructor for this class adds an MXApplicationException
 * to the supplied list and marks the cache as unusable in the following cases.
 * 
 *  1. No NMRGROUPMAPPING records for classstructureid
 *  2. No NMR records for the nmr group of this class structure
 *  3. No NMRCLASSMAPPING records for classstructureid
 */
public class CCILinkCICache
{
    private static final Class CLASS = CCILinkCICache.class;
    
    protected String classstructureid;
    protected String classificationid ;
    protected String nmrGroupNum ;
    
    protected List<NameRuleInfo> nameRules = new ArrayList<NameRuleInfo>();
    protected List<String> classStructuresToLink = new ArrayList<String>();

    //  A array list of class structure ids  that should not be reproted
    // More than once per transaction.  If there is are no class mappings this
    // array will be used to stop multiple error messages..
    protected List<String>noClassMappingReportedList = new ArrayList<String>();
    
    // a map that associates each nmrgroupnum to an array list
    // of ClassStructures that all reference the nmrgroupnum
    // in nmrgroupmapping.  This can be null if none are cached.
    protected ConcurrentHashMap<String,ArrayList<String>>groupMappingMap = null;
    
    // a map that associates each class structure ID to an arrayList
    // of its linked class structure IDs from NMRCLASSMAPPING.
    protected ConcurrentHashMap<String,ArrayList<String>>classMappingMap = 
    	new ConcurrentHashMap<String,ArrayList<String>>();

    // a flag that says whether ot not this cache can be used.
	protected boolean cacheCanBeUsed = true ;
	
	// the last error found while building this cache, or null.
	protected MXException constructorException = null;
	
	
	// default constructor
	public CCILinkCICache()
	{
	 	String METHOD = "CCILinkCICache";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    	cacheCanBeUsed = false ;		
	}
	
    /**
     * Fills the cache in this order: class maps, then the group for this class, then its name
     * rules, then its links. When a step finds nothing, an error goes into exList, the cache is
     * marked unusable and the later steps are skipped. The NMRCLASSMAPPING step is the exception,
     * since the name rules are already loaded by then.
     */
    public CCILinkCICache(String classstructureid, List<MXException>exList)
            throws MXException, RemoteException
    {
    	String METHOD = "CCILinkCICache";
    	boolean debug = PmCciLogHelper.isDebugEnabled();
        if (debug) PmCciLogHelper.debugEntry(CLASS, METHOD, classstructureid);
    	cacheCanBeUsed = true ;

    	
        this.classstructureid = classstructureid;
        setClassificationFromClassStructure(classstructureid);
	    NmrGroupMappingSetRemote nmrGroupMapSet = (NmrGroupMappingSetRemote) 
	    MXServer.getMXServer().getMboSet("NMRGROUPMAPPING",MXServer.getMXServer().getSystemUserInfo());

	    // prime the group map
	    primeGroupMappingMap(nmrGroupMapSet,exList);

	    // check nmrGroupMappingSet. 
	    SqlFormat sqlf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(),"classstructmapid=:1");
	    sqlf.setObject(1, "NMRGROUPMAPPING", "CLASSSTRUCTMAPID", classstructureid);
	    nmrGroupMapSet.setWhere(sqlf.format());
	    
	    
	    nmrGroupMapSet.reset();
	    nmrGroupMapSet.setFlag(39, true);
	    if (nmrGroupMapSet.isEmpty()) {
	        PmCciLogHelper.errorNote(CLASS, METHOD, "There is not at least one NMRGROUP");
	        cacheCanBeUsed = false ;
	        Object params[] = new Object[2];
	        params[0] = classificationid;
	        params[1] = classstructureid;
	        
		    if (BidiUtils.isBidiEnabled()) {
		    	// With bidi on, the message parameters are prepared in the system user's language
		    	// before the error is built.
		    	params[0] = BidiUtils.buildAndPush("CLASSSTRUCTURE","CLASSIFICATIONID",(String) params[0],MXServer.getMXServer().getSystemUserInfo().getLangCode());
		    	params[1] = BidiUtils.buildAndPush("CLASSSTRUCTURE","CLASSSTRUCTUREID",(String) params[1],MXServer.getMXServer().getSystemUserInfo().getLangCode());
		    }
		    constructorException = new MXApplicationException("ccici","nonameruleinfoforclassification", params); 
		    // The error is only recorded in the list, not thrown, so the caller decides whether to
		    // go on and can gather errors from many classes.
		    exList.add(constructorException);
	    } else {  // continue init of this object
	        if (debug) PmCciLogHelper.debugNote(CLASS, METHOD, 
	        	"Found 1 NMRGROUP for " + classificationid + " (" + classstructureid + ")");
	        // Only the first group mapping is used; any further groups for this class are ignored.
	        NmrGroupMappingRemote nmrGroupMap = (NmrGroupMappingRemote) nmrGroupMapSet.getMbo(0);
	        this.nmrGroupNum = nmrGroupMap.getString("NMRGROUPNUM");
	        if (debug) PmCciLogHelper.debugNote(CLASS, METHOD,  "nmrGroupNum = " + nmrGroupNum);
	
	        // populate NameRuleInfo objects and store in nameRules
	        NmrSetRemote nmrSet = (NmrSetRemote) MXServer.getMXServer().getMboSet("NMR",MXServer.getMXServer().getSystemUserInfo());       
	            
	        // prime nmrSet
	        sqlf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(),"nmrgroupnum=:1 order by priority asc");
	        sqlf.setObject(1, "NMR", "NMRGROUPNUM", this.nmrGroupNum);
	    
	        // put into reset state, set flag, and populate records 
	        nmrSet.setWhere(sqlf.format());
	        nmrSet.reset();
	        nmrSet.setFlag(39, true);
	        if (nmrSet.isEmpty()) {
	        	cacheCanBeUsed = false ;
		        Object params[] = new Object[2];
		        params[0] = classificationid;
		        params[1] = classstructureid;
		        if (BidiUtils.isBidiEnabled()) {
			    	params[0] = BidiUtils.buildAndPush("CLASSSTRUCTURE","CLASSIFICATIONID",(String) params[0],MXServer.getMXServer().getSystemUserInfo().getLangCode());
			    	params[1] = BidiUtils.buildAndPush("CLASSSTRUCTURE","CLASSSTRUCTUREID",(String) params[1],MXServer.getMXServer().getSystemUserInfo().getLangCode());
			    }
		        constructorException = new MXApplicationException("ccici","nonameruleforclassification", params);
		        exList.add(constructorException);
		        // Both sets are closed here and closed again after this branch.
		        nmrGroupMapSet.close();
		        nmrSet.close();
	        } else {
		        Nmr nmr = null;
		        NameRuleInfo nri = null;
		        for (int i = 0; (nmr = (Nmr) nmrSet.getMbo(i)) != null; i ++) {
		            if (debug) PmCciLogHelper.debugNote(CLASS, METHOD,  "NMRRULE = "
		            		+ nmr.getString("NMRNUM"));
		            nri = new NameRuleInfo(nmr, classificationid);
		            nameRules.add(nri);
		        }
		        
		        // Now get the class structure ids referenced by NMRCLASSMAPPING
			    NmrClassMappingSetRemote nmrClassMapSet = (NmrClassMappingSetRemote) 
				MXServer.getMXServer().getMboSet("NMRCLASSMAPPING",MXServer.getMXServer().getSystemUserInfo());
			    
			    // prime nmrClassMappingSet
			    sqlf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(),"classstructmapid=:1");
			    sqlf.setObject(1, "NMRCLASSMAPPING", "CLASSSTRUCTMAPID", classstructureid);
			    nmrClassMapSet.setWhere(sqlf.format());
			    
			    nmrClassMapSet.reset();
			    nmrClassMapSet.setFlag(39, true);
			    if (nmrClassMapSet.isEmpty()) {
			        Object params[] = new Object[2];
			        params[0] = classificationid;
			        params[1] = classstructureid;
				    if (BidiUtils.isBidiEnabled()) {
				    	params[0] = BidiUtils.buildAndPush("CLASSSTRUCTURE","CLASSIFICATIONID",(String) params[0],MXServer.getMXServer().getSystemUserInfo().getLangCode());
				    	params[1] = BidiUtils.buildAndPush("CLASSSTRUCTURE","CLASSSTRUCTUREID",(String) params[1],MXServer.getMXServer().getSystemUserInfo().getLangCode());
				    }
				    cacheCanBeUsed = false ;
			        constructorException = new MXApplicationException("ccici","incompletelinkclassstructmap", params);			        
			        exList.add(constructorException);
			    }
			    else {
			    	NmrClassMapping mapping = null ;
			    	// Only the link ids are kept; blank LINKCLASSSTRUCTMAPID values are added as
			    	// well, unlike in primeGroupMappingMap.
			    	for (int i = 0; (mapping = (NmrClassMapping) nmrClassMapSet.getMbo(i)) != null; i ++) {
						String linkid = nmrClassMapSet.getMbo(i).getString("LINKCLASSSTRUCTMAPID");
						if (debug) PmCciLogHelper.debugNote(CLASS, METHOD, "linkid=" + linkid);
						classStructuresToLink.add(linkid);
			    	}
			    }
	        
			    nmrClassMapSet.close();
        
	        }
	        nmrSet.close();
        }
        nmrGroupMapSet.close();

		if (debug) {
	        PmCciLogHelper.debugExit(CLASS, METHOD, "");
		}
    }

    
    /**
     * Go through all of the NMRGROUPMAPPING records and prime the groupMappingMap
     * 
     * @param nmrGroupMapSet
     * @param exList
     * @throws MXException
     * @throws RemoteException
     */
    protected void primeGroupMappingMap(NmrGroupMappingSetRemote nmrGroupMapSet,List<MXException> exList) 
    		throws MXException, RemoteException
    {
    	String METHOD = "primeGroupMappingMap";
    	boolean debug = PmCciLogHelper.isDebugEnabled();
        if (debug) PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    	// The map is created lazily, so getGroupMappingList copes with it being null.
    	if (groupMappingMap == null) 
    		groupMappingMap = new ConcurrentHashMap<String,ArrayList<String>>();
    	
    	NmrClassMappingSetRemote classMappingSet = (NmrClassMappingSetRemote) MXServer.getMXServer().getMboSet("NMRCLASSMAPPING", 
    					MXServer.getMXServer().getSystemUserInfo());
	    // One set is reused for every group row; its where clause is replaced and it is reset on
	    // each pass.
	    classMappingSet.setFlag(39, true);
    
	    // Every row of nmrgroupmapping is examined.  Its class structure is put into the
	    // groupMappingMap only when nmrclassmapping has at least one non-blank
	    // LINKCLASSSTRUCTMAPID for it.
	    NmrGroupMappingRemote nmrGroupMap = null ;
	    
	    for (int i = 0; (nmrGroupMap = (NmrGroupMappingRemote) nmrGroupMapSet.getMbo(i)) != null; i++) {
	    	String nmrGroupNum = nmrGroupMap.getString("NMRGROUPNUM");

    		// look for records in NMRCLASSMAPPING with the classstructmapid
    		String classStructMapID = nmrGroupMap.getString("CLASSSTRUCTMAPID");
    		
    		// put the rows for classstructmapid into classMappingSet
		    SqlFormat sqlf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(),"classstructmapid=:1");
		    sqlf.setObject(1, "nmrclassmapping", "classstructmapid", classStructMapID);
		    classMappingSet.setWhere(sqlf.format());
		    classMappingSet.reset();
		    
		    MboRemote theMbo = null;
		    if (classMappingSet.isEmpty()) {
		        if (debug) PmCciLogHelper.errorNote(CLASS, METHOD, 
		        	"There is no NMRCLASSMAPPING entry for classstructmapid " + classStructMapID);
		        
		        // don't report a problems more than once per transaction
		        if (!noClassMappingReportedList.contains(classStructMapID)) {
		        	noClassMappingReportedList.add(classStructMapID);
			        Object parms[] = new Object[1];
			        parms[0] = classStructMapID;
				    if (BidiUtils.isBidiEnabled()) {
				    	parms[0] = BidiUtils.buildAndPush("CLASSSTRUCTURE","CLASSSTRUCTUREID",(String) parms[0],MXServer.getMXServer().getSystemUserInfo().getLangCode());
				    }
			        exList.add(new MXApplicationException("ccici","noClassMappingEntry", parms));
		        }
		        
		    }
		    else {
		    	// add all LinkClassStructureMapIDs from the set into an arraylist
		    	// and add that arraylist into this.classMappingMap
		    	ArrayList<String>linkedClasses = new ArrayList<String>();
		    	for (int j = 0; (theMbo = (MboRemote) classMappingSet.getMbo(j)) != null; j ++) {
					String itsLink = theMbo.getString("linkclassstructmapid");
					if (!isNull(itsLink)) linkedClasses.add(itsLink);
		    	}
		    	
		    	if (linkedClasses.isEmpty()) {
			        if (debug) PmCciLogHelper.debugNote(CLASS, METHOD, 
				        	"There is no NMRCLASSMAPPING for classstructmapid " + classStructMapID);
			        
			        // don't report a problems more than once per transaction
			        if (!noClassMappingReportedList.contains(classStructMapID)) {
			        	noClassMappingReportedList.add(classStructMapID);
				        Object parms[] = new Object[1];
				        parms[0] = classStructMapID;
					    if (BidiUtils.isBidiEnabled()) {
					    	parms[0] = BidiUtils.buildAndPush("CLASSSTRUCTURE","CLASSSTRUCTUREID",(String) parms[0],MXServer.getMXServer().getSystemUserInfo().getLangCode());
					    }
				        exList.add(new MXApplicationException("ccici","noClassMappingEntry", parms));
			        }
			        
		    	}
		    	else { // linked classes were found for this class
			    	// A later row for the same class replaces the earlier link list.
			    	classMappingMap.put(classStructMapID,linkedClasses);
			    	
			    	ArrayList<String>groupMapList = groupMappingMap.get(nmrGroupNum);
			    	if (groupMapList == null) { // first time for this group
			    		groupMapList = new ArrayList<String>();
			    		groupMapList.add(classStructMapID);
			    		groupMappingMap.put(nmrGroupNum, groupMapList);
			    	}
			    	else {
			    		// The same class can appear twice in a group's list if it has two mapping
			    		// rows in that group.
			    		groupMapList.add(classStructMapID);
			    	}
		    	}
		    }
		}
	    classMappingSet.close();
    } 
    
	/**
	 * @return the classMappingMap
	 */
	public ConcurrentHashMap<String,ArrayList<String>> getClassMappingMap() {
		return classMappingMap;
	}

	/**
	 * Return an array list of string classstructmapids that correspond to 
	 * the nmrgroupnum in nmrgroupmapping
	 * 
	 * @param nmrGroupNum
	 * @return ArrayList or null if none was found.
	 */
	public ArrayList<String> getGroupMappingList(String nmrGroupNum) 
	{
		ArrayList<String> returnList = null ;
		if (groupMappingMap != null)
			returnList = groupMappingMap.get(nmrGroupNum);
	
		return returnList;
	}

	public List<NameRuleInfo> getNameRules() {
        return nameRules;
    }

    public String getClassstructureid() {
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
	
	public static boolean isNull(String t) {
		return ((t == null) || "".equals(t.trim()));
	}
}
