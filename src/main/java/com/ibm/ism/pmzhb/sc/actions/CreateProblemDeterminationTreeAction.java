/*
 * Action that instantiates problem determination trees for a landscape workorder. From the
 * workorder it gathers the related service instance, the service definition and that definition's
 * topology, the service instance's monitoring definition instance, and the workorder's topology
 * instantiation record. It then hands these to instantiateFromTemplate on the monitoring
 * definition instance. A failure in that call is logged and swallowed, and an argument that is not
 * a landscape workorder is logged as an error, so in both cases the action returns normally. Start
 * and end markers go to standard output as well as the debug log.
 */
package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.pd.mbo.MonitoringDefinitionInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class CreateProblemDeterminationTreeAction implements ActionCustomClass {

    /*
     * 
     * LOGGING AND RASRELATED CONSTANTS
     * 
     */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    private static final Class CLASS = CreateProblemDeterminationTreeAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Instantiate the problem determination trees attached to the service definition, using the monitoring definition
     * instance of the service instance.
     * 
     * @param mbo - The landscape workorder
     * @param params - The action invocation parameters
     * @return void
     * @throws MXException
     * @throws RemoteException
     */
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
        String METHOD_NAME = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        System.out.println("-----> START CREATE PROBLEM DETERMINATION TREE <-----");
        System.out.println("Landscape Workorder Description: "
              + mbo.getString(WASMBO.A_PMZHBWLSWO.DESCRIPTION.toString()));

        // The type is checked before casting, so a record of another kind reaches the else branch,
        // which logs its actual class instead of throwing ClassCastException.
        if (mbo instanceof LandscapeWorkorderMboRemote) {
            LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote)mbo;

            // Get related Service Instance
            ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote)landscapeWorkorder.getMboSet(
                  WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);

            // The template topology comes from the service definition, while the instantiation
            // record comes from the workorder, so the call pairs the definition's template with
            // this workorder's concrete instantiation.
            ServiceDefinitionMboRemote serviceDefinition = (ServiceDefinitionMboRemote)landscapeWorkorder
                  .getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEDEFINITIONREL.toString()).getMbo(0);
            TopologyMboRemote topologyOfServiceDefinition = (TopologyMboRemote)serviceDefinition.getMboSet(
                  SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString()).getMbo(0);
            // The monitoring definition instance hangs off the service instance; the call below is
            // made on it, with the service instance passed back in as an argument.
            MonitoringDefinitionInstanceMboRemote monitoringDefinitionInstance = (MonitoringDefinitionInstanceMboRemote)serviceInstance
                  .getMboSet(SCMBO.R_PMZHBSSVCI.MONITORINGDEFINITIONINSTANCE.toString()).getMbo(0);
            TopologyInstantiationRecordMboRemote topologyInstantiationRecord = (TopologyInstantiationRecordMboRemote)landscapeWorkorder
                  .getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBTOPOLOGYINSTANTIATIONREL.toString()).getMbo(0);

            // instantiate problem determination trees from service definition
            try {
                // Any exception from the instantiation is caught and logged below, so a failure
                // there does not propagate to the caller of this action.
                LogHelper.debugNote(CLASS, METHOD_NAME,
                      "Calling MonitoringDefinitionInstance.instantiateFromTemplate.");
                monitoringDefinitionInstance.instantiateFromTemplate(serviceInstance, topologyOfServiceDefinition,
                      topologyInstantiationRecord);
            }
            catch (Exception e) {
                LogHelper.logException(CLASS,
                      "-------------------> Problem encountered instantiating from template", e);
            }
        }
        else {
            LogHelper.errorNote(CLASS, METHOD_NAME,
                  "Called with wrong MBO Instance. Expected: LandscapeWorkorderMboRemote. Got: " + mbo.getClass());
        }
        // The end marker prints on both branches, including after a logged failure, so for a call
        // that reaches this point standard output shows a START and END pair.
        System.out.println("-----> END CREATE PROBLEM DETERMINATION TREE <-----");
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }
}
