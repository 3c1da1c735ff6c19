/*
 * Validates a field against PMZHBRESGRP rows whose group number equals the field's value, and
 * supplies the lookup that fills the field from a chosen row. All of this setup happens in the
 * constructor.
 */
package com.ibm.ism.pmzhb.was.mbo.resource.groups;

import com.ibm.ism.pmzhb.app.generated.WASMBO;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCommonResGrpNum extends MAXTableDomain
{
    static final String IBM_COPYRIGHT = 
            "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public FldCommonResGrpNum(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
        // The attribute name is read at run time, so the class works for any attribute it backs.
        // The name is both the bind variable in the where clause and the target of the lookup.
        String thisAttrName = getMboValue().getAttributeName();
        setRelationship(WASMBO.PMZHBRESGRP.PMZHBRESGRP.toString(), WASMBO.A_PMZHBRESGRP.PMZHBRESGRPNUM +  " = :" + thisAttrName);
        setErrorMessage("reservation","ReservationDoesNotExist");
        setLookupKeyMapInOrder(new String[] { thisAttrName }, new String[] { WASMBO.A_PMZHBRESGRP.PMZHBRESGRPNUM.toString() });
    }
}
