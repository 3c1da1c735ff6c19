package com.ibm.ism.pmrdp.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.ExecuteSubProcessBaseAction;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Class for custom action ExecuteReservationSubWorkflow
 * 
 * <p>
 * Selects the sub workflow to run for the SR. If more than two action parameters are given, the
 * first one names the management plan attribute that holds the workflow name.<br>
 * If the SR names a management plan, the workflow is taken from that plan of the service
 * definition or service instance; otherwise from the SR specification attribute with the prefix
 * PMRDP_SR_. The default workflow is PMRDPCGOOD.
 * </p>
 * 
 * custom(call) class for action: com.ibm.ism.pmrdp.action.ExecuteReservationSubWorkflow<br>
 * 
 * 
 */
public class ExecuteReservationSubWorkflow extends ExecuteSubProcessBaseAction
{

    /** prefix for attributes in sr specification */
    private static final String SRSPEC_ATTRIBUTE_PREFIX = "PMRDP_SR_";

    /** Copyright statement for the file. */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n"
                    + "(C) Copyright Examplesoft Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, "
                    + "duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

    /** Name of the class for use in logging, this variable is used as a constant. */
    public static final Class CLASS = ExecuteReservationSubWorkflow.class;

    /** Name of the logger for log4j. This variable is used as a constant. */
    public static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Left empty so the base action writes no log entries for this workflow.
     */
    @Override
    protected void addLogEntry(MboRemote mbo, String msgGroup, String msgKey, Object[] params, String logType)
                    throws RemoteException, MXException
    {
    }

    /**
     * Left empty; finding a sub process triggers nothing extra here.
     */
    @Override
    protected void foundSubProcessEvent(MboRemote mbo, String subProcessName) throws RemoteException, MXException
    {

    }

    @Override
    protected MboRemote getWorkflow(MboRemote mbo, Object[] params) throws RemoteException, MXException
    {
        String wfname = "PMRDPCGOOD";
        final String METHOD = "getWorkflow()";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        //-- attribute that holds the name of the sub workflow
        String wfAttr = SCMBO.A_PMZHBSMPLN.PRE_APPR_SUBWF_NAME.toString();

        // params[0] counts as an attribute override only when more than two parameters are given;
        // with two or fewer the PRE_APPR_SUBWF_NAME attribute is always used.
        if (params.length > 2)
        {
            String myWfAttr = params[0].toString();
            if (!StringUtil.isEmpty(myWfAttr))
            {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Using this attribute for subworkflow selection: "
                                + myWfAttr);
                wfAttr = myWfAttr;
            }
        }

        // check the the service definition for the extension workflow
        String mpnum;
        String sdnum;
        Long sdrev;
        Long siid;
        SRRemote sr = (SRRemote) mbo;
        MboSetRemote srspecs = sr.getMboSet("SRSPECCLASS");

        mpnum = (String) PMRDPActionUtilities.getSpec(srspecs, RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLVSRV_MPNUM.toString());

        sdnum = (String) PMRDPActionUtilities.getSpec(srspecs,
        		RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVICEDEFINITIONNUM.toString());
        sdrev = (Long) PMRDPActionUtilities.getSpec(srspecs,
        		 RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVICEDEFINITIONREVISION.toString());
        siid = (Long) PMRDPActionUtilities.getSpec(srspecs,
        		 RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCPR_SERVICEINSTANCEID.toString());

        // A management plan number in the SR specification switches lookup from the SR's own
        // attributes to the plan on the service definition or instance.
        if (!StringUtil.isEmpty(mpnum))
        {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "search extension workflow in management plan attribute "
                            + wfAttr);
            MboRemote sdOrSdi;
            // A definition number wins over an instance ID; an ID of 0 counts as unset, and having
            // neither is an error.
            if (!StringUtil.isEmpty(sdnum))
            {
                sdOrSdi = getSD(mbo, sdnum, sdrev);
            }
            else if (siid != null && siid != 0)
            {
                sdOrSdi = getSDI(mbo, siid);
            }
            else
            {
                throw new MXApplicationException("ctjzh", "CTJZH8312EsrNoSDSDI", new Object[0]);
            }
            if (sdOrSdi == null)
            {
                throw new MXApplicationException("ctjzh", "CTJZH8312EsrNoSDSDI", new Object[0]);
            }

            MboSetRemote mplans = sdOrSdi.getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString());
            // Exact match keeps the QBE on MPNUM from matching plans whose numbers only contain
            // mpnum.
            mplans.setQbe(SCMBO.A_PMZHBSMPLN.MPNUM.toString(), mpnum);
            mplans.setQbeExactMatch(true);
            MboRemote mplan = mplans.getMbo(0);
            String mpWfName = null;
            if (mplan == null)
            {
                throw new MXApplicationException("ctjzh", "CTJZH8313EsrNoMP", new Object[] { mpnum, sdnum, siid });
            }
            else
            {
                // An empty plan attribute leaves the PMRDPCGOOD default in place rather than
                // failing.
                mpWfName = mplan.getString(wfAttr);
                if (!StringUtil.isEmpty(mpWfName))
                {
                    LogHelper.debugNote(LOGGER, CLASS, METHOD, "found extension workflow in management plan "
                                    + mpWfName);
                    wfname = mpWfName;
                }
            }
        }
        else
        {
            // Without a plan the SR attribute is the prefix plus the attribute name, e.g.
            // PMRDP_SR_ followed by PRE_APPR_SUBWF_NAME.
            String srWfAttr = SRSPEC_ATTRIBUTE_PREFIX + wfAttr;
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "search extension workflow in SR for attribute " + srWfAttr);
            String srWfName = (String) PMRDPActionUtilities.getSpec(srspecs,srWfAttr);
            if (!StringUtil.isEmpty(srWfName))
            {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "found extension workflow " + srWfName);
                wfname = srWfName;
            }
        }

        LogHelper.debugNote(LOGGER, CLASS, METHOD, "use extension workflow " + wfname);

		// Only an active process of that name qualifies; if none exists, CTJZH3113E is thrown.
		SqlFormat fmt = new SqlFormat("PROCESSNAME like :1 and active = :YES");
		fmt.setObject(1, "WFPROCESS", "PROCESSNAME", wfname);
		MboSetRemote wfSet = mbo.getMboSet("WFPROCESS", "WFPROCESS", fmt
				.format());
		if (wfSet.count() == 0)
		{
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"worklow with name " + wfname + " is not active");
			throw new PmZhbApplicationException("pmzhb", "CTJZH3113E",
					new Object[]
					{ wfname });
		}

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        // With several active matches, the first row of the set is used.
        return wfSet.getMbo(0);
    }

    /**
     * Find the service instance definition for the specified service instance ID.
     * @param mbo MboRemote
     * @param serviceInstanceId Long
     * @return MboRemote
     * @throws RemoteException
     * @throws MXException
     */
    private MboRemote getSDI(MboRemote mbo, Long serviceInstanceId) throws RemoteException, MXException
    {
        final String METHOD = "getSDI()";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        ServiceInstanceMboSetRemote serviceInstanceSet = (ServiceInstanceMboSetRemote) mbo.getMboSet(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(),
                        SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), "1=1");
        // The ID is a Long, so it is appended as a number, e.g. "PMZHBSSVCIID = 42"; a missing
        // instance returns null.
        serviceInstanceSet.setWhere(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + " = " +
        							serviceInstanceId);

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return serviceInstanceSet.getMbo(0);
    }

    /**
     * Find the service definition for the specified number and, if given, revision.
     * @param mbo MboRemote
     * @param serviceDefinitionNum String
     * @param serviceDefinitionRev Long, may be null
     * @return MboRemote
     * @throws RemoteException
     * @throws MXException
     */
    private MboRemote getSD(MboRemote mbo, String serviceDefinitionNum, Long serviceDefinitionRev) throws RemoteException, MXException
    {
        final String METHOD = "getSD()";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        ServiceDefinitionMboSetRemote sdSet = (ServiceDefinitionMboSetRemote) mbo.getMboSet(SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(),
                        SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), "1=1");
        // The number is escaped with getSQLString and quoted; the revision filter is added only
        // when a revision is given, so otherwise the first matching revision in the set is
        // returned.
        String whereClause = SCMBO.A_PMZHBSSVCD.SDNUM.toString() + " = '" + SqlFormat.getSQLString(serviceDefinitionNum) +
        						"'";
        if (serviceDefinitionRev != null)
        {
        	whereClause += " and " + SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString() + " = " +
        						serviceDefinitionRev;
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Filter service definitions by the following criteria: " +
				whereClause);
        sdSet.setWhere(whereClause);

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return sdSet.getMbo(0);
    }
}
