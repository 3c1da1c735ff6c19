/*
 * Related SLA record that, when added, fills its parent or child SLA number from the owning SLA,
 * and that leaves RELATEDSLAID out when fields are copied.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.app.sla.RelatedSLA;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class PlusPRelatedSLA extends RelatedSLA implements
		PlusPRelatedSLARemote {

	public PlusPRelatedSLA(MboSet mbo) throws MXException, RemoteException {
		super(mbo);
	}

	/**
	 * 根据关系将所有者SLA设为父SLA或子SLA
	 */
	@Override
	public void add() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		// Example: if the set's relationship contains "parentslanum", an owner with sanum S1 gives
		// parentslanum=S1; any other relationship puts S1 in childslanum.
		if(this.getThisMboSet().getRelationship().indexOf("parentslanum") != -1)
			setValue("parentslanum", owner.getString("sanum"),11L);//	父SLA
		else
			setValue("childslanum", owner.getString("sanum"),11L);//子SLA
	}

	@Override
	protected boolean skipCopyField(MboValueInfo mvi)
			throws RemoteException, MXException {
		// A copied record never takes the source's RELATEDSLAID; the base class decides every
		// other field.
		if (mvi.getAttributeName().equalsIgnoreCase("RELATEDSLAID"))
			return true;
		return super.skipCopyField(mvi);
	}

}
