package psdi.tamit.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.tamit.app.common.TLOAMTamitAndITAssetCondition;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Adds the manage license permission check in front of the parent condition.
 */
public class TLOAMIsManageLicenseCondition extends
		TLOAMTamitAndITAssetCondition
{
	// Class containing the current file
	private static final Class CLASS = psdi.tamit.app.asset.TLOAMIsManageLicenseCondition.class;

	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	public TLOAMIsManageLicenseCondition()
    {
    }
	
	/**
     * Override evaluateCondition to return false when the user lacks the
     * manage license permission, otherwise defer to the parent condition
     */
    public boolean evaluateCondition(MboRemote mbo, Object param)
            throws MXException, RemoteException {
    	final String METHOD = "evaluateCondition";		
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
    	
		// Check condition for manage license permission
        if (mbo != null && !mbo.sigopGranted("TAMITMGLC2"))
        {
            return false;
        }
        
        tamitLogHelper.debugExit(CLASS, METHOD, "");
        return super.evaluateCondition(mbo, param);
    }

}
