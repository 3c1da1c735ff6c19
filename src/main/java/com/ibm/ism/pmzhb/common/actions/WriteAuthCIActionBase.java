package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public abstract class WriteAuthCIActionBase extends AuthCIActionBase {
    /**
     * This Class is passed to every LogHelper call and exception so that entries can be traced to
     * this base class.
     */
    private static final Class CLASS = WriteAuthCIActionBase.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    public static final String IBM_COPYRIGHT  =
    	"Licensed Materials - Property of Sample Vendor" +
    	"\n5724-W78" +
    	"\n(C) Copyright Sample Vendor 2010" +
    	"\nAll Rights Reserved" +
    	"\nUS Government Users Restricted Rights - Use, duplication or" +
    	"\n disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
    
    // constants
	protected static final String CI_STATUS_OPERATING = "OPERATING";
	

	/**
     * Applies the action.
     * 
     * @param mbo the MboRemote the action is being applied to
     * @param parameters the action parameters
     * @throws MXException the MXException to be thrown
     * @throws RemoteException exceptions handling
     */
    public abstract void applyCustomAction(MboRemote mbo, Object[] parameters)
    throws MXException, RemoteException; 
    
    /**
     * Gets a classification for the given ID.
     * (Uses integration key lookup via __CLASSIFICATION)
     * 
     * @throws MXException, RemoteException
     */
    protected MboRemote getClassification(String classificationId, MboRemote topologyNode) 
        throws RemoteException, MXException {
        final String METHOD = "getClassification";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // The "__CLASSIFICATION" relationship has no where clause, so it spans the whole
        // CLASSIFICATION set, and the lookup is done by integration key rather than by a relation
        // filter.
        MboSetRemote classificationSet = topologyNode.getMboSet("__CLASSIFICATION", "CLASSIFICATION");
        String[] integrationKey = {"CLASSIFICATIONID"};
        String[] integrationKeyValue = {classificationId};
        // This returns null when no classification has the given ID; applyClassification would
        // then fail on that null.
        MboRemote classification = classificationSet.findByIntegrationKey(integrationKey, integrationKeyValue);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return classification;
    }
    
    /**
     * Gets a class structure for the given classification (Mbo).
     * The first Mbo of the CLASSSTRUCTURE relationship is returned.
     * 
     * @throws MXException, RemoteException
     */
    protected MboRemote getClassstructure(MboRemote classification) 
        throws RemoteException, MXException {
        final String METHOD = "getClassstructure";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        MboSetRemote classstructureSet = classification.getMboSet("CLASSSTRUCTURE");
        // Only the first class structure is used. If the classification has none, this returns
        // null, and applyClassification throws when reading CLASSSTRUCTUREID.
        MboRemote classstructure = classstructureSet.getMbo(0);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return classstructure;
    }
    
    /**
     * Applies a classification to a CI.
     * 
     * @throws MXException, RemoteException
     */
    protected void applyClassification(MboRemote ciMbo, String className) 
        throws RemoteException, MXException {
        final String METHOD = "applyClassification";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        MboRemote classification = getClassification(className, ciMbo);
        MboRemote classstructure = getClassstructure(classification);
        ciMbo.setValue("CLASSSTRUCTUREID", classstructure.getString("CLASSSTRUCTUREID"));
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
   
    /**
     * Returns a CISPEC Mbo of a specific spec (asset) attribute.
     * 
     * @throws MXException, RemoteException
     */
    protected MboRemote getCiSpec(MboRemote ci, String attrName) 
        throws RemoteException, MXException {
        final String METHOD = "getCiSpec";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        MboSetRemote specSet = (MboSetRemote) ci.getMboSet("CISPECCLASS");
        String[] integrationKey = {"ASSETATTRID"};
        String[] integrationValue = {attrName};
        MboRemote ciSpec = specSet.findByIntegrationKey(integrationKey, integrationValue);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return ciSpec;
    }
    
    /**
     * Returns a PMZHBWTNSPECCLASS Mbo of a specific spec (asset) attribute.
     * 
     * @throws MXException, RemoteException
     */
    protected MboRemote getTnSpec(MboRemote tn, String attrName) 
        throws RemoteException, MXException {
        final String METHOD = "getTnSpec";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        MboSetRemote specSet = (MboSetRemote) tn.getMboSet("PMZHBWTNSPECCLASS");
        String[] integrationKey = {"ASSETATTRID"};
        String[] integrationValue = {attrName};
        MboRemote tnSpec = specSet.findByIntegrationKey(integrationKey, integrationValue);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return tnSpec;
    }
    
    /**
     * Sets the value of a CI spec (asset) attribute of specified name to specified 
     * value. The attribute to be set must be part of the classification assigned to
     * the passed-in Mbo.
     * 
     * @throws MXException, RemoteException
     */
    protected void setCiSpecValue(MboRemote ci, String attrName, String alnValue) 
        throws RemoteException, MXException {
        final String METHOD = "setCiSpecValue (String)";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        MboRemote spec = getCiSpec(ci, attrName);
        if (spec != null) {
            // The CI spec's ALNVALUE is set through the attribute constant of the PMZHBWTNSPEC
            // object. This works only because the attribute name is the same in both objects.
            spec.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), alnValue);
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set Spec Value " + attrName + " to " + alnValue);
        } else
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Spec Attribute " + attrName + " not found");
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
    
    /**
     * Sets the value of a CI spec (asset) attribute of specified name to specified 
     * value. The attribute to be set must be part of the classification assigned to
     * the passed-in Mbo.
     * 
     * @throws MXException, RemoteException
     */
    protected void setCiSpecValue(MboRemote ci, String attrName, int intValue) 
        throws RemoteException, MXException {
        final String METHOD = "setCiSpecValue (int)";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        MboRemote spec = getCiSpec(ci, attrName);
        if (spec != null) {
            spec.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), intValue);
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set Spec Value " + attrName + " to " + intValue);
        } else
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Spec Attribute " + attrName + " not found");
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
    
    /**
     * Sets the value of a CI spec (asset) attribute of specified name to specified 
     * value. The attribute to be set must be part of the classification assigned to
     * the passed-in Mbo.
     * 
     * @throws MXException, RemoteException
     */
    protected void setCiSpecValue(MboRemote ci, String attrName, long longValue) 
        throws RemoteException, MXException {
        final String METHOD = "setCiSpecValue (long)";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        MboRemote spec = getCiSpec(ci, attrName);
        if (spec != null) {
            spec.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), longValue);
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set Spec Value " + attrName + " to " + longValue);
        } else
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Spec Attribute " + attrName + " not found");
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
    
    /**
     * Sets the value of a TN spec (asset) attribute of specified name to specified 
     * value. The attribute to be set must be part of the classification assigned to
     * the passed-in Mbo.
     * This is similar to setCiSpecValue, but for TNs instead of CIs.
     * 
     * @throws MXException, RemoteException
     */
    protected void setTnSpecValue(MboRemote tn, String attrName, String alnValue) 
        throws RemoteException, MXException {
        final String METHOD = "setTnSpecValue (String)";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        MboRemote spec = getTnSpec(tn, attrName);
        if (spec != null) {
            spec.setValue("ALNVALUE", alnValue);
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set Spec Value " + attrName + " to " + alnValue);
        } else
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Spec Attribute " + attrName + " not found");
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
    
    /**
     * Gets the CI number of the CI that represents the virtual server.
     * The virtual server is given via the server topological node of the LWO's
     * topology, which is identified by its classification.
     * The virtual server is found by following the chain of assigned resources
     * (RAR->CIAR->CI).
     * 
     * @throws MXException, RemoteException
     */
    protected String getVirtualServerCINum(LandscapeWorkorderMboRemote lwo) 
        throws RemoteException, MXException {
        final String METHOD = "getVirtualServerCINum";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
            // get the topology from the LWO
            MboRemote topology = getTopology(lwo);
            // The topology ID is numeric. It is turned into a string here because setQbe takes
            // string values.
            String topologyId = new Integer(topology.getInt(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString())).toString();
            // fetch the server topological node assigned to the topology
            MboSetRemote tnMboSet = MXServer.getMXServer().getMboSet("PMZHBWTN",MXServer.getMXServer().getSystemUserInfo());
            // This relationship is named after the classification, so each distinct where clause
            // keeps its own cached set on the LWO.
            MboSetRemote classstructureSet = (MboSetRemote)lwo.getMboSet("CLASSSTRUCTURE_for_" + OSZCLASSIFICATION.PMZHBCLOZVS.PMZHBCLOZVS.toString(), "CLASSSTRUCTURE", "CLASSIFICATIONID = '" + OSZCLASSIFICATION.PMZHBCLOZVS.PMZHBCLOZVS.toString() + "'");
            // This assumes the server classification has a class structure; otherwise getMbo(0)
            // returns null and this line throws.
            String classstructureid = classstructureSet.getMbo(0).getString("CLASSSTRUCTUREID");
            tnMboSet.setQbe(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString(), classstructureid);
            tnMboSet.setQbe(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString(), topologyId);
            // Exact match keeps the ID values from being matched as substrings, so topology 1 does
            // not also pick up 12.
            tnMboSet.setQbeExactMatch(true);
            tnMboSet.reset();
            // Each step in the TN -> RAR -> CIAR chain takes only the first record, and none
            // checks for an empty set. A missing link throws a NullPointerException instead of
            // returning null.
            MboRemote serverNode = tnMboSet.getMbo(0);
        // get the RAR that's assigned to TN
            MboSetRemote rarSet = (MboSetRemote)serverNode.getMboSet(WASMBO.R_PMZHBWTN.INSTANCE_RES_ALLOC_RECORD.toString());
            MboRemote rar = rarSet.getMbo(0);
        // get the CIAR that's assigned to RAR
            MboRemote ciar = rar.getMboSet(WASMBO.R_PMZHBWRAR.CIARS.toString()).getMbo(0);
            // get the CI number
            String vscinum = ciar.getString(WASMBO.A_PMZHBWCIAR.CINUM.toString());
        // Only the system-user TN set is closed here. The related sets belong to their owner Mbos.
        tnMboSet.close();
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return vscinum;
    }
    
    /**
     * Gets the WAS instance TOPOLOGY instance assigned to a WAS LWO.
     * This can be found through the top-level LWO of the operations system's LWO
     * hierarchy that this WAS LWO belongs to.
     *  
     * @param lwo the Landscape Workorder to start search from (any level)
     * @return           the topology instance
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    protected MboRemote getTopology(LandscapeWorkorderMboRemote lwo)
        throws RemoteException, MXException 
    {
    	final String METHOD_NAME = "getTopology";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        
        // The topology always comes from the top-level LWO, so any LWO in the hierarchy gives the
        // same result.
        LandscapeWorkorderMboRemote mpwo = lwo.getTopLandscapeWorkorder();
        String wonum = mpwo.getString("WONUM");
        System.out.println(wonum);
        // Only the first service instance and its first topology are used; an empty relationship
        // leads to a null result or an exception.
        ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote)mpwo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
        MboSetRemote topologyMboSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString());
        MboRemote topology = topologyMboSet.getMbo(0);
    	LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return topology;
    }
            
    /**
     * Get the first&only Mbo from a set given by a qualified relationship.
     * If parameters integrationKey and integrationValue are null, the first set Mbo 
     * encountered is returned. Otherwise, the related set is searched for a Mbo with 
     * the specified integration attribute value.
     * 
     * @throws MXException, RemoteException
     */
    protected MboRemote getFirstMbo(MboRemote srcMbo, String name, String id, 
        String integrationKey, String integrationValue) 
        throws RemoteException, MXException {
        final String METHOD_NAME = "getFirstMbo";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
            MboSetRemote mboSet = (MboSetRemote)srcMbo.getMboSet(name);
            MboRemote mbo = null;
            // The key is searched only when both the key and the value are given. If only one is
            // supplied, the method falls back to returning the first record.
            if (integrationKey != null && integrationValue != null)
                mbo = mboSet.findByIntegrationKey(new String[]{integrationKey}, new String[]{integrationValue});
            else if (mboSet.count() > 0)
                mbo = mboSet.getMbo(0);
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return mbo;
    }
    
    /**
     * Creates a RAR for a topology node and assigns the passed-in CI number to
     * its CIAR, if there is one.
     * 
     * @throws RemoteException, MXException
     */
    protected void createCiARForTopologyNode(MboRemote topologyNode, String cinum) 
        throws RemoteException, MXException {
        final String METHOD_NAME = "createCiARForTopologyNode";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        MboSetRemote rarSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.
            INSTANCE_RES_ALLOC_RECORD.toString());
        // A new RAR is always added, even if the node already has one. The CIAR is read back right
        // after the add, so it is set only if adding the RAR produced one.
        MboRemote rar = rarSet.add();
        String topologyNodeName = topologyNode.getString(WASMBO.A_PMZHBWTN.NAME.toString());
        rar.setValue(WASMBO.A_PMZHBWRAR.DESCRIPTION.toString(), topologyNodeName);
        // set the CI number on the CIAR of the new RAR
        MboSetRemote ciarSet = rar.getMboSet(WASMBO.R_PMZHBWRAR.CIARS.toString());
        // If the new RAR has no CIAR, the CI number is silently not assigned.
        if (ciarSet.count() > 0) {
            MboRemote ciar = ciarSet.getMbo(0);
            ciar.setValue(WASMBO.A_PMZHBWCIAR.CINUM.toString(), cinum);
            String topologyNodeDesc = topologyNode.getString(WASMBO.A_PMZHBWTN.DESCRIPTION.toString());
            ciar.setValue(WASMBO.A_PMZHBWRAR.DESCRIPTION.toString(), topologyNodeDesc);
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }
    
    /**
     * Creates a CI relation.
     * 
     * @throws RemoteException, MXException
     */
    protected void createCiRelation(LandscapeWorkorderMboRemote lwo, MboRemote ci, 
        String cinumTarget, String relation) 
        throws RemoteException, MXException {
        String cinumSource = ci.getString("CINUM");
        createCiRelation(lwo, cinumSource, cinumTarget, relation);
    }
    
    /**
     * Creates a CI relation.
     * 
     * @throws RemoteException, MXException
     */
    protected void createCiRelation(LandscapeWorkorderMboRemote lwo, String cinumSource, 
        String cinumTarget, String relation) 
        throws RemoteException, MXException {
        final String METHOD_NAME = "createCiRelation";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		MboSetRemote ciMboSet = MXServer.getMXServer().getMboSet(
				"CI", MXServer.getMXServer().getSystemUserInfo());        
        ciMboSet.setQbe(WASMBO.A_PMZHBWCIAR.CINUM.toString(), cinumSource);
        ciMboSet.setQbeExactMatch(true);
        ciMboSet.reset();
        // Only the source CI must exist. The target CI number is written as given, without any
        // check here.
        if (ciMboSet.count() == 0) {
            ciMboSet.close();
            throw new PmZhbOSZSystemException("CTJZH7700E_MBO_NOT_FOUND",
            	new Object[] {CLASS, METHOD_NAME, "CI", cinumSource}, lwo, "LSWO");
        }
        MboRemote ci = ciMboSet.getMbo(0);
        MboSetRemote ciRelationSet = (MboSetRemote)ci.getMboSet("CHILDCI");
        MboRemote ciRelation = ciRelationSet.add();
        ciRelation.setValue("SOURCECI", cinumSource);
        ciRelation.setValue("TARGETCI", cinumTarget);
        // NOVALIDATION_AND_NOACTION is passed so that RELATIONNUM is set without the usual
        // field validation and action.
        ciRelation.setValue("RELATIONNUM", relation, MboConstants.NOVALIDATION_AND_NOACTION);
        // The relation is saved at once through its own set, separately from the caller's
        // transaction.
        ciRelationSet.save();
        ciRelationSet.close();
        ciMboSet.close();
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }
    
    /**
     * Creates a new CI for the TN that this LSWO refers to.
     * 
     * @throws RemoteException, MXException
     */
    protected MboRemote createCI(LandscapeWorkorderMboRemote lwo, String cinum, 
        String ciClassification, Object[][] specValues) 
        throws RemoteException, MXException {
        return createCI(lwo, cinum, false, ciClassification, specValues, null);
    }
    
    /**
     * Creates a new CI for the TN that this LSWO refers to.
     * If CI already exists, it is just returned without new attributes being applied.
     * 
     * The CI number is extended with the CIs unique ID if extendCiNum is true; the
     * cinum parameter should then be a partial CI number.
     * 
     * If description is blank, then it is set to the topology node's description.
     *  
     * @throws RemoteException, MXException
     */
    protected MboRemote createCI(LandscapeWorkorderMboRemote lwo, String cinum, boolean extendCiNum,
        String ciClassification, Object[][] specValues, String ciDescription) 
        throws RemoteException, MXException {
        final String METHOD_NAME = "createCI";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        final String CINUM = "CINUM";
		MboSetRemote ciMboSet = MXServer.getMXServer().getMboSet(
			"CI", MXServer.getMXServer().getSystemUserInfo());
        ciMboSet.setQbe(CINUM, cinum);
        ciMboSet.setQbeExactMatch(true);
        ciMboSet.reset();
        MboRemote ciMbo = null;
        // The lookup set is only used to test whether the CI number exists; a fresh set is taken
        // for the insert so that the new CI is saved and closed on its own. When a CI with this
        // number already exists it is returned unchanged: description, classification, spec values
        // and status are not applied to it.
        if (ciMboSet.count() == 0) {
            ciMboSet.close();
            ciMboSet = MXServer.getMXServer().getMboSet(
    			"CI", MXServer.getMXServer().getSystemUserInfo());
            ciMbo = ciMboSet.add();
            if (extendCiNum)
            	cinum = cinum + '~' + ciMbo.getUniqueIDValue();
            ciMbo.setValue(CINUM, cinum);
            // Any exception while resolving or setting the description is swallowed, so a missing
            // topology node or description never stops the CI from being created; the CI is then
            // saved without a description.
            try {
                if (isEmpty(ciDescription)) {
                    MboRemote topologyNode = getTopologyNode(lwo);
                    ciDescription = topologyNode.getString(WASMBO.A_PMZHBWTN.DESCRIPTION.toString());
                }
                ciMbo.setValue("DESCRIPTION", ciDescription);
            } catch (Exception e) {
            }
            // The classification must be applied before the spec values, because setCiSpecValue
            // can only find attributes that belong to the assigned classification.
            applyClassification(ciMbo, ciClassification);
            // A null specValues array throws here. Each entry must be a pair with the attribute
            // name at index 0 and the value at index 1.
            int l = specValues.length;
            for (int i = 0; i < l; i++) {
                Object[] specValue = specValues[i];
                String specName = (String)specValue[0];
                Object specVal = specValue[1];
                
                // A null value is logged and skipped instead of stopping creation. Long and
                // Integer values go to the numeric spec field; any other type is written as text
                // through toString().
                if (specVal == null){
                	LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "CI spec value " + specName + " is null.");
                } 
                else if (specVal instanceof Long){
                	setCiSpecValue(ciMbo, specName, ((Long)specVal).longValue());
                }
                else if (specVal instanceof Integer){
                    setCiSpecValue(ciMbo, specName, ((Integer)specVal).intValue());
                }
                else {
                    setCiSpecValue(ciMbo, specName, specVal.toString());
                }
            }
            setCIStatus(ciMbo, CI_STATUS_OPERATING);
			ciMboSet.save();
            ciMboSet.close();
        } else
            ciMbo = ciMboSet.getMbo(0);
		// The log entry is written in both branches, including when an existing CI is returned. In
		// that case the CI number is the one passed in, and no extension is applied.
		LWOHelper.addPmZhbLwoLogEntry(lwo, "CTJZH7411I_CI_CREATED", new Object[] {cinum, ciClassification});
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return ciMbo;
    }
}
