/*
 * Change-status dialog bean for licenses. It records in SINGLELIC whether it was opened from the
 * list tab, and on the record tab it saves the open license before the base class runs the status
 * change.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;

import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;
import psdi.webclient.system.beans.AppBean;

public class LicenseChangeStatusBean extends ChangeStatusBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = LicenseChangeStatusBean.class;

		
	
    public void initialize()
        throws MXException, RemoteException
    {
    	final String METHOD = "initialize";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
        super.initialize();
        // SINGLELIC is "0" on the list tab and "1" on the record tab.
        if(app.onListTab())
        	setValue("SINGLELIC", "0");
        else
        	setValue("SINGLELIC", "1");
        
        tamitLogHelper.debugExit(CLASS,METHOD,"");
    }

    synchronized public int execute()
        throws MXException, RemoteException
    {
    	final String METHOD = "execute";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
		// Pending edits of the open record are saved through the app bean before super.execute
		// applies the status change.
		if(!app.onListTab()){
	        AppBean appBean = (AppBean)app.getAppBean();
	        appBean.SAVE();
		}
        tamitLogHelper.debugExit(CLASS,METHOD,"");
        return super.execute();
    } 

}
