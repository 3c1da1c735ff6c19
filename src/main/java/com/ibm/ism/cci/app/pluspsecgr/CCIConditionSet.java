/*
 * Extends the customer condition set so that actual CI records (ACTCI, keyed by actciid) count
 * among the customer-associated objects, along with whatever the superclass already supplies.
 */
package com.ibm.ism.cci.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.plusp.app.pluspsecgr.PlusPConditionSet;
import psdi.plusp.app.pluspsecgr.PlusPConditionSetRemote;
import psdi.util.MXException;

/**
 * <code>CCIConditionSet</code> adds actual CIs to the customer associated objects.
 * 
 */
@SuppressWarnings({"serial", "javadoc"})
public class CCIConditionSet extends PlusPConditionSet implements PlusPConditionSetRemote
{
    public CCIConditionSet(MboServerInterface ms) throws MXException, java.rmi.RemoteException
    {
        super(ms);
    }

    /* 
     * (non-Javadoc)
     * 
     * @see psdi.plusp.app.pluspsecgr.PlusPConditionSet#getAdditionalCustAssocObjects()
     */
    @Override
    protected String[][] getAdditionalCustAssocObjects() throws RemoteException, MXException
    {
        // Each row holds an object name and an attribute of that object.
        String[][] additionalCustAssocObjects = new String[][]
        { { "ACTCI", "actciid" } };
        // The ACTCI row is passed as the first argument to addArrays and the superclass's rows as
        // the second.
        return addArrays(additionalCustAssocObjects, super.getAdditionalCustAssocObjects());
    }
}
