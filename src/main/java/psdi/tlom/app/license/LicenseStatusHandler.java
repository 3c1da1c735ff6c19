/*
 * Status handler for a License that performs no authorization check. It writes status and status
 * date only when the internal status really changes. After each status update it makes the license
 * read-only for ACTIVE, through License.setActiveEditibilityFlags.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class LicenseStatusHandler extends StatusHandler
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    
    //set by constructor
	private StatefulMbo parent = null;
	
    public LicenseStatusHandler(StatefulMbo mbo)
    {
        super(mbo);
        // Same object that was passed to the superclass, kept for setValue calls and for the cast
        // in updateMboForStatus.
        parent = mbo;
    }
    
    public void checkStatusChangeAuthorization(String newStatus)
    	throws MXException, RemoteException
    {
    	// no auth check		
    }
    
    public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo)
        throws MXException, RemoteException
    {       
    	String liccurst = parent.getTranslator().toInternalString("TLOAMLICSTATUS", currentStatus); 
    	String licdest = parent.getTranslator().toInternalString("TLOAMLICSTATUS", desiredStatus); 

    	// Both values are compared in internal form, so two external synonyms of one status cause
    	// no write.
    	if(!liccurst.equals(licdest))
    	{
	        parent.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
	    	parent.setValue("statusdate", date, MboConstants.NOACCESSCHECK);
    	}
    }
    
    public void updateMboForStatus(String status)
            throws MXException, RemoteException
    {
    	super.updateMboForStatus(status);
    	boolean readonly = false;
    	// Only the exact value ACTIVE sets read-only; every other status clears it. The cast
    	// requires the parent to be a License.
    	if(status.equals("ACTIVE"))
    	{
    		readonly = true;
    	}
    	
    	((License) parent).setActiveEditibilityFlags(readonly);
    }
}
