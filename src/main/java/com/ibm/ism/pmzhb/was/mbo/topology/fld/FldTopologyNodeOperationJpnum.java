/*
 * Lookup and validation domain for the job plan number of a topology node operation. The
 * constructor builds one where clause, used both by the relationship that checks a typed value and
 * by the list criteria that fill the lookup. The lookup copies the chosen job plan's JPNUM into
 * the operation's JPNUM field, and action only defers to the table domain.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

@SuppressWarnings({ "serial" })
public class FldTopologyNodeOperationJpnum extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

    private static final String LOGGER = "maximo.application.pmzhb";
    private static final Class CLASS = FldTopologyNodeOperationJpnum.class;

    public FldTopologyNodeOperationJpnum(MboValue mbv) throws MXException, RemoteException {
        super(mbv);

        final String METHOD = "FldTopologyNodeOperationJpnum(MboValue)";

        String thisAttrName = getMboValue().getAttributeName();

        // only job plans with status ACTIVE and no owner site or organization can be selected
        String status = getTranslator().toExternalList("JOBPLANSTATUS", "ACTIVE");

        String whereClauseExt = "ORGID is null and SITEID is null";
        // With no translation, the status filter is dropped and only the org and site conditions
        // apply, giving "ORGID is null and SITEID is null".
        whereClauseExt += status == null ? "" : " and STATUS in (" + status + ")";

        LogHelper.debugNote(LOGGER, CLASS, METHOD, "whereClauseExt=" + whereClauseExt);

        // A typed job plan number validates only when a JOBPLAN row with that number also passes
        // the same org, site and status filter offered in the list.
        setRelationship("JOBPLAN", "JPNUM = :" + thisAttrName + " and " + whereClauseExt);
        setListCriteria(whereClauseExt);

        String[] targetKeys = new String[] { WASMBO.A_PMZHBWTNOP.JPNUM.toString() };
        String[] sourceKeys = new String[] { "JPNUM" };

        setLookupKeyMapInOrder(targetKeys, sourceKeys);
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
    }
}
