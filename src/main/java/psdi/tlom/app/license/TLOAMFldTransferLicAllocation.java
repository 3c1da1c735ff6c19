package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Transfer and remove cannot both be checked: ticking transfer unticks remove.
 */
public class TLOAMFldTransferLicAllocation extends MboValueAdapter
{

	static final String COPYRIGHT =  CopyRight.COPYRIGHT;

	public void action() throws MXException, RemoteException {
		
		MboRemote mbo = getMboValue().getMbo();

		//The following lines are to uncheck the Remove checkbox when Transfer check box is selected
		if (getMboValue().getBoolean())
			mbo.setValue("remove", false);
		
	}
	
	public TLOAMFldTransferLicAllocation(MboValue mbv)
	{
		super(mbv);
	}
}
