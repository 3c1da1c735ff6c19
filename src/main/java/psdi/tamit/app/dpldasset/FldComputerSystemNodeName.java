/*
 * Node name field with two modes, chosen by whether the record's owner is a hardware record of the
 * checked type. For such an owner, the lookup lists every computer system and copies nodeid and
 * nodename, and picking or clearing a node updates the owner's nodeid and softwareid. For any
 * other owner, it looks up and checks by nodename alone.
 */
package psdi.tamit.app.dpldasset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tlom.app.license.TAMITDpaHwmRemote;
import psdi.util.MXException;

public class FldComputerSystemNodeName extends psdi.app.dpldasset.FldComputerSystemNodeName {

	public FldComputerSystemNodeName(MboValue mbv) throws MXException {
		super(mbv);
		MboRemote owner = getMboValue().getMbo().getOwner();
		if (owner != null && owner instanceof TAMITDpaHwmRemote) {
			setRelationship("COMPUTERSYSTEM", "");
			String[] target = { "nodeid", "nodename" };
			String[] source = { "nodeid", "nodename" };
			setLookupKeyMapInOrder(target, source);
		} else {
			setRelationship("COMPUTERSYSTEM", "nodename = :nodename");
			String[] target = { "nodename" };
			String[] source = { "nodename" };
			setLookupKeyMapInOrder(target, source);
		}

	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();

		MboRemote owner = getMboValue().getMbo().getOwner();
		if (owner != null && owner instanceof TAMITDpaHwmRemote) {
			// Clearing the node name also clears the owner's node and software, so no software
			// stays tied to a node that is gone.
			if (getMboValue().isNull()) {
				owner.setValueNull("nodeid", 11L);
				owner.setValueNull("softwareid", 11L);
			}
		}

	}

	@Override
	public void setValueFromLookup(MboRemote sourceMbo)
			throws psdi.util.MXException, java.rmi.RemoteException {
		MboRemote owner = getMboValue().getMbo().getOwner();

		if (owner != null && owner instanceof TAMITDpaHwmRemote) {

			// Software is cleared only when a different node is picked. Example: current nodeid 5
			// and picked nodeid 7 clears softwareid, while picking 5 again keeps it.
			if (!owner.isNull("softwareid")) {
				Long nodeid = getMboValue("nodeid").getLong();
				Long selectedNodeID = sourceMbo.getLong("nodeid");
				if (!nodeid.equals(selectedNodeID)) {
					owner.setValueNull("softwareid", 11L);
				}
			}
			if (!sourceMbo.isNull("nodeid")) {
				owner.setValue("nodeid", sourceMbo.getLong("nodeid"), 11L);

			}
		}

		super.setValueFromLookup(sourceMbo, 11L);
	}

	@Override
	public MboSetRemote getList()
			throws psdi.util.MXException, java.rmi.RemoteException {
		MboRemote owner = getMboValue().getMbo().getOwner();
		if (owner != null && owner instanceof TAMITDpaHwmRemote) {
			// The always-true criteria drops any list filter, so every computer system is offered.
			setListCriteria("1=1");
		}

		return super.getList();
	}
}
