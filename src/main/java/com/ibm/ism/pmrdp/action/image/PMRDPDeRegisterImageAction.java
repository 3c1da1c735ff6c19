/*
 * Deregisters a cloud image from a service request action. The request is first set to approved,
 * then getParameterMap collects its specification attributes into a map from attribute ID to value
 * text. The image ID attribute is read from that map and passed to the cloud API's unregister
 * call. If the request has no class structure or classification, getParameterMap writes a message
 * to the request's work log and returns an empty map. applyCustomAction then finds no image ID and
 * throws its missing-parameter error.
 */
package com.ibm.ism.pmrdp.action.image;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.ClassStructureSet;
import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Holds no instance state, so each call works only from the service request passed in.
 */
public class PMRDPDeRegisterImageAction implements ActionCustomClass, MboConstants
{
  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * Passed with the method name to each LogHelper call so that log entries name this class.
   */
  private static final Class CLASS = PMRDPDeRegisterImageAction.class;

  /**
   * Logger category used by all log calls in this class.
   */
  private static final String LOGGER = "maximo.application.pmzhb";

  @Override
  public void applyCustomAction(MboRemote SR, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
    // The status change is made before the image ID is checked, so it also happens on the path
    // that throws below.
    PMRDPActionUtilities.changeSRtoAPPR((SRRemote) SR);
    BlueCloudAPI bc = new BlueCloudAPIFactory().getBlueCloudAPI();
		final SRRemote serviceRequest = (SRRemote) SR;
		final Map<String, String> srMap = getParameterMap(serviceRequest);

		// The key is the string form of the classification enum constant, and it must match an
		// ASSETATTRID of one of the request's spec rows for a value to be found.
		String attr = RDP_CLASSIFICATION.A_PMRDP_SR_UNREGISTER_IMAGE.PMRDPCLSWS_IMAGEID.toString();
		String imageId = srMap.get(attr);
		// An empty map from getParameterMap also ends here, so a broken class structure link
		// surfaces as this error, with the attribute name and ticket ID as message arguments.
		if ( StringUtil.isEmpty(imageId)) {
			String srId = serviceRequest.getString("TICKETID");
			LogHelper.errorNote(LOGGER, CLASS, METHOD,"Required parameter " + attr + " is not present.");
			throw new MXApplicationException("ctjzh", "CTJZH8027E", new Object[]{attr, srId});
		}

		bc.unRegisterImage(imageId);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Unregistered Image with id " + imageId);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);

  }

	/**
	 * Copies one value from srMap into bcApiMap under a new key. A missing value is stored as
	 * null; when it is required, this is only noted in the debug log and nothing is thrown.
	 */
	protected void bindParameter(Map<String, String> bcApiMap, String bcName,  Map<String, String> srMap, String assetAttrName, boolean required) {
		String value = srMap.get(assetAttrName);
    if (required && value==null ) {
			final String METHOD = "bindParameter";
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Required parameter " + assetAttrName + " is not present.");
    }
    bcApiMap.put(bcName, value);
	}

	/**
	 * Works in three steps: check the request's class structure ID, look up its classification ID,
	 * then read each SRSPECCLASS row. Each early return yields an empty map after a work log
	 * message.
	 */
	protected Map<String, String> getParameterMap(SRRemote serviceRequest) throws RemoteException, MXException {
		final String METHOD = "getParameterMap";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
    Map<String,String> map = new HashMap<>();

    try {

      String srId = serviceRequest.getString("TICKETID");
      String srClassStructureId = serviceRequest.getString("CLASSSTRUCTUREID");
      if (StringUtil.isEmpty(srClassStructureId)) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request attribute " + "CLASSSTRUCTUREID" + " must not be empty");
        // There is definitely something wrong with the association of this service request with its class structure!!!
				WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E", new Object[]{srId, "CLASSSTRUCTUREID"}, serviceRequest);
        return map;
      }
			ClassStructureSet csSet = (ClassStructureSet) serviceRequest.getMboSet("CLASSSTRUCTURE", "CLASSSTRUCTURE", "1=1");
      // Doubles any single quote so the ID stays a single SQL string literal inside the where
      // clause.
      csSet.setWhere("classstructureid = '" + srClassStructureId.replace("'", "''") + "'");
			// Takes the first row of the filtered set as the request's class structure.
			ClassStructure cs = (ClassStructure) csSet.getMbo(0);
      String srClassificationId = cs.getString("CLASSIFICATIONID");

      if (StringUtil.isEmpty(srClassificationId)) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request attribute " + "CLASSIFICATIONID" + " must not be empty");
        // There is definitely something wrong with the association of this service request with its class structure!!!
				WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E", new Object[]{srId, "CLASSIFICATIONID"}, serviceRequest);
        return map;
      }

      // get the spec attributes that the user has entered values for this service request
      MboSetRemote serviceRequestSpecSet = serviceRequest.getMboSet("SRSPECCLASS");
      // count() sets the loop bound; getSize() is only logged next to it.
      int numOfSpecAttrs = serviceRequestSpecSet.count();
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceRequestSpecSet.getSize()=" + serviceRequestSpecSet.getSize());
      LogHelper.debugNote(LOGGER, CLASS, METHOD, "numOfSpecAttrs=" + numOfSpecAttrs);
      for (int i = 0; i < numOfSpecAttrs; i++) {
        MboRemote serviceRequestSpec = serviceRequestSpecSet.getMbo(i);
        String attributeName = serviceRequestSpec.getString("ASSETATTRID");
        String value = "";

        // Find the datatype of the attribute. This is necessary to find the correct field in the
        // service request spec data entity that holds the data of this attribute for the service
        // request
        value = serviceRequestSpec.getString("ALNVALUE");
        // ALNVALUE is the default value. The data type then decides whether NUMVALUE or TABLEVALUE
        // replaces it.
        String specDataType = MboHelper.getSpecDataType(serviceRequestSpec);

        // References are held in TABLEVALUE field
        if (specDataType.equalsIgnoreCase("NUMERIC")) {
          // The value is read as an int, so the text has no decimal part; for example, 4 becomes
          // "4".
          value = Integer.toString(serviceRequestSpec.getInt("NUMVALUE"));
        } else if (specDataType.equalsIgnoreCase("MAXTABLE")) {
          value = serviceRequestSpec.getString("TABLEVALUE");
        }
        // The match is case-sensitive, and only the log line is masked; the map below still gets
        // the real value.
        if (attributeName.contains("PWD")) {
          LogHelper.debugNote(LOGGER, CLASS, METHOD, attributeName + ": " + specDataType + "=*****");
        } else {
          LogHelper.debugNote(LOGGER, CLASS, METHOD, attributeName + ": " + specDataType + "=" + value);
        }
        // A repeated ASSETATTRID overwrites the earlier entry, so the last row read wins.
        map.put(attributeName,  value);
      }

			return map;
    } catch (MXException e) {
      throw e;
    }

	}

}
