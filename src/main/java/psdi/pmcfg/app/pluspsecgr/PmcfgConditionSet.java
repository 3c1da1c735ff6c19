/*
 * Adds one more associated object, PMCFGWO keyed on workorderid, to the list of associated objects
 * that the inherited condition-set logic returns.
 */
package psdi.pmcfg.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.plusp.app.pluspsecgr.PlusPConditionSet;
import psdi.plusp.app.pluspsecgr.PlusPConditionSetRemote;
import psdi.util.MXException;

public class PmcfgConditionSet extends PlusPConditionSet implements
		PlusPConditionSetRemote {

	public PmcfgConditionSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}
	
    @Override
    protected String[][] getAdditionalCustAssocObjects()
    throws RemoteException, MXException
    {
    	// Each row pairs an object name with an attribute name, and addArrays merges this row with
    	// whatever the parent method returns.
    	String[][] arrAdditionalCustAssocObjects = {{"PMCFGWO", "workorderid"}};
		return addArrays(arrAdditionalCustAssocObjects, super.getAdditionalCustAssocObjects());
    }

}
