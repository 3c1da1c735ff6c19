/*
 * Domain for the asset attribute that makes a topology node selectable by a request attribute. The
 * constructor checks a typed value against ASSETATTRIBUTE, lists only numeric attributes and
 * copies ASSETATTRID into this field on a pick. initValue sets the field read-only when the node's
 * cardinality is fixed, the same rule FldTopologyNodeMinCardinality.action applies when the
 * minimum changes.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

@SuppressWarnings({ "serial" })
public class FldTopologyNodeSelectableByRequestAttr extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

    private static final Class CLASS = FldTopologyNodeSelectableByRequestAttr.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public FldTopologyNodeSelectableByRequestAttr(MboValue mbv) throws MXException, RemoteException {
        super(mbv);

        String thisAttrName = getMboValue().getAttributeName();

        setRelationship("ASSETATTRIBUTE", "ASSETATTRID=:" + thisAttrName);

        // The translator comes from the server's data dictionary, and the NUMERIC data type is
        // turned into its external value for the quoted DATATYPE filter.
        Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
        String typeStr = translator.toExternalDefaultValue("DATATYPE", "NUMERIC", mbv.getMbo());

        setListCriteria("DATATYPE = " + "'" + typeStr + "'");

        setLookupKeyMapInOrder(new String[] { thisAttrName }, new String[] { "ASSETATTRID" });

    }

    // Runs as the field's value is first loaded, so the lock is in place before the user edits the
    // node.
    public void initValue() throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();

        // Only for records that are not newly added: set the read-only flag from the cardinality
        if (!mbo.toBeAdded())
        {
            int minCard = mbo.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
            int maxCard = mbo.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
            boolean maxCardUnbounded = mbo.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());

            LogHelper.debugNote(LOGGER, CLASS, "MinCard: " + minCard + "; MaxCard: " + maxCard + "; MaxCardUnbounded: "
                    + maxCardUnbounded, null);

            // Example: minimum 1, maximum 1 and not unbounded locks the field; minimum 1 and
            // maximum 3 leaves it editable.
            if (!maxCardUnbounded && minCard == maxCard)
            {
                mbo.setFieldFlag(WASMBO.A_PMZHBWTN.SELECTABLE_BY_ATTR.toString(), MboConstants.READONLY, true);
            }
            else
            {
                mbo.setFieldFlag(WASMBO.A_PMZHBWTN.SELECTABLE_BY_ATTR.toString(), MboConstants.READONLY, false);
            }
        }
    }

}
