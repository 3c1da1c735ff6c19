/*
 * Domain for a topology node's responsible role. The constructor checks a typed role against
 * MAXROLE and lists only roles whose type is the external value of the PERSONGROUP role type,
 * copying MAXROLE into the responsible role field on a pick. action runs the table domain's
 * action, logs the change and registers any non-empty new role with the node's owning topology.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.Translate;
import psdi.util.MXException;

@SuppressWarnings({ "serial" })
public class FldTopologyNodeResponsibleRole extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

    private static final Class CLASS = FldTopologyNodeResponsibleRole.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public FldTopologyNodeResponsibleRole(MboValue mbv) throws MXException, RemoteException {
        super(mbv);

        String thisAttrName = getMboValue().getAttributeName();

        setRelationship("MAXROLE", "MAXROLE = :" + thisAttrName);

        Translate translator = getTranslator();
        // The external default value for PERSONGROUP is looked up in the context of this node's
        // record, and used in quotes as the list's TYPE filter.
        String extRoleType = translator.toExternalDefaultValue("roletype", "PERSONGROUP", mbv.getMbo());

        setListCriteria("TYPE = " + "'" + extRoleType + "'");

        String[] targetKeys = new String[] { WASMBO.A_PMZHBWTN.RESPONSIBLE_ROLE.toString() };
        String[] sourceKeys = new String[] { "MAXROLE" };

        setLookupKeyMapInOrder(targetKeys, sourceKeys);
    }

    public void action() throws MXException, RemoteException
    {
        // The table domain's own action runs before the role is registered.
        super.action();

        MboRemote node = getMboValue().getMbo();
        String oldRole = getMboValue().getPreviousValue().asString();
        String newRole = getMboValue().getCurrentValue().asString();

        LogHelper.debugNote(LOGGER, CLASS, "Responsible role of node " + node.getUniqueIDValue() + " changed from " + oldRole
                + " to " + newRole, null);

        // A cleared role registers nothing, and the old role is not unregistered here, so only
        // roles that are being set reach the topology.
        if (!StringUtil.isEmpty(newRole))
        {
            // The cast needs the field's record to be a topology node; any other record type makes
            // this line throw a ClassCastException.
            TopologyMboRemote topology = ( (TopologyNodeMboRemote) node ).getOwningTopology();
            topology.registerNodeEditRoleUsage(newRole);
        }
    }
}
