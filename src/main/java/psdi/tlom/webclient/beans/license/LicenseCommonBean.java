/*
 * Bean whose doRefresh action drops its cached rows with reset, then fires a structure-changed
 * event so the table redraws from a fresh query.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;

import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class LicenseCommonBean extends DataBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = LicenseCommonBean.class; 
	
	public int doRefresh()throws MXException, RemoteException 
	{
		final String METHOD = "doRefresh";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
	
		reset();
		fireStructureChangedEvent();
		

		tamitLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}

}
