/*
 * Links a planned license's license number to the TLOAMLICENSE row with the same number and
 * organization; on a normal record the lookup lists only licenses whose status maps to ACTIVE.
 * Setting the number copies the software ID of the license's first software entry onto the row.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * This is the TLOAM-specific implementation for the license number of a planned license
 */
public class FldWPLicenseLicenseNum extends MAXTableDomain
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	private String activeCrit = "";

    public FldWPLicenseLicenseNum(MboValue mbv) throws MXException
    {
        super(mbv);

        String thisAttr = getMboValue().getAttributeName();

		setRelationship("tloamlicense",
		        "licensenum = :" + thisAttr + " and " + "orgid" + " = :" +"orgid");

    	Mbo mbo = getMboValue().getMbo();
    	String activeStatuses = getTranslator().toExternalList("TLOAMLICSTATUS", "ACTIVE", mbo);

    	// The external values of every status whose internal value is ACTIVE become the SQL
    	// in-list.
    	activeCrit = "tloamlicense.status in (" + activeStatuses + ")";
		if (!mbo.isZombie())
		{
			setListCriteria(activeCrit);		
		}
    	
        // Choosing a license in the lookup copies both its orgid and its licensenum into this row.
        setLookupKeyMapInOrder(new String[] { "orgid", thisAttr }, new String[] {"orgid", "licensenum" });
        setErrorMessage("license", "needActiveLicense");
    }

    public void action() throws MXException, RemoteException
    {
    	super.action();
    	
    	MboRemote mbo = getMboValue().getMbo();
    	// Software entries reached through the license relationship; when the license has none,
    	// tloamsoftwareid is left as it was.
    	Vector<MboRemote> swMbos = mbo.getMboDataSet("tloamlicense.tloamlicsw");
    	if (swMbos.isEmpty())
    	{
    		return;
    	}
    	
    	// We will pick the first software of the license
    	Long swId = swMbos.get(0).getLong("tloamsoftwareid");
    	// The software ID is copied only when it is not null.
    	if (swId != null)
    	{
    		mbo.setValue("tloamsoftwareid", swId.longValue());
    	}
    }    
}
