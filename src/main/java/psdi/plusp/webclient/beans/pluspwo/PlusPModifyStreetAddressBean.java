/*
 * Backs a dialog that edits the structured street address fields of the parent record. initialize
 * reads the STRADDRDETAIL setting for the parent's ORGID from the MAXVARS service. When that
 * setting equals NODETAIL, ignoring case, it throws structuredFormatNotAllowed, so the set is
 * never returned for such organizations. A null setting passes. Cancelling first runs the base
 * cancel, then resets the six STADDR fields on the parent to their database values.
 */
package psdi.plusp.webclient.beans.pluspwo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusPModifyStreetAddressBean extends DataBean 
{
	/**
	 * Initializes the bean, then returns its set.  
	 */
	@Override
    public MboSetRemote getMboSet()
        throws MXException, RemoteException 
    {
        // Because initialize runs on every call, the base initialization and the organization
        // check repeat each time the set is requested.
        initialize();
        return super.getMboSet();
    }
	  
	@Override
    protected void initialize()
        throws MXException, RemoteException 
    {
		super.initialize();
		MaxVarServiceRemote mvsr = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
		
		// The structured address format is refused when the organization is set to NODETAIL
		String orgid = parent.getMbo().getString("ORGID");
		String str = mvsr.getString("STRADDRDETAIL", orgid);
		if ((str != null) && (str.equalsIgnoreCase("NODETAIL"))) {
			throw new MXApplicationException("pluspserviceaddress", "structuredFormatNotAllowed");
		}
	}	
	
	@Override
    public int cancelDialog()
        throws MXException, RemoteException
    {

		int retVal = super.cancelDialog();

        MboRemote mbo = parent.getMbo();
		mbo.setValue("STADDRNUMBER", (String) mbo.getDatabaseValue("STADDRNUMBER"));
		mbo.setValue("STADDRDIRPRFX", (String) mbo.getDatabaseValue("STADDRDIRPRFX"));
		mbo.setValue("STADDRSTREET", (String) mbo.getDatabaseValue("STADDRSTREET"));
		mbo.setValue("STADDRSTTYPE", (String) mbo.getDatabaseValue("STADDRSTTYPE"));
		mbo.setValue("STADDRDIRSFX", (String) mbo.getDatabaseValue("STADDRDIRSFX"));
		mbo.setValue("STADDRUNITNUM", (String) mbo.getDatabaseValue("STADDRUNITNUM"));

        return retVal;
    }

}
