/*
 * Application bean for license records that puts confirmation checks in front of SAVE and STATUS
 * and starts cost generation. Both checks read the current event's message reply. A negative reply
 * throws the message, a reply of 2 lets the action continue, and any other reply ends with 1.
 * TLOAMGCOST adds a cost input row filled with the license's orgid and licensenum, and it requires
 * at least one allocation.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tlom.app.license.LicenseRemote;
import psdi.tlom.app.license.virtual.LicenseCostInputRemote;
import psdi.tlom.app.license.virtual.LicenseCostInputSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;

public class LicenseAppBean extends AppBean
{
	private static final Class CLASS = LicenseAppBean.class;
	

    public LicenseAppBean()
    {
    }

    public int SAVE()
        throws MXException, RemoteException
    {
        final String METHOD = "SAVE";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
		LicenseRemote license = (LicenseRemote)getMbo();
		// The question is asked only when both capacity conditions hold; otherwise the save goes
		// straight to super.SAVE.
		if(license != null && 
				license.isChangeAvailableCapacity() &&
				license.isTotalIntCapGreaterLicCap()){
			WebClientEvent event = clientSession.getCurrentEvent();
			int msgRet = event.getMessageReturn();
			// Example: the first click has reply -1, so the yes/no/cancel message is thrown. A
			// reply of 2 then reaches super.SAVE, and any other reply returns 1 without saving.
			if(msgRet < 0 )
				throw new MXApplicationYesNoCancelException("totalIntCapGreaterLicCap", "license", "totalIntCapGreaterLicCap");
			else if (msgRet != 2)
				return 1;
		}
		tamitLogHelper.debugExit(CLASS,METHOD,"");
        return super.SAVE();
    }



    public int STATUS()
    	throws MXException, RemoteException
    {
    	final String METHOD = "STATUS";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
		LicenseRemote license = (LicenseRemote)getMbo();
		
		// The same reply pattern is used when canChangeStatusJobWO is false, but with a plain
		// application message. An allowed change returns 2.
		if(license != null && !license.canChangeStatusJobWO()){
			WebClientEvent event = clientSession.getCurrentEvent();
			int msgRet = event.getMessageReturn();
			if(msgRet < 0 )
				throw new MXApplicationException("license","changeStatusJobWO");
			else if (msgRet != 2)
				return 1;
		}
		tamitLogHelper.debugExit(CLASS,METHOD,"");
	    return 2;
    }


    public int TLOAMGCOST()
        throws MXException, RemoteException
    {
    	final String METHOD = "TLOAMGCOST";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
		LicenseRemote license = (LicenseRemote)getMbo();
		LicenseCostInputSetRemote licCostInputSet = (LicenseCostInputSetRemote) license.getMboSet("TLOAMLICCOSTINPUT");
		// addAtEnd appends the new input row as the last row of the TLOAMLICCOSTINPUT set.
		LicenseCostInputRemote licCostInput = (LicenseCostInputRemote) licCostInputSet.addAtEnd();
		
		licCostInput.setValue("orgid", license.getString("orgid"));
		licCostInput.setValue("licensenum", license.getString("licensenum"));
		
		MboSetRemote allocations = (MboSetRemote)license.getMboSet("TLOAMLICINTDIST");
		// Only the first TLOAMLICINTDIST row is read. A null row means there are no allocations,
		// so licHasNoAllocCantGenCosts is thrown.
		MboRemote allocation = (MboRemote) allocations.getMbo(0);
		
		if(allocation==null){
			throw new MXApplicationException("license", "licHasNoAllocCantGenCosts", new Object[0]);
		}

		tamitLogHelper.debugExit(CLASS,METHOD,String.valueOf(2));
        return 2;
    }
}
