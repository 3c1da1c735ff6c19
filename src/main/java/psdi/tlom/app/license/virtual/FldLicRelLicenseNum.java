/*
 * Field class for the license number of a related-license row. It looks up TLOAMLICENSE by this
 * attribute's own value and copies licensenum, and the license id into CHILDLICID. The lookup list
 * leaves out the owning license. Choosing a license already registered under the owner throws
 * licRelalreadyExisted, and clearing the number clears CHILDLICID during validation.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.License;
import psdi.tlom.app.license.LicenseRelatedRemote;
import psdi.tlom.app.license.LicenseRelatedSetRemote;
import psdi.tlom.app.license.LicenseRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldLicRelLicenseNum extends MAXTableDomain 
{

	static final String COPYRIGHT =  CopyRight.COPYRIGHT;
	
	public FldLicRelLicenseNum(MboValue mbv) throws MXException {
		super(mbv);

		String thisAttr = getMboValue().getAttributeName();
		// The attribute name is read at run time, so the relationship binds to whichever attribute
		// this class is attached to.
		setRelationship("TLOAMLICENSE", "licensenum = :" + thisAttr);
		String[] keys = { "licensenum", "CHILDLICID"};
		String[] tokens = { "licensenum", "tloamlicenseid"}; 
		
		setLookupKeyMapInOrder( keys, tokens );
	}
	
	@Override
	public void initValue() throws MXException, RemoteException {
		MboValue licensenum = getMboValue();
		// On load, the number is read through the TLOAMLICENSE relationship.
		licensenum.setValue(licensenum.getMbo().getString("TLOAMLICENSE.licensenum"), 11L);
	}
	
	
	
	@Override
	public void validate() throws MXException, RemoteException {
		// A blank number clears CHILDLICID before the table-domain check, so the row doesn't keep
		// pointing at the previous license.
		if ( getMboValue().isNull())
			getMboValue().getMbo().setValueNull("CHILDLICID", 18L);
		
		super.validate();
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		Mbo mbo = (Mbo)getMboValue().getMbo();
		if ( mbo == null )
			return super.getList();
		else if ( mbo.isZombie() )
			return super.getList();
		MboRemote ownerMbo = mbo.getOwner();
		// Only a License owner narrows the list; any other owner gets the list unfiltered.
		if ( ownerMbo != null && ownerMbo instanceof License ) {
			SqlFormat sqf = new SqlFormat("tloamlicenseid != :0");			
			// SqlFormat binds the owner's id with the attribute's type instead of concatenating
			// it; for example, owner id 42 yields tloamlicenseid != 42.
			sqf.setObject( 0, "tloamlicense", "tloamlicenseid", ownerMbo.getString("tloamlicenseid") );
			String sql =  sqf.format();
			// Leaves the owner license out of the lookup list
			setListCriteria(sql);
				return super.getList();
		}
			
		return super.getList();
	}

	@Override
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		// We are not allowed to register already registered child id.
		// - Throw an exception
		MboRemote mbo = getMboValue().getMbo();
		// The chosen license's tloamlicenseid is the value passed to isRelLicenseExisted.
		long licenseNum = sourceMbo.getLong("tloamlicenseid");

		// The duplicate check runs only when this row is a LicenseRelatedRemote owned by a
		// LicenseRemote; otherwise the values are copied with no check.
		if (mbo instanceof LicenseRelatedRemote) {
			MboRemote license = mbo.getOwner();
			if (license instanceof LicenseRemote) {
				LicenseRelatedSetRemote licswSet = (LicenseRelatedSetRemote) license
						.getMboSet("TLOAMLICREL");
				// Searches the owner's TLOAMLICREL set, so a duplicate is rejected before any
				// value is copied.
				if (licswSet.isRelLicenseExisted(licenseNum)) {
					Object params[] = { sourceMbo.getString("licensenum") };
					
					// With bidirectional text enabled, the number is formatted for the user's
					// language for the message.
					if ( BidiUtils.isBidiEnabled() ) {
						params[0] = (String)BidiUtils.buildAndPush(sourceMbo.getName(), "licensenum", (String)params[0], 
								sourceMbo.getUserInfo().getLangCode() );
					}
					throw new MXApplicationException("LICENSE",
							"licRelalreadyExisted", params);
				}
			}
		}

		super.setValueFromLookup(sourceMbo);
	}


}
