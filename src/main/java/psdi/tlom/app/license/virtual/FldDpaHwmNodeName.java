/*
 * Field class for a node name that looks up COMPUTERSYSTEM rows and copies nodeid and nodename.
 * Picking a different node while software is set, or clearing the name, also clears the dependent
 * software id and install path, so they don't stay tied to the old node.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldDpaHwmNodeName extends MAXTableDomain{

	public FldDpaHwmNodeName(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("COMPUTERSYSTEM", "");
		setLookupKeyMapInOrder(new String[] {"nodeid","nodename"},
				new String[] { "nodeid","nodename" });		
	}	
	
	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		Mbo dpahwm = getMboValue().getMbo();
		MboValue nodeid = getMboValue("nodeid");
		
		if ( nodeid == null)
			return;
		
		// On load, the shown name is read through the computersystem relationship.
		this.getMboValue().setValue(dpahwm.getString("computersystem.nodename"), 11L);		
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		// A cleared name empties nodeid, softwareid and installpath together.
		if (getMboValue().isNull()) {
			Mbo mbo = getMboValue().getMbo();
			if (mbo == null)
				return;
			mbo.setValueNull("nodeid", 11L);
			mbo.setValueNull("softwareid", 11L);
			mbo.setValueNull("installpath", 11L);
		}
	}
	
	@Override
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		
		
		// If the node id is changed when the software already been set
		// then we have to make it as null
		if ( !getMboValue("softwareid").isNull() ) {
			Long nodeid = getMboValue("nodeid").getLong();
			Long selectedNodeID = sourceMbo.getLong("nodeid");
			// Example: node 10 is stored with software set and the lookup picks node 12, so
			// softwareid and installpath are nulled; picking 10 again leaves them.
			if ( !nodeid.equals(selectedNodeID) ) {
				this.getMboValue().getMbo().setValueNull("softwareid", 11L);
				this.getMboValue().getMbo().setValueNull("installpath", 11L);
			}
		}
		
		// The super call comes after the comparison because it overwrites nodeid with the selected
		// value.
		super.setValueFromLookup(sourceMbo);
	}
	
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		// The list is not narrowed by any criteria.
		setListCriteria("1=1");
		return super.getList();
	}
	
}
