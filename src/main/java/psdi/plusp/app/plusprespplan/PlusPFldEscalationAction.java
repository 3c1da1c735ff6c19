/*
 * Escalation action field that, when its record's owner is itself owned by a response plan, lists
 * only GROUP type actions for that owner's object, turns read-only while the plan is active or
 * unsaved, and refuses an action before the plan is saved.
 */
package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.app.escalation.FldEscalationAction;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldEscalationAction extends FldEscalationAction
{
	public PlusPFldEscalationAction(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
		
		owner = getMboValue().getMbo().getOwner();
		
		if (owner != null)
		{
			// From here on, owner holds the grandparent record, which the later checks use.
			owner = owner.getOwner();
			
			if (owner != null && owner.isBasedOn("PLUSPRESPPLAN"))
			{
				//It is owned by PlusPResponsePlan
				isResponsePlanOwned = true;
				
				// Only allow the GROUP action types
				Translate tr = getMboValue().getMbo().getTranslator();
				String typeExVals = tr.toExternalList("ACTIONTYPE", "GROUP");
				
				String objectName = getMboValue().getMbo().getOwner().getString("objectname");
				
				setListCriteria("objectname = '" + SqlFormat.getSQLString(objectName)
								+ "' and type in (" + typeExVals + ")");
			}
		}
	}

	@Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		
		if (isResponsePlanOwned)
			setWritable();
	}
	
	@Override
	public void action() throws MXException, RemoteException
	{
		super.action();
		
		// The base action runs first; the error then rejects the change while the plan is still to
		// be added.
		if (isResponsePlanOwned && owner.toBeAdded())
			throw new MXApplicationException("pluspservprov", "saveBeforeAddActionGroup");
	}
	
	private void setWritable() throws RemoteException, MXException
	{
		PlusPServiceAgreementRemote servAgmt = (PlusPServiceAgreementRemote) owner;
		// The grandparent is cast to the service agreement interface; the read-only flag is set
		// when it is active or still to be added, and cleared otherwise.
		getMboValue().setFlag(MboConstants.READONLY, servAgmt.isActive() || servAgmt.toBeAdded());
	}
	
	private MboRemote owner;
	boolean isResponsePlanOwned = false;
}
