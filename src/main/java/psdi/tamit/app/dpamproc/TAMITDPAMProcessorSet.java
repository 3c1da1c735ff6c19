/*
 * Plain set over discovered processor rows. Apart from what MboSet gives it, it only fixes the
 * record class to TAMITDPAMProcessor.
 */
package psdi.tamit.app.dpamproc;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The processors that discovery reports (DPAMPROCESSOR).
 */
public class TAMITDPAMProcessorSet extends psdi.mbo.MboSet implements TAMITDPAMProcessorSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TAMITDPAMProcessorSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// The set passed in is handed to the record's constructor, which ties the new record to
		// its set.
		return new TAMITDPAMProcessor(ms);
	}
}
