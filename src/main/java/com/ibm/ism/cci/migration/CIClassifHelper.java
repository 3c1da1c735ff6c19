package com.ibm.ism.cci.migration;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * common helper object and methods related to processing classifications.
 * 
 */
public class CIClassifHelper {
    /**
     * Copyright.
     */
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
            + "All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract " + "with IBM Corp.\n\n";


    /**
     * hierarchy path indexed by the classstructureid.
     */
    static HashMap<String,String> idHierarchyMap = new HashMap<String,String>();
    /**
     * classstructureid indexed by the hierarchy path.
     */
    static HashMap<String,String> hierarchyIdMap = new HashMap<String,String>();    
    
    /**
     * This class's Class.
     */
    private static final Class CLASS = CIClassifHelper.class;  


    /**
     * short-cuts code to test if null or zero length.
     * 
     * @param m the original string
     * @return true if null, false if any chars
     */
    public static boolean isNull(String m) {
	// Whitespace-only strings count as null too.
	return (m == null || m.trim().equals(""));
    }

    /**
     * wipes out our idHierarchyMap and hierarchyIdMap
     *
     */
    private static synchronized void resetHierarchyMaps() {
        // New maps are assigned instead of cleared, so a thread still reading the old maps is not
        // disturbed.
        idHierarchyMap        = new HashMap<String,String>();
        hierarchyIdMap          = new HashMap<String,String>();
        hpSetupComplete         = false;
    }

    private static long setupTime = 0;
    private static volatile boolean hpSetupComplete = false;
    private static volatile boolean hpSetupInProgress = false;
    /**
     * gets the hierarchy path for the classification entry that
     * has the given classstructureid
     * 1.  if time elapsed is > 5 mins then reset the hash maps
     * 2.  if the hashmap is empty, sets it up
     * 3.  If setting up hash map is alrday in progress wait for completion
     * 4.  otherwise proceed with hashmap setup
     *     a.  initialize flags
     * @param classid classstructure id
     * @return corresponding hierarchy path for the classstructureid
     * @throws MXException
     * @throws RemoteException
     */
    public static synchronized String getHierarchyPath(final String classid, UserInfo user) throws MXException, RemoteException {
        String METHOD = "getHierarchyPath(classid,userInfo)";
        Long now = System.currentTimeMillis();
        // The cache lives five minutes: 300000 ms is 5 × 60 × 1000.
        if (now - setupTime > 300000L) {
            resetHierarchyMaps();
        }

        if (idHierarchyMap.isEmpty()) {
            // Callers that find another thread building the maps poll every 20 ms until the build
            // is marked complete.
            if (hpSetupInProgress) {
	        PmCciLogHelper.debugNote(CLASS, METHOD, "waiting another thread is setting up the thing");
                // The building thread sets the flag in a finally block, so a failed build still
                // ends the wait.
                while (!hpSetupComplete) {
                    try {
                        Thread.sleep(20L);
                    } catch (Exception any) {
		        PmCciLogHelper.debugNote(CLASS, METHOD, "caught " + any.getMessage());
                    }
                }
            } else {
	        PmCciLogHelper.debugNote(CLASS, METHOD, "setting up hash map");
                // The method is synchronized, so only one thread at a time can start a build.
                hpSetupInProgress = true;
                try {
    
                int j = 0;    
                final MboSetRemote classifs = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE",user);
                try {
                // This flag is also set on the set in getClassificationId.
                classifs.setFlag(39L, true);
                ClassStructure ref = null;
                String itsid = null;
                if (!classifs.isEmpty()) {
                    // getMbo returns null past the last row, which ends the loop; j walks the rows
                    // in order.
                    while ((ref = (ClassStructure) classifs.getMbo(j)) != null) {
                        j += 1;
                        itsid = ref.getString("classstructureid");
                        // The first row wins for a repeated id; a repeated hierarchy path keeps
                        // its last id.
                        if (!isNull(itsid) && !idHierarchyMap.containsKey(itsid)) {
                            final String hpath = ref.getString("hierarchypath");
                            idHierarchyMap.put(itsid, hpath);
                            hierarchyIdMap.put(hpath, itsid);
                        }
                    }
                }

                } finally {
                    classifs.close();
                }
                } finally {
                hpSetupComplete = true;
                hpSetupInProgress = false;
                }
                // The timestamp is set only after a full build, so the five-minute window starts
                // when the maps are complete.
                setSetupTime(now);
                PmCciLogHelper.debugNote(CLASS, METHOD, "done setting up hash map");
            }
        }

        // Blank or unknown ids return null rather than an error.
        if (!isNull(classid) && idHierarchyMap.containsKey(classid)) {
            return idHierarchyMap.get(classid);
        } 

        return null;
    }

    /**
     * Lets us manipulate setupTime.
     * Provides necessary wrapper/encapsulation where we need to be thread safe.
     * @param ts
     */
    private static void setSetupTime(Long ts) {
        setupTime = ts;
    }

    /**
     * get classificaion mbo given a hierarchy path
     * 
     * @param hierarchyPath hierarchy path to get the classification
     * @param user userInfo
     * @return ClassStructure
     * @throws MXException
     * @throws RemoteException
     */
    private static MboRemote getClassStructureMbo(String hierarchyPath, UserInfo user) throws MXException, RemoteException {
	    final String METHOD = "getClassStructureMbo";
	    PmCciLogHelper.debugEntry(CLASS, METHOD, "HierarchyPath="+hierarchyPath);
	    
	    AssetCatalogServiceRemote assetCatalogSvc = (AssetCatalogServiceRemote) MXServer.getMXServer().lookup("ASSETCATALOG");
	    MboRemote classStructure = assetCatalogSvc.getClassStructureFromPath(user, hierarchyPath);
	    
	    //more than one classification may share a hierarchy path; reject that case
	    if(classStructure != null && classStructure.getThisMboSet().count() > 1 ) {
	        int index = 0;
	        int hierPathCount = 0;
	        MboRemote tempClassStr = null;
	        for(; (tempClassStr=classStructure.getThisMboSet().getMbo(index)) !=null; index++ ) {
	            String theHierarchy = ((ClassStructure)tempClassStr).getHierarchyPath();
	            if(theHierarchy.equalsIgnoreCase(hierarchyPath)) {
	                hierPathCount++;
	            }
	        }

	        // Two or more classifications with the same path cannot be told apart, so the import
	        // stops with that path in the message.
	        if (hierPathCount > 1 ) 
	        {
	            //We have to throw out a mxe saying we can't process the classification that has same hierarchy path
	            String[] params = new String[1];
	            params[0] = hierarchyPath;
	            throw new MXApplicationException("iface", "devsamehierarchyexist", params);
	            
	        }
	    }	
	    PmCciLogHelper.debugExit(CLASS, METHOD, ""+classStructure);
	    return classStructure;
    }
    
    /**
     * the logic here is:
     * -check hashMap for the hierarchy/classstrid
     * -if not found, then lookup the hierarchy
     * -update the hashmap
     *     
     * @param hp
     * @param user
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    public static synchronized String getClassidForHierarchy(final String hp, UserInfo user) throws MXException, RemoteException {
	String METHOD = "getClassidForHierarchy";
	PmCciLogHelper.debugEntry(CLASS, METHOD, "hierarchy="+hp);

	String classid = null;
	Long now = System.currentTimeMillis();
	// Same five-minute expiry as getHierarchyPath, shared through setupTime.
	if (now - setupTime > 300000L) {
	    resetHierarchyMaps();
	    // Set only when the maps are reset here, so later calls do not push back the expiry.
	    setSetupTime(now);
	}

	if (!isNull(hp)) {
	    if (hierarchyIdMap.containsKey(hp)) {
		classid = hierarchyIdMap.get(hp);
	    } else {
		MboRemote classStructure = getClassStructureMbo(hp, user);
		if (classStructure != null) {
		    classid = classStructure.getString("classstructureid");
		    // Only the path-to-id map is filled here; idHierarchyMap is left as it is.
		    hierarchyIdMap.put(hp, classid);
		} else {

		    String[] params = new String[1];
		    params[0] = hp;
		    // An unknown path is an error, never null; only a blank path returns null.
		    throw new MXApplicationException("iface",
			    "parenthierarchydoesnotexist", params);

		}
	    }
	}
	
	PmCciLogHelper.debugExit(CLASS, METHOD, ""+classid);
	return classid;
    }

    /**
     * Given a classstructureId, retrievs the classificationId for the corresponding CLASSSTRUCTURE
     * 
     * @param classstructureId   classstructureid
     * @param userInfo the userInfo to get access for
     * @return ClassificationId
     * @throws MXException
     * @throws RemoteException
     */
    public static String getClassificationId(String classstructureId, UserInfo userInfo) throws MXException, RemoteException {
 	String METHOD = "getClassificationId(String, UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "classstructureId="+classstructureId);


	String answer = null;
	ClassStructureSetRemote classStructSet = null;
    
	try {
	    classStructSet = (ClassStructureSetRemote)MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", userInfo);
	    // Bound as a parameter through SqlFormat instead of being joined into the where clause.
	    SqlFormat sqlf = new SqlFormat(userInfo,"classstructureid=:1");
	    sqlf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", classstructureId);
	    classStructSet.setWhere(sqlf.format());
	    classStructSet.reset();
	    classStructSet.setFlag(39L, true);

	    // A missing id gives null; the set is closed in every case.
	    if (!classStructSet.isEmpty()) {
		answer = classStructSet.getMbo(0).getString("CLASSIFICATIONID");
	    }
	} finally {
	    if (classStructSet != null) {
		classStructSet.close();
	    }
	}
    
	PmCciLogHelper.debugExit(CLASS, METHOD, answer);
	
	return answer;
    }
}
