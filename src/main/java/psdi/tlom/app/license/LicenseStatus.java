/*
 * Status history row for a license. It can only be added under a License owner, and it stamps
 * itself with that license's keys, the server date and the current user.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class LicenseStatus extends Mbo implements LicenseStatusRemote
{
    
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    
	/**
	 * Read once while the object is built, after the superclass constructor has run, and used
	 * later by add().
	 */
	private MboRemote owner = getOwner();    
    
    public LicenseStatus(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    public void add()
    	throws MXException, RemoteException
    {
    	super.add();
    	// Adding a row without a License owner fails with the licenseStatusNoAdd message.
    	if(owner == null || !(owner instanceof LicenseRemote))
    		throw new MXApplicationException("LICENSE", LicenseUIConstants.MESG_LICENSESTATUSNOADD);
    	
    	setValue("licensenum", owner.getString("licensenum"), 11L);
    	setValue("orgid", owner.getString("orgid"), 11L);
    	setValue("changedate", MXServer.getMXServer().getDate(), 11L);
    	setValue("changeby", getUserInfo().getUserName(), 11L);
    	
    }
}
