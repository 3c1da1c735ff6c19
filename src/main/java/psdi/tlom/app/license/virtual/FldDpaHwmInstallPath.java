/*
 * Field class for an install path that looks up TLOAMVDPASOFTWARE rows and copies five attributes
 * from the chosen row, including softwareid and installpath. When a node id or tloamsoftwareid is
 * set, the lookup list is filtered by a where clause from the owning TAMITDpaHwm. After a lookup
 * the node name is filled from the record's computersystem relationship, and clearing the path
 * clears softwareid.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tlom.app.license.TAMITDpaHwm;
import psdi.util.MXException;

public class FldDpaHwmInstallPath extends MAXTableDomain {

	public FldDpaHwmInstallPath(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("TLOAMVDPASOFTWARE", "");
		String[] keys = { "softwareid", "nodeid", "swname",
				"tloamsoftwareid", "installpath" };
		String[] tokens = { "softwareid", "nodeid", "swname",
				"tloamsoftwareid", "installpath" };
		setLookupKeyMapInOrder(keys, tokens);
	}
	

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		// Resetting to 1=1 first means each early return below gives the unfiltered list, not
		// criteria left over from an earlier call.
		setListCriteria("1=1");
		Mbo mbo = getMboValue().getMbo();
		if (mbo == null)
			return super.getList();

		if (mbo.isZombie())
			return super.getList();
		// Without a node id or a tloamsoftwareid the list is not filtered
		MboValue nodeIDVal = getMboValue("nodeid");
		MboValue tloamsoftwareIDVal = getMboValue("tloamsoftwareid");
		
		if(nodeIDVal.isNull() && tloamsoftwareIDVal.isNull())
			return super.getList();
		
		
		// The cast requires a TAMITDpaHwm owner; a null or empty clause keeps the 1=1 criteria.
		String sql = ((TAMITDpaHwm) mbo).getDpaSoftwareListWhereClause();

		if (sql != null && !sql.isEmpty())
			setListCriteria(sql);

		return super.getList();

	}

	@Override
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		// The mapped attributes are copied first; the node name is then read from only the first
		// row of the computersystem relationship.
		super.setValueFromLookup(sourceMbo, 11L);
		
		Mbo mbo = getMboValue().getMbo();
		if(mbo == null)
			return;
		
		// Takes the node name from the first related computer system
		MboSetRemote compSet = mbo.getMboSet("computersystem");
		MboRemote node = compSet.getMbo(0);
		
		if(node != null)
		{
			mbo.setValue("nodename", node.getString("nodename"), 11L);
		}
	}

	@Override
	public void action() throws MXException, RemoteException {

		if (getMboValue().isNull()) {
			Mbo mbo = getMboValue().getMbo();
			if (mbo == null)
				return;
			mbo.setValueNull("softwareid", 11L);
		}
	}
	
	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		Mbo dpahwm = getMboValue().getMbo();
		MboValue softwareID = getMboValue("softwareid");
		
		if ( softwareID == null)
			return;
		
		// On load, the shown path is read through the tloamvdpasoftware relationship.
		this.getMboValue().setValue(dpahwm.getString("tloamvdpasoftware.installpath").toString(),11L);		
	}
	
}
