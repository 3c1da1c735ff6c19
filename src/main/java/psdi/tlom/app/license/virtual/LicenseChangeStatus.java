package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatus;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The non-persistent row of the change status dialog that changes the status of a license.
 */
public class LicenseChangeStatus extends ChangeStatus
{
static final String COPYRIGHT = CopyRight.COPYRIGHT;
	public LicenseChangeStatus(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
