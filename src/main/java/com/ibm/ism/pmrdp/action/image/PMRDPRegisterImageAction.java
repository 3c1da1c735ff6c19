/*
 * Registers a new cloud image from a service request action. The request is set to approved, and
 * its specification attributes are read into a map from attribute ID to value text. Known
 * attributes are then renamed into the cloud API's fixed parameter names, and version "1" is
 * added. Every attribute not already bound is passed through with a "param-" prefix. The
 * registration returns an image ID, which is only logged. bindParameter removes each attribute it
 * binds from the source map, so the fixed bindings must run before the pass-through loop.
 */
package com.ibm.ism.pmrdp.action.image;

import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.ClassStructureSet;
import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Holds no instance state; each call builds its maps afresh from the service request passed in.
 */
public class PMRDPRegisterImageAction implements ActionCustomClass, MboConstants
{

  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private static final Class CLASS = PMRDPRegisterImageAction.class;

  private static final String LOGGER = "maximo.application.pmzhb";

  @Override
  public void applyCustomAction(MboRemote SR, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
    PMRDPActionUtilities.changeSRtoAPPR((SRRemote) SR);
    BlueCloudAPI bc = new BlueCloudAPIFactory().getBlueCloudAPI();
		final SRRemote serviceRequest = (SRRemote) SR;
		final Map<String, String> srMap = getParameterMap(serviceRequest);

    // Bind fixed parameters
		Map<String, String> bcApiMap = new HashMap<String, String>();
		// Each call maps one attribute to an API key and removes it from srMap. For example,
		// PMRDPCLCVSIMG_NAME is sent only as "name" and never as "param-PMRDPCLCVSIMG_NAME".
		bindParameter( bcApiMap, "name", srMap, "PMRDPCLCVSIMG_NAME", true);
		bindParameter( bcApiMap, "description", srMap, "PMRDPCLCVSIMG_DESCRIPTION", false);
		bindParameter( bcApiMap, "pool", srMap, "PMRDPCLCVS_RESGRPNUM", true);
		bindParameter( bcApiMap, "moduleId", srMap, "PMRDPCLCVSIMG_IMG_TPMDCMID", true);
		bindParameter( bcApiMap, "minCpu", srMap, "PMRDPCLCVSIMG_NUMBER_PCPUS", true);
		bindParameter( bcApiMap, "minMem", srMap, "PMRDPCLCVSIMG_MEMORY", true);
		bindParameter( bcApiMap, "minDisk", srMap, "PMRDPCLCVSIMG_STORAGE_SIZE", true);
		bindParameter( bcApiMap, "minVcpu", srMap, "PMRDPCLCVSIMG_NUMBER_CPUS", true);
		bindParameter( bcApiMap, "recCpu", srMap, "PMRDPCLCVS_NUMBER_PCPUS", false);
		bindParameter( bcApiMap, "recMem", srMap, "PMRDPCLCVS_MEMORY", false);
		bindParameter( bcApiMap, "recDisk", srMap, "PMRDPCLCVS_STORAGE_SIZE", false);
		bindParameter( bcApiMap, "recVcpu", srMap, "PMRDPCLCVS_NUMBER_CPUS", false);

		// A fixed value that does not depend on the request.
		bcApiMap.put("version", "1");


		// Only attributes left after the bindings above remain here. Each is sent under its own ID
		// with a "param-" prefix, for example "param-X" for an attribute X.
		Iterator keyIterator = srMap.keySet().iterator();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next().toString();
			bcApiMap.put("param-" + key, srMap.get(key));
		}

		// register new blue cloud image
		String imgId = bc.registerImage(bcApiMap);
		// The returned ID is only written to the debug log and is not stored on the request.
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Created Image with id " + imgId);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);


  }

	/**
	 * A missing value is still put into bcApiMap as null, and for a required one it is only noted
	 * in the debug log. The removal from srMap is what keeps a bound attribute out of the "param-"
	 * pass-through.
	 */
	protected void bindParameter(Map<String, String> bcApiMap, String bcName,  Map<String, String> srMap, String assetAttrName, boolean required) {
		String value = srMap.get(assetAttrName);
    if (required && value==null ) {
			final String METHOD = "bindParameter";
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Required parameter " + assetAttrName + " is not present.");
    }
    bcApiMap.put(bcName, value);

		srMap.remove(assetAttrName);
	}

	/**
	 * Returns an empty map after writing a work log message when the class structure ID or
	 * classification ID is empty. Otherwise it returns one entry per spec row.
	 */
	protected Map getParameterMap(SRRemote serviceRequest) throws RemoteException, MXException {
		final String METHOD = "getParameterMap";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
    Map<String,String> map = new HashMap<>();

    try {

      String srId = serviceRequest.getString("TICKETID");
      String srClassStructureId = serviceRequest.getString("CLASSSTRUCTUREID");
      if (StringUtil.isEmpty(srClassStructureId)) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request attribute " + "CLASSSTRUCTUREID" + " must not be empty");
        // There is definitely something wrong with the association of this service request with its class structure!!!
			new WorkorderHelper();
			WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E", new Object[] { srId,	"CLASSSTRUCTUREID" }, serviceRequest);
        return map;
      }
			ClassStructureSet csSet = (ClassStructureSet) serviceRequest.getMboSet("CLASSSTRUCTURE", "CLASSSTRUCTURE", "1=1");
      // Doubles any single quote so the ID stays a single SQL string literal.
      csSet.setWhere("classstructureid = '" + srClassStructureId.replace("'", "''") + "'");
			ClassStructure cs = (ClassStructure) csSet.getMbo(0);
      String srClassificationId = cs.getString("CLASSIFICATIONID");

      if (StringUtil.isEmpty(srClassificationId)) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request attribute " + "CLASSIFICATIONID" + " must not be empty");
        // There is definitely something wrong with the association of this service request with its class structure!!!
			new WorkorderHelper();
			WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E", new Object[] { srId,	"CLASSIFICATIONID" }, serviceRequest);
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
        // ALNVALUE is the default value. The data type decides whether NUMVALUE or TABLEVALUE
        // replaces it.
        String specDataType = MboHelper.getSpecDataType(serviceRequestSpec);

        // References are held in TABLEVALUE field
        if (specDataType.equalsIgnoreCase("NUMERIC")) {
					// The value is read as a double so that fractions survive, unlike an int read.
					double val = serviceRequestSpec.getDouble("NUMVALUE");
					// A value within 0.01 of its truncation is written as a whole number. For
					// example, 2.0 and 2.005 give "2", while 2.5 gives "2.5" and -1.5 gives
					// "-1.5", because the truncated value -1 is 0.5 away.
					if (Math.abs(val-(int)val) < 0.01) {
						value = Integer.toString((int) val);
					} else {
						value = Double.toString(val);
					}
        } else if (specDataType.equalsIgnoreCase("MAXTABLE")) {
          value = serviceRequestSpec.getString("TABLEVALUE");
        }

				// The match is case-sensitive, and only the log text is masked; the stored value
				// is unchanged.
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
