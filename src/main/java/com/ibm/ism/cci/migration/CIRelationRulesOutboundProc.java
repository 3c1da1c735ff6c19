package com.ibm.ism.cci.migration;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Outbound processing for relation rules: replaces the source and target
 * classstructure ids with their hierarchy paths.
 */
public class CIRelationRulesOutboundProc extends MicSetOut  {

  /**
   * The IBM Copyright reference.
   */
  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
      + "All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract " + "with IBM Corp.\n\n";

  /**
   * This class's Class.
   */
  private static final Class CLASS = CIRelationRulesOutboundProc.class;

    private static long setupTime = 0;

    /**
     * short-cuts code to test if null or zero length.
     * 
     * @param m the original string
     * @return true if null, false if any chars
     */
    public boolean isNull(String m) {
	return (m == null || m.trim().equals(""));
    }


  /**
   * Constructor.
   * @throws MXException
   * @throws RemoteException
   */
  public CIRelationRulesOutboundProc() throws MXException, RemoteException {
    final String CONSTRUCTOR = "CIRelationRulesOutboundProc";

    PmCciLogHelper.debugExit(CLASS, CONSTRUCTOR, " ENTER and ");

  }

  /* @see psdi.iface.mic.MicSetOut#checkBusinessRules(psdi.mbo.MboRemote,
   * psdi.iface.mos.MosDetailInfo, java.util.Map)
   */
  @Override
  public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo, Map<String, Object> ovrdColValueMap) throws MXException, RemoteException {
      //deal with all hierarchy path for source and target class finally
      final String METHOD = "checkBusinessRules - migratable ci relation rules classifications";

      if(mbo.getName().equalsIgnoreCase("RELATIONRULES")) {
	 String val = mbo.getString("sourceclass");
	 String hp  = null;
	 if(!isNull(val)){
	     // An id with no cached path is left as the raw id in the outgoing data.
	     hp = CIClassifHelper.getHierarchyPath(val, mbo.getUserInfo());
	     if(!isNull(hp)) {
	        // Written to the override map, so only the outbound message changes and the mbo keeps
	        // its id.
	        ovrdColValueMap.put("SOURCECLASS", hp);
	        PmCciLogHelper.debugNote(CLASS, METHOD, "source classid=" + val + " ;hierarchy=" + hp);
	     }
	 }


	 val = mbo.getString("targetclass");
	 hp  = null;
	 if(!isNull(val)){
	     hp = CIClassifHelper.getHierarchyPath(val, mbo.getUserInfo());
	     if(!isNull(hp)) {
	        ovrdColValueMap.put("TARGETCLASS", hp);
	        PmCciLogHelper.debugNote(CLASS, METHOD, "target classid=" + val + " ;hierarchy=" + hp);
	     }
	 }
      } else {
	  // Other mbos are logged as errors but still passed on to the parent check.
	  PmCciLogHelper.errorNote(CLASS, METHOD, "mbo is not a RELATIONRULES -- " + mbo.getName());
      }

    // The parent check runs last, after both override entries have been added.
    return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
  }
}
