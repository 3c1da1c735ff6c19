package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Remove and transfer cannot both be checked: ticking remove unticks transfer.
 */
public class TLOAMFldRemoveLicAllocation extends MboValueAdapter
{

	static final String COPYRIGHT =  CopyRight.COPYRIGHT;

	public void action() throws MXException, RemoteException {
		
		MboRemote mbo = getMboValue().getMbo();

		//The following lines are to uncheck the Transfer checkbox when Remove check box is selected
		if (getMboValue().getBoolean())
			mbo.setValue("transfer", false);
		
	}
	
	public TLOAMFldRemoveLicAllocation(MboValue mbv)
	{
		super(mbv);
	}
}
