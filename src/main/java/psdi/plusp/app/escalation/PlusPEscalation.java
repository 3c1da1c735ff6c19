/*
 * An escalation record that tags itself with a source app (PLUSPRESP, SLA or ESCALATION) from its
 * owner's type when added. It uses that tag and the pluspondemand flag to decide whether it may be
 * deleted or made external, and whether its cron task instance is switched on.
 * activateCronTaskInstance creates the ESCALATION cron task instance when none exists, copies the
 * schedule and description into it, and saves it with a TXNORIGIN marker.
 */
package psdi.plusp.app.escalation;

import java.rmi.RemoteException;

import psdi.app.escalation.Escalation;
import psdi.app.escalation.EscalationRemote;
import psdi.app.system.CrontaskDefRemote;
import psdi.app.system.CrontaskDefSetRemote;
import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskInstanceSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.plusprespplan.PlusPResponsePlanRemote;
import psdi.plusp.app.sla.PlusPSLAEventListener;
import psdi.plusp.app.sla.PlusPSLARemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPEscalation extends Escalation implements PlusPEscalationRemote {

	public PlusPEscalation(MboSet ms) throws RemoteException 
	{
		super(ms);
	}
	
	public void delete(long accessModifier) throws MXException, RemoteException {
		
		// toBeDeleted means a parent is already deleting this record, so the access check and base
		// delete are skipped.
		if(toBeDeleted())
		{
			//called from a parent object , so do nothing.
			return;
		}
		if (isZombie()) 
		{
			return;
	    } else 
	    {
	        checkMethodAccess("delete", accessModifier);
	        super.delete(accessModifier);
		}
	}
	
	public void add() throws RemoteException, MXException
	{		
		if(getOwner() instanceof PlusPResponsePlanRemote)
		{
			this.setValue("pluspsourceapp","PLUSPRESP");
			this.setValue("pluspondemand",true);
		}
		else if( getOwner() instanceof PlusPSLARemote )
		{
			this.setValue("pluspsourceapp","SLA" );
			// Only the SLA path sets pluspondemand with flags 10L.
			this.setValue("pluspondemand",false,10L);
		}
		else if( getOwner() instanceof EscalationRemote )
		{
			this.setValue("pluspsourceapp","ESCALATION");
			this.setValue("pluspondemand",false);
		}
		super.add();
	}

	public void externalEscalation() throws MXException, RemoteException {
		// Any source other than ESCALATION can be made external: it becomes undeletable, inactive,
		// and releases the read-only lock on active.
		if( !this.getString("pluspsourceapp").equals("ESCALATION") ) {
			setFlag(MboConstants.NODELETE,true);
			setValue("active",false,11L);	
			this.setReleaseActiveReadOnly();
		} else {
			throw new MXApplicationException("pluspescalation", "notExternal");
		}
	}

	@Override
	public boolean isEscalationActive() throws MXException, RemoteException {
		// A null active value counts as inactive rather than being passed to the base check.
		if( isNull("active") )
			return false;
		else
			return super.isEscalationActive();
	}

	@Override
	public void canDelete() throws MXException , RemoteException {
		String KPI = null;
		
		MboRemote ownerSla = null;
		// checkEscalations runs unless the direct owner is SLA-based; whatever the owner, an
		// on-demand escalation cannot be deleted.
		if(getOwner() != null)
		{
			ownerSla = getOwner();
			if( !ownerSla.isBasedOn("SLA") )
			{
				PlusPSLAEventListener.checkEscalations(this);
			}
		}
		else
		{
			PlusPSLAEventListener.checkEscalations(this);
		}
		
		if( !this.isNull("pluspondemand") && this.getBoolean("pluspondemand") )
		{
			throw new MXApplicationException("pluspescalation", "cantDeleteNotExternal");
		}
		
	}
	
	public void activateCronTaskInstance() throws RemoteException, MXException
	{
		
		if(!isCronCreated())
		{
			createCronTaskInstance(getCronTaskInstance());
			// The instance name is set after creation, so the lookup below filters on the new name
			// ESC plus the escalation value.
			this.setValue("INSTANCENAME", "ESC" + this.getString("escalation"));
	    }
		
		CrontaskInstanceSetRemote cronTaskInstanceSet = getCronTaskInstance();
	    CrontaskInstanceRemote cronTaskInstance = (CrontaskInstanceRemote)cronTaskInstanceSet.getMbo(0);
	    
	    // On-demand escalations leave the cron instance's active flag untouched; others are
	    // activated.
	    if(this.isNull("pluspondemand") || !this.getBoolean("pluspondemand")){
	    	 cronTaskInstance.setValue("active", true, MboConstants.NOACCESSCHECK);
	    }
	    cronTaskInstance.setValue("SCHEDULE", this.getString("schedule"), MboConstants.NOACCESSCHECK);
	    cronTaskInstance.setValue("description", this.getString("description"), MboConstants.NOACCESSCHECK);
	    
	    // The TXNORIGIN value ESCALATIONAPP is put on the transaction before the save.
	    cronTaskInstanceSet.getMXTransaction().put("TXNORIGIN", "ESCALATIONAPP");
	    
	    cronTaskInstanceSet.save();
	      
	
	}
	
	/**
	 * Finds the CRONTASKDEF named ESCALATION, then filters its CRONTASKINSTANCE relation by this
	 * record's instancename; the first definition row is assumed to exist.
	 */
	private CrontaskInstanceSetRemote  getCronTaskInstance() throws RemoteException, MXException
	{
		SqlFormat sqlFormat = new SqlFormat("crontaskname = :1");
		sqlFormat.setObject(1,"CRONTASKDEF", "crontaskname", "ESCALATION");
		CrontaskDefSetRemote crondefset = (CrontaskDefSetRemote)getMboServer().getMboSet("CRONTASKDEF", getUserInfo());
        crondefset.setWhere(sqlFormat.format());
        crondefset.reset();
        
        SqlFormat sqlFormat1 = new SqlFormat("crontaskname = :1 and instancename = :2");
        sqlFormat1.setObject(1, "CRONTASKINSTANCE", "crontaskname", "ESCALATION");
        sqlFormat1.setObject(2, "CRONTASKINSTANCE", "instancename", this.getString("instancename"));
        
        CrontaskDefRemote crondef = (CrontaskDefRemote) crondefset.getMbo(0);
        CrontaskInstanceSetRemote cronTaskInstSet = (CrontaskInstanceSetRemote)crondef.getMboSet("CRONTASKINSTANCE");
        cronTaskInstSet.setWhere(sqlFormat1.format());
        cronTaskInstSet.reset();
        
        return cronTaskInstSet;
	}
	
}
