/*
 * Records a metering event when a workflow action runs on a landscape work order. The method reads
 * the service instance id, service name, requestor and operation type from the work order's
 * InputContainer. It then queries the event values of the PMZHBMMEVTDOM synonym domain and adds a
 * PMZHBMMETEVT row holding the current time, the instance id and the operation type as event type.
 * Any other object is ignored, and failures are only logged, so the workflow carries on.
 */
package com.ibm.ism.pmzhb.meter.actions;

import com.ibm.ism.pmzhb.app.generated.METERMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MeterWorkflowAction implements ActionCustomClass {

    static final String IBM_COPYRIGHT ="Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


    /** the class type for this class */
    private static final Class CLASS = MeterWorkflowAction.class;

    /** logger name for this logger */
    private static final String LOGGER = "maximo.application.pmzhb";


    /* key constants for InputContainer */    
	public static final String SERVICE_NAME_KEY = "SERVICE_NAME";
    /**
     * Keys for lookups in the work order's InputContainer; only the service instance id, service
     * name, requestor and operation type are read in this class.
     */
    public static final String SERVICE_INSTANCE_ID_KEY = "SERVICE_INSTANCE_ID";
    public static final String COMPUTERSYSTEM_FQDN_KEY = "COMPUTERSYSTEM_FQDN";
    public static final String COMPUTERSYSTEM_ARCHITECTURE_KEY = "COMPUTERSYSTEM_ARCHITECTURE";
    public static final String COMPUTERSYSTEM_NUMCPUS_KEY = "COMPUTERSYSTEM_NUMCPUS";
    public static final String COMPUTERSYSTEM_MEMORYSIZE_KEY = "COMPUTERSYSTEM_MEMORYSIZE";
    public static final String NODE_NAME_KEY = "NODE_NAME";
    public static final String WAS_SERVER_NAME_KEY = "WAS_SERVER_NAME";
    public static final String REQUESTOR_KEY = "REQUESTOR";
    public static final String OPERATION_TYPE_KEY = "OPERATION_TYPE";

    /* (non-Javadoc)
     * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
     */
    public void applyCustomAction(MboRemote mbo, Object[] params)
            throws MXException, RemoteException {
        final String METHOD_NAME="applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        try {
            /* get the landscape workorder represented by this event */
            LandscapeWorkorderMboRemote lwo = null;
            // Only a landscape work order is handled; for null or any other object the method just
            // logs entry and exit.
            if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
                lwo = (LandscapeWorkorderMboRemote) mbo;
                // The service instance id read next goes through Integer.parseInt, so a
                // non-numeric value throws NumberFormatException. The Throwable catch below
                // absorbs it, and no metering row is added.
                InputContainer inputContainer = lwo.getInputContainer();

                /** read ssvcid = SI, SERVICE_NAME , REQUESTOR and operation type **/
                Integer ssvcid = Integer.parseInt(inputContainer.getValue(SERVICE_INSTANCE_ID_KEY));
                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "SERVICE_INSTANCE_ID : " + ssvcid);

                
                // Service name and requestor are only logged; the operation type is stored as the event type.
                String serviceName = inputContainer.getValue(10L, SERVICE_NAME_KEY);
                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "SERVICE_NAME : " + serviceName);

                String requestor = inputContainer.getValue(10L, REQUESTOR_KEY);
                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "REQUESTOR : " + requestor);

                String opType = inputContainer.getValue(10L, OPERATION_TYPE_KEY);
                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "OPERATION_TYPE : " + opType);

                // retrieve valid values for synonymdomain, this should realy already be done by a
                // value list
                getValidValuesForSynomymDomain(lwo);

                /** create a meter entry **/
                Date curDate = new Date(System.currentTimeMillis());

                MboSetRemote meterMboSet;

                /** create an entry for the metering event table **/
                meterMboSet = lwo.getMboSet("__MYMETERING", "PMZHBMMETEVT");
                // The row is added through the work order's __MYMETERING relationship on
                // PMZHBMMETEVT; the timestamp is the moment the action ran and the instance id is
                // stored as an int.
                MboRemote meteringInstance = meterMboSet.add();
                meteringInstance.setValue(METERMBO.A_PMZHBMMETEVT.TIMESTAMP.toString(), curDate);
                meteringInstance.setValue(METERMBO.A_PMZHBMMETEVT.SERVICE_INSTANCE_ID.toString(), ssvcid.intValue());
                // The event type gets the operation type value.
                meteringInstance.setValue(METERMBO.A_PMZHBMMETEVT.EVENT_TYPE.toString(), opType);
            }
            LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        } catch (Throwable e) {
            // Anything thrown in the try, including parse errors or a failure adding the row, is
            // logged and swallowed here, so the calling action never sees it and no exit trace is
            // written.
            LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "something went wrong, do not propagate exception");
        }
    }


    /**
     * get a list of possible events from the synonym domain PMZHBMMEVTDOM
     *
     * @param lwo
     * @return the valid event values
     * @throws RemoteException
     * @throws MXException
     */
    public List getValidValuesForSynomymDomain(LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException {
        final String METHOD_NAME="getValidValuesForSynomymDomain";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        /** get all synonymdomains **/
        MboSetRemote synnonymMboSet = lwo.getMboSet("__SYNONYMDOMAIN", "SYNONYMDOMAIN");
        // An exact-match QBE limits SYNONYMDOMAIN to rows whose DOMAINID is exactly PMZHBMMEVTDOM;
        // reset runs the query so that count reflects it.
        synnonymMboSet.setQbe("DOMAINID", "PMZHBMMEVTDOM");
        synnonymMboSet.setQbeExactMatch(true);
        synnonymMboSet.reset();

        List<String> validEvents= new ArrayList<String>();
        MboRemote synonymMboInstance = null;
        String curValue = "";
        int numResults = synnonymMboSet.count();

        // Collects the MAXVALUE of each matching row in set order; duplicates are kept, and no
        // match gives an empty list.
        for (int i=0; i < numResults; i++) {
            synonymMboInstance = synnonymMboSet.getMbo(i);
            curValue = synonymMboInstance.getString("MAXVALUE");
            validEvents.add(curValue);
        }

        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "validEvents = " + validEvents.toString());

        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "validEvents2 = " + validEvents.toString());

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

        return validEvents;
    }



}
