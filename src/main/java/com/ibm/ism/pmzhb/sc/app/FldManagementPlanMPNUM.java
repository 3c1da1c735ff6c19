/*
 * Validates a management plan's identifier field. validate first rejects an empty value. Then,
 * only in interactive sessions, it opens a set of management plans from the server and counts the
 * rows that share this identifier, service definition or instance id and owner type. The plan
 * being edited is left out of that count by its unique id. A count above zero raises the
 * uniqueness error.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class FldManagementPlanMPNUM extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5724-W78\n" + "(C) Copyright Example Vendor 2010\n" + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Class logger-name
     */
    private static final Class CLASS = FldManagementPlanMPNUM.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public FldManagementPlanMPNUM(MboValue mbv) {
        super(mbv);
    }

    @Override
    public void validate() throws MXException, RemoteException {
        final String METHOD = "validate";
        MboValue mbv = getMboValue();

        // An empty value fails before any database work, and this check runs in both interactive
        // and non-interactive sessions.
        if (StringUtil.isEmpty(mbv.getString())) {
            throw new PmZhbApplicationException("ctjzh", "CTJZH0065E_ID_NOT_EMPTY");
        }

        // MPNUM should be unique for the same owner type and service definition or instance.
        UserInfo user = mbv.getMbo().getUserInfo();
        // Non-interactive sessions return here, so duplicate identifiers are never checked for
        // them.
        if (!user.isInteractive()) {
            LogHelper.debugExit(LOGGER, CLASS, METHOD, "no validation in non-interactive session.");
            return;
        }

        // Attributes required in the where clause.
        Mbo mgmtPlan = mbv.getMbo();
        int serviceDefinitionOrInstanceId = mgmtPlan.getInt(SCMBO.A_PMZHBSMPLN.SERVICEDEFINITIONORINSTANCEID.toString());
        String ownerType = mgmtPlan.getString(SCMBO.A_PMZHBSMPLN.OWNERTYPE.toString());

        MboSetRemote mgmtPlanSet = MboHelper.getMboSetFromMXServer(SCMBO.PMZHBSMPLN.PMZHBSMPLN.toString(), user);

        // quotes in the values are doubled so they stay inside the SQL literals
        String whereClause = mbv.getAttributeName() + " = '" + mbv.getString().replace("'", "''") + "' AND " + 
                             "SERVICEDEFINITIONORINSTANCEID = " 
                             + serviceDefinitionOrInstanceId + " AND " + "OWNERTYPE" 
                             + " = '" + ownerType.replace("'", "''") + "' AND "
                             + mgmtPlan.getUniqueIDName() + " <> " + mgmtPlan.getUniqueIDValue();

        // Example: for attribute MPNUM with value AB, id 7 and owner type X, the clause reads
        // MPNUM = 'AB' AND SERVICEDEFINITIONORINSTANCEID = 7 AND OWNERTYPE = 'X' AND the unique id
        // column <> this plan's id, so the plan never matches itself.
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Where clause:" + whereClause);
        int count;
        try {
            mgmtPlanSet.setWhere(whereClause);

            // Any match other than the plan being edited counts as a duplicate.
            count = mgmtPlanSet.count();
        } finally {
            // Closing in finally releases the set even when setWhere or count throws, so count is
            // assigned only on the normal path.
            mgmtPlanSet.close();
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "management plan count with same MPNUM:" + count);
        if (count > 0) {
            throw new PmZhbApplicationException("ctjzh", "CTJZH0064E_PLN_UNIQUE_ID");
        }
    }
}
