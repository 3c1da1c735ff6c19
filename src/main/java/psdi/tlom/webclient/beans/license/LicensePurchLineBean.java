/*
 * Table bean that selects every row as soon as the base initialization has loaded them, so all
 * purchase lines start out selected.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;

import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class LicensePurchLineBean extends DataBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = LicensePurchLineBean.class;

	public void initialize()
	    throws MXException, RemoteException
	{
		final String METHOD = "initialize";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
	
	    super.initialize();
	    // This runs after super.initialize, once the rows are present to select.
	    selectAll();
	    tamitLogHelper.debugExit(CLASS,METHOD,"");
	}
		
}
