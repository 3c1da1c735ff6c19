/*
 * Validates the field against ACTION records and narrows the lookup list using the record three
 * owners up. The criteria are rebuilt in the constructor and before each getList and getMboSet
 * call, so they track that ancestor's current objectname; initValue makes the field required.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.util.MXException;

public class PlusPFldActionGroupMember extends MAXTableDomain {
	public PlusPFldActionGroupMember(MboValue psdimbovalue) throws RemoteException, MXException {
		super(psdimbovalue);
		String attribute = getMboValue().getAttributeName();

		// The relation embeds the bound attribute's own name, so a domain on "member" gives
		// "action =:member".
		setRelationship("ACTION", "action =:" + attribute);
		setErrorMessage("action", "NotValidAction");
		resetListCriteria();
	}

	/**
	 * If an owner level is missing or the top one lacks objectname, the criteria already set stay
	 * unchanged.
	 */
	private void resetListCriteria() throws RemoteException, MXException {
		MboRemote owner = getMboValue().getMbo().getOwner();
		if (owner != null) {
			owner = owner.getOwner();
			if (owner != null) {
				owner = owner.getOwner();
				if (owner != null) {
					MboSetInfo msi = owner.getThisMboSet().getMboSetInfo();
					if (msi.getAttribute("objectname") != null) {
						Translate translate = getMboValue().getMbo().getTranslator();
						// External values mapped to the internal GROUP value, ready to place
						// inside NOT IN.
						String s1 = translate.toExternalList("ACTIONTYPE", "GROUP");
						String objectname = owner.getString("objectname");
						setListCriteria("type not in(" + s1 + ") and objectname in ('" + SqlFormat.getSQLString(objectname) + "')");
					}
				}
			}
		}
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		resetListCriteria();
		return super.getList();
	}

	@Override
	public MboSetRemote getMboSet() throws MXException, RemoteException {
		resetListCriteria();
		return super.getMboSet();
	}

	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		getMboValue().setFlag(MboConstants.REQUIRED, true);
	}
}
