/*
 * Checks that a planned license's software ID belongs to the license chosen on the same row, by
 * looking for a matching TLOAMLICSW entry.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This is the TLOAM-specific implementation for the software ID of a planned license
 */
public class FldWPLicenseTloamSoftwareID extends MboValueAdapter
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public FldWPLicenseTloamSoftwareID( MboValue mbv ) throws MXException
    {
        super( mbv );
    }


    @Override
    public void validate() throws MXException, RemoteException
    {
        super.validate();
        // An empty software ID passes once the inherited validation has run.
        if (getMboValue().isNull()) return;

		MboRemote mbo = getMboValue().getMbo();
		String licensenum = mbo.getString("licensenum");
		// Without a license number, any software ID is accepted.
		if (licensenum != null && !licensenum.equals(""))
		{
			// The software must belong to the selected license
	        MboSetRemote licswSet = mbo.getMboSet("$licswforswid", "tloamlicsw", "licensenum = :licensenum and orgid = :orgid and tloamsoftwareid=:tloamsoftwareid");
	        // The ad hoc relationship matches license number, organization and software ID, so an
	        // empty result means this software is not listed for the license.
	        if (licswSet != null && licswSet.isEmpty())
	        {
	        	throw new MXApplicationException("license", "softwareNotWithLicense");
	        }    
		}
    }    
}
