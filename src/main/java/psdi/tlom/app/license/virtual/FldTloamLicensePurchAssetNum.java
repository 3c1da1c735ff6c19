/*
 * Asset number field on a license purchase, checked against ASSET by assetnum and siteid. The
 * lookup hides assets in decommissioned statuses and copies siteid and assetnum back to the
 * record. Opening the list before a site is entered raises license/pleaseEnterSite.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldTloamLicensePurchAssetNum extends MAXTableDomain {
	static final String COPYRIGHT=CopyRight.COPYRIGHT;	
	public FldTloamLicensePurchAssetNum(MboValue mbv) throws MXException , RemoteException {
		super(mbv);
		
        Mbo mbo = getMboValue().getMbo();
        
        setRelationship("ASSET", "assetnum = :assetnum and siteid = :siteid");
        // The statuses are every external value mapped to DECOMMISSIONED for the record's site and
        // organization, formatted for the in-clause. They are resolved once, at construction.
        String colValue = getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED", mbo.getString("siteid"), mbo.getString("orgid"));
        setListCriteria("status not in ("+colValue+")");
        
        String[] target = {"siteid","assetnum"};
        String[] source = {"siteid","assetnum"};
        setLookupKeyMapInOrder(target, source);
	}
	
    public MboSetRemote getList() throws MXException, RemoteException {
        if(getMboValue("siteid").isNull())
            throw new MXApplicationException("license", "pleaseEnterSite");
        else
            return super.getList();
    }	
}
