/*
 * Condition business object that adds nothing to the PlusP condition it extends; TLOAMConditionSet
 * creates it, and it exposes TLOAMConditionRemote.
 */
package psdi.tamit.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.plusp.app.pluspsecgr.PlusPCondition;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMCondition extends PlusPCondition implements TLOAMConditionRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMCondition(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
