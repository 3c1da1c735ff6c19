/*
 * Condition set that creates TLOAMCondition objects and extends the inherited list of non-PlusP
 * object names with three license and software objects. The set calls getMboInstance to create
 * each record. getAdditionalNonPlusPObjects joins its own names with those returned by
 * PlusPConditionSet.
 */
package psdi.tamit.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.pluspsecgr.PlusPConditionSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMConditionSet extends PlusPConditionSet implements TLOAMConditionSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMConditionSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new TLOAMCondition(ms);
	}
	
	protected String[] getAdditionalNonPlusPObjects() throws RemoteException, MXException
	{
		// These three object names are always included, whatever the parent class returns.
		String[] nonPlusPObjects = new String[] {"TLOAMLICENSE", "TLOAMVDPASOFTWARE", "TLOAMVDPASWHIER"};

	    String[] combinedNonPlusPObjects = addArrays(nonPlusPObjects, super.getAdditionalNonPlusPObjects());
	    
		return combinedNonPlusPObjects;
	}
}
