/*
 * A reservation dialog whose OK action checks the parent license for over-allocation before
 * closing. A license whose available capacity changed and whose total internal capacity exceeds
 * its license capacity causes a yes/no/cancel message on the first pass. When the event is
 * resubmitted, only a reply of 2 lets dialogok be sent; any other reply returns 1 and keeps the
 * dialog open. A null license skips the check.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;

import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.LicenseRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class TAMITReservationBean extends DataBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = TAMITReservationBean.class;

	public TAMITReservationBean()
	{}

	public synchronized int reservok() throws MXException, RemoteException
	{
		final String METHOD = "reservok";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		LicenseRemote license = (LicenseRemote) getParent().getMbo();
		if ((license != null) && license.isChangeAvailableCapacity() && license.isTotalIntCapGreaterLicCap())
		{
			WebClientEvent event = clientSession.getCurrentEvent();
			int msgRet = event.getMessageReturn();
			if (msgRet < 0)
				throw new MXApplicationYesNoCancelException("totalIntCapGreaterLicCap", "license", "totalIntCapGreaterLicCap");
			if (msgRet != 2)
				return 1;
		}
		Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));

		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}
}
