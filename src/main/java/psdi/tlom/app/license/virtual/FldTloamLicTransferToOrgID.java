/*
 * Organization field on license transfer records that keeps the owning license's own organization
 * out of both validation and the lookup list. When the organization changes, the record's company
 * is cleared if no company with that id exists in the new organization. For TLOAMLICTRANSTO
 * records, the chosen organization is also passed to setAytoKey.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.app.site.FldOrganizationID;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Domain that limits the domain values to organizations other than the one of the owning license
 */
public class FldTloamLicTransferToOrgID extends FldOrganizationID {
	static final String COPYRIGHT=CopyRight.COPYRIGHT;
    private static final Class CLASS = FldTloamLicTransferToOrgID.class;

    /**
     * The owner is the license, and its orgid is written into the clause, so a license in org A
     * gives "orgid not in ('A')". A RemoteException is only logged, and only when error logging is
     * on, so construction then goes on without the restriction.
     */
    public FldTloamLicTransferToOrgID(MboValue mbv) throws MXException {
        super(mbv);
        final String METHOD = "FldTloamLicTransferToOrgID";
		
        try {
            MboRemote license = getMboValue().getMbo().getOwner();
            String sql = "orgid not in ('"+license.getString("orgid")+"')"; 
            setRelationship("ORGANIZATION", sql);
            setListCriteria(sql);        
        } catch (RemoteException error) {
            if (tamitLogHelper.isErrorEnabled()) {
                tamitLogHelper.errorNote(CLASS, METHOD, "FldTloamLicTransferToOrgID::constructor() - fail to set relationship" + error.getLocalizedMessage());
                tamitLogHelper.logException(CLASS, METHOD, error);
            }
        }
    }    

    /**
     * Clears read-only on the value each time it is initialized, and does not call the inherited
     * initValue.
     */
    public void initValue() throws MXException, RemoteException {
        MboValue acc = getMboValue();
		acc.setReadOnly(false);		
    }
       
    public void action() throws MXException, RemoteException {
        super.action();
        Mbo owner = getMboValue().getMbo();
        String companyAttr = null;
        // The object type picks the company attribute: FROMCOMPANY for TLOAMLICTRANSFROM and
        // TOCOMPANY for TLOAMLICTRANSTO. Any other object skips the company check.
        if (owner.isBasedOn("TLOAMLICTRANSFROM")) {
            companyAttr = "FROMCOMPANY";
        } else if (owner.isBasedOn("TLOAMLICTRANSTO")) {
            companyAttr = "TOCOMPANY";
        }
        String org = getMboValue().getString();
        // clear the company if it does not exist in the chosen organization
        if (companyAttr != null && !getMboValue().isNull()) {
            // The values are bound as typed companies attributes. A count of zero means the
            // company is not in this organization, so it is cleared. The finally block closes the
            // set even when the query fails.
            SqlFormat sf = new SqlFormat("company=:1 and orgid=:2");
            sf.setObject(1, "companies", "company", owner.getString(companyAttr));
            sf.setObject(2, "companies", "orgid", org);
            MboSetRemote vendors = MXServer.getMXServer().getMboSet("companies", owner.getUserInfo());
            try {
                vendors.setUserWhere(sf.format());
                if (vendors.count() <= 0) {
                    owner.setValueNull(companyAttr);
                }
            } finally {
                vendors.close();
            }
        }
        // This runs for every TLOAMLICTRANSTO owner, including when the company check was skipped
        // because the value was null.
        if (owner.isBasedOn("TLOAMLICTRANSTO")) {
        	((TloamLicTransToRemote)owner).setAytoKey(org);        
        }
    }
}
