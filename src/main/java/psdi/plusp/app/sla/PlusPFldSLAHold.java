/*
 * Field class for the SLA hold flag. init makes it editable only under the conditions given in its
 * comment, and action has PlusPSLAUtil recompute the SLA hold escalation condition for the record.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXException;

public class PlusPFldSLAHold extends MboValueAdapter 
{	
	public PlusPFldSLAHold(MboValue mbv) throws RemoteException, MXException { super(mbv);	}
	public void init() throws MXException, RemoteException 
	{		
		super.init();
		String status = getMboValue().getMbo().getString("status");
		// The status is turned into its internal SLASTATUS value, so a synonym of ACTIVE is also
		// caught.
		String slaStatus = getTranslator().toInternalString("SLASTATUS", status);
		String objectName = getMboValue().getMbo().getString("objectname");
		boolean bl = false;
		// For any other object name the variable is never read, bl stays false, and the field ends
		// up read-only.
		if("SR".equals(objectName)||"INCIDENT".equals(objectName)||"PROBLEM".equals(objectName))
		{
			MaxVarService varService = (MaxVarService)MXServer.getMXServer().lookup("MAXVARS");
			bl = varService.getBoolean("SLA_HOLD", "");
		}
		// The field is editable only when the SLA is not active, the SLA_HOLD variable is true,
		// and the object is SR, INCIDENT or PROBLEM; otherwise READONLY is set.
		if(!"ACTIVE".equalsIgnoreCase(slaStatus)){
			// This reads SLA_HOLD again; because bl already holds the same value for the three
			// listed objects, the result depends on bl and the status alone.
			if(((MaxVarService)MXServer.getMXServer().lookup("MAXVARS")).getBoolean("SLA_HOLD", "")&&bl){
				getMboValue().setFlag(MboConstants.READONLY,false);
			}
			else
				getMboValue().setFlag(MboConstants.READONLY,true);
			
		}else
			getMboValue().setFlag(MboConstants.READONLY,true);
	}
	

	@Override
	public void action() throws MXException, RemoteException {		
		super.action();
		// Runs after the base action so the escalation condition is computed from the hold value
		// just set.
		PlusPSLAUtil.setSLAHoldEscalationCondition(getMboValue().getMbo(), null);
	}

}
