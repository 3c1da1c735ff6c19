package psdi.tloam.app.common.purchasing;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPurLicenseNum extends MAXTableDomain
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
    /**
     * Constructor.
     * @throws MXException
     */
    public FldPurLicenseNum(MboValue mbv) throws MXException
    {
        super(mbv);
        
        String thisAttr = getMboValue().getAttributeName();
        // The lookup matches on the license number in this attribute and on the line's
        // organization, so the same number in another organization is never matched.
        setRelationship("tloamlicense", "licensenum" + " = :" + thisAttr + " and "  + "orgid" + " = :" + "orgid");
        
        // Exclude cancelled and expired licenses from the list
        Mbo mbo = (Mbo)getMboValue().getMbo();
        String cancelledAndExpiredStatuses = getTranslator().toExternalList("TLOAMLICSTATUS", "CANCELLED", mbo);
        if ( cancelledAndExpiredStatuses != null )
        	cancelledAndExpiredStatuses = cancelledAndExpiredStatuses + "," + getTranslator().toExternalList("TLOAMLICSTATUS", "EXPIRED", mbo);
        else
        	cancelledAndExpiredStatuses = getTranslator().toExternalList("TLOAMLICSTATUS", "EXPIRED", mbo);
        
        // This criterion is kept in a field so that validate can put it back, because getList
        // replaces the list criteria with an item-specific query.
        notCancelledorExpCrit = "tloamlicense.status not in (" + cancelledAndExpiredStatuses + ")";
        
        // For a zombie mbo the criterion is built but not applied.
        if ( !mbo.isZombie() )
        	setListCriteria( notCancelledorExpCrit );
        
        // set up attribute map
        String[] target = {"tloamlicensenum"};
        String[] source = {"licensenum"};
        setLookupKeyMapInOrder(target, source);
    }
    
    /**
     * Set the gldebitacct based on the license.
     * 
     * @throws MXException
     * @throws RemoteException
     *             Included so any implementation that throws
     *             RemoteException can be used
     */
    public void action() throws MXException, RemoteException
    {
        super.action();
        // Use the base mbo name, not the mbo name
        String baseMboName = PurchasingMethods.getBaseMboName(getMboValue().getMbo());
        // The general ledger account default applies only to PO and PR lines; other owners such as
        // receipts return here.
        if (!baseMboName.equals("POLINE") && 
                !baseMboName.equals("PRLINE"))
            return;
        
        // Get MBOs
        MboRemote mbo = (MboRemote) getMboValue().getMbo();
        
        // If GLdebitacct already set, done
        if (!mbo.isNull("gldebitacct"))
            return;
        
        // If it is not filled in, use the value from the license
        MboSetRemote msr = mbo.getMboSet("TLOAMLICENSE");
        if (!msr.isEmpty())
        {
            String gl = msr.getMbo(0).getString(
                    "glaccount");
            // An empty account on the license is not copied, so it cannot blank the line.
            if (gl != null && !gl.equals(""))
            {
                mbo.setValue("gldebitacct", gl);
            }
        }
    }

	public void validate() throws MXException, RemoteException
	{
		// An empty license number is allowed and skips every check.
		if (getMboValue().isNull()) return;
		MboRemote popo = getMboValue().getMbo();
		MboSetRemote licSet = popo.getMboSet("TLOAMLICENSE");
		if (licSet.isEmpty())
			throw new MXApplicationException("license","licenseNumMissing");
		String orgId;
		MboRemote lic = licSet.getMbo(0);
		// The status is translated to its internal value so the check works for any synonym of
		// cancelled or expired.
		String licStatus = getTranslator().toInternalString("TLOAMLICSTATUS", lic.getString("status"));
		if(licStatus.equalsIgnoreCase("CANCELLED") || licStatus.equalsIgnoreCase("EXPIRED")) {
			throw new MXApplicationException("license","licCancelledOrExpired");
		}
		orgId = lic.getString("orgid");
		// The relationship already filters on orgid; this check gives a specific error if the
		// license still belongs to another organization.
		if(!orgId.equals(getMboValue().getMbo().getString("orgid"))) {
			throw new MXApplicationException("license", "differentOrg");
		}
		// Validate only against licenses that are not cancelled or expired
		this.setListCriteria( this.notCancelledorExpCrit );
		super.validate();
	}

    /**
     * Returns the list of all licenses with same orgid and itemnum as
     * purLine/prLine specified
     * 
     * @throws MXException
     * @throws RemoteException
     *             Included so any implementation that throws
     *             RemoteException can be used
     * @return A MboSet with all valid licenses for the same orgid
     */
    public MboSetRemote getList() throws MXException, RemoteException {

        MboRemote mbo = getMboValue().getMbo();
        // The list is fetched before the criteria are changed below, so the new item-specific
        // criteria take effect on the next lookup.
        MboSetRemote licenseSet = super.getList();
        
        if (!mbo.isZombie()) {             
            String cancelledAndExpiredStatuses = getTranslator().toExternalList("TLOAMLICSTATUS", "CANCELLED", mbo);
            if ( cancelledAndExpiredStatuses != null )
            	cancelledAndExpiredStatuses = cancelledAndExpiredStatuses + "," + getTranslator().toExternalList("TLOAMLICSTATUS", "EXPIRED", mbo);
            else
            	cancelledAndExpiredStatuses = getTranslator().toExternalList("TLOAMLICSTATUS", "EXPIRED", mbo);
            
            SqlFormat sqlf = new SqlFormat(
                    mbo,
                    (" tloamlicenseid in (select tloamlicenseid from tloamlicense " +
                    "inner join tloamlicsw on tloamlicense.orgid = tloamlicsw.orgid " +
                    "and tloamlicense.licensenum = tloamlicsw.licensenum " +
                    "inner join item on tloamlicsw.tloamsoftwareid = item.tloamsoftwareid " +
                    "where tloamlicense.orgid = :1 and item.itemnum = :2 and item.itemsetid = :3 " +
                    "and tloamlicense.status not in (%1) )").replaceFirst("%1", cancelledAndExpiredStatuses));


            // Use the base mbo name
            String mboName = PurchasingMethods.getBaseMboName(mbo);
            sqlf.setObject(1, mboName, "orgid", mbo.getString("orgid"));
            sqlf.setObject(2, mboName, "itemnum", mbo.getString("itemnum"));
            sqlf.setObject(3, mboName, "itemsetid", mbo.getString("itemsetid"));

            // This limits the lookup to licenses of the line's organization that are linked to its
            // software item and are neither cancelled nor expired.
            setListCriteria(sqlf.format());
        }                                    

        return licenseSet;
    }
    
    private String notCancelledorExpCrit = "";
    
}
