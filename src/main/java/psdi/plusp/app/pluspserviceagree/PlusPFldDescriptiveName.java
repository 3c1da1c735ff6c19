/*
 * Validates a descriptive name against PLUSPAPPLFLD, listing only rows whose object matches the
 * owner's objectname; changing the name empties the record's value.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusPFldDescriptiveName extends MAXTableDomain {

	public PlusPFldDescriptiveName(MboValue mboValue) {
		super(mboValue);
		setRelationship("PLUSPAPPLFLD", "descriptivename=:descriptivename");
		super.setLookupKeyMapInOrder(new String[] {
				"descriptivename"
		}, new String[] {
				"descriptivename"
		});
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		// Clears value after the parent action so the old value does not carry over to the new
		// name.
		getMboValue("value").setValueNull(3L);
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		MboRemote mboRemote = getMboValue().getMbo().getOwner();
		// Without an owner the criteria set earlier are reused unchanged.
		if (mboRemote != null) {
			String objectname = mboRemote.getString("objectname");
			setListCriteria("object='" + SqlFormat.getSQLString(objectname) + "'");
		}
		return super.getList();
	}
}
