/*
 * Domain for the classification an operation can be used with. The relationship checks a typed id
 * against CLASSSTRUCTURE, and the list offers only classifications whose CLASSANCESTOR rows name
 * PMZHBWTNC as an ancestor. action only defers to the table domain.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASCLASSIFICATION;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

@SuppressWarnings({ "serial" })
public class FldTopologyNodeOperationUseWithClassStructureId extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

    public FldTopologyNodeOperationUseWithClassStructureId(MboValue mbv) throws MXException, RemoteException {
        super(mbv);

        String thisAttrName = getMboValue().getAttributeName();

        setRelationship("CLASSSTRUCTURE", "CLASSSTRUCTUREID = :" + thisAttrName);
        // The ancestor value is concatenated into the SQL in quotes, so the lookup lists that
        // classification and its descendants, not every classification structure.
        setListCriteria("CLASSSTRUCTUREID in (select CLASSSTRUCTUREID from CLASSANCESTOR where ANCESTOR = '"
                + WASCLASSIFICATION.PMZHBWTNC.PMZHBWTNC + "')");
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
    }
}
