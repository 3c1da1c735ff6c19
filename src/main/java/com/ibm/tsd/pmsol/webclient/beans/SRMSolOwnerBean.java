/*
 * Backs a dialog that lists persons so one can be picked as owner. The list is filtered by person
 * group and limited to persons whose status has the ACTIVE synonym value. setupBean defaults the
 * group QBE to the owner record's ownergroup. REFRESHLIST stores the group in qbeOwnerGroup, which
 * getMboSetRemote applies on each fetch. selectrecord writes the chosen personid to the owner
 * record: the owner field for non-solutions, applyOwner on the selected or all result rows on the
 * list tab, or applyOwner on the current solution otherwise.
 */
package com.ibm.tsd.pmsol.webclient.beans;

import com.ibm.tsd.pmsol.app.PmSolutionRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class SRMSolOwnerBean extends DataBean  
{
	/**
	 * Set only by REFRESHLIST and read by getMboSetRemote as the persongroup QBE.
	 */
	private String qbeOwnerGroup;
	private TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private static final Class<SRMSolOwnerBean> CLASSNAME = SRMSolOwnerBean.class;

	@Override
	public void setupBean(WebClientSession wcs)
	{
		final String METHOD = "setupBean";
		if (comLogger.isDebugEnabled()){
			comLogger.debugEntry(CLASSNAME, METHOD); 
		}
		super.setupBean(wcs);
		try
		{
			// A failure to read ownergroup is only traced, and the dialog then opens without a
			// default group filter.
			String ownerGroup = getOwnerMbo().getString("ownergroup");
			setDefaultQbe("persongroup", ownerGroup);
		}
		catch (RemoteException e)
		{
			if (comLogger.isDebugEnabled()){
				comLogger.debugEntry(CLASSNAME, METHOD, "Unable to retrieve ownergroup from underlying mbo. Operation will proceed, but the dialog will not filter by the underlying mbo bean");
			}
		}
		catch (MXException e)
		{
			if (comLogger.isDebugEnabled()){
				comLogger.debugEntry(CLASSNAME, METHOD, "Unable to retrieve ownergroup from underlying mbo. Operation will proceed, but the dialog will not filter by the underlying mbo bean");
			}
		}
	}

	@Override
	protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
		final String METHOD = "getMboSetRemote";
		if (comLogger.isDebugEnabled()){
			comLogger.debugEntry(CLASSNAME, METHOD); 
		}
		MboSetRemote personset = super.getMboSetRemote();
		// A null set is returned without filters or reset.
		if (personset == null) 		 
			return personset;
			
		personset.setQbe("persongroup", qbeOwnerGroup);

		// only active persons
		String rel = personset.getRelationship();  
		// The active-status clause is ANDed onto an existing relationship where clause, or used
		// alone when there is none. It accepts any PERSONSTATUS value whose maxvalue is ACTIVE.
		if (rel != null && !rel.equals("")) 
			rel += " and  status in (select value from synonymdomain where domainid='PERSONSTATUS' and maxvalue = 'ACTIVE')";
		else  
			rel = "status in (select value from synonymdomain where domainid='PERSONSTATUS' and maxvalue = 'ACTIVE')";
		StringBuffer additionalWhere = new StringBuffer(rel);
		personset.setUserWhere(additionalWhere.toString());
		
		// Reset after the QBE and where clause are set so the next fetch applies both.
		personset.reset();
		return personset;
    }


    @Override
    public int selectrecord()
        throws MXException, RemoteException
    {
		final String METHOD = "selectrecord";
		if (comLogger.isDebugEnabled()){
			comLogger.debugEntry(CLASSNAME, METHOD);
		}
		// Without an owner record nothing is applied and the dialog stays open; 1 is returned
		// either way.
		MboRemote mbo = getOwnerMbo();
		if (mbo != null){
			applySelectOwner(mbo);
			WebClientEvent closeEvt = new WebClientEvent("dialogok", app.getCurrentPageId(), null, clientSession);
			WebClientRuntime.sendEvent(closeEvt);
		}
		
		return 1;
    }
    
	private MboRemote getOwnerMbo()
	    throws MXException, RemoteException
	{
		final String METHOD = "getOwnerMbo";
		if (comLogger.isDebugEnabled()){
			comLogger.debugEntry(CLASSNAME, METHOD);
		}
		// The "owner" data bean's current record is preferred; otherwise the app bean's record, or
		// its zombie, is used.
		DataBean ownerBean = app.getDataBean("owner");
		MboRemote mbo = null;
		if (ownerBean != null)
		{
			mbo = ownerBean.getMbo(); 
		}
		if (mbo == null)
		{
			DataBean appBean = app.getAppBean();
			mbo = appBean.getMboOrZombie();
		}
		return mbo;
	}
	 
    private void applySelectOwner(MboRemote mbo) throws MXException, RemoteException
    {
		final String METHOD = "applySelectOwner";
		if (comLogger.isDebugEnabled()){
			comLogger.debugEntry(CLASSNAME, METHOD);
		}
		WebClientEvent event = app.getWebClientSession().getCurrentEvent();  

		// The event's row indexes this dialog's person list, and getMbo(row) supplies the chosen
		// personid.
		int row = getRowIndexFromEvent(event); 
		
		ResultsBean resultsBean = app.getResultsBean();

		// A record that is not a solution gets the chosen person written straight into its owner
		// field, with NOACCESSCHECK.
		if (!mbo.isBasedOn("SOLUTION")){
			mbo.setValue("owner",getMbo(row).getString("personid"),MboConstants.NOACCESSCHECK);
			return;
		}
		// On the list tab the owner goes to result rows rather than to the passed record.
		if (app.onListTab())
		{
			resultsBean.hasRecordsForAction();
			MboRemote soln;
			// When this table-state flag is set, only the selected rows are updated; otherwise
			// every row in the results is. A row that fails the OWNER sig option check or
			// applyOwner stops the update before the save, and its error is raised.
			if (resultsBean.getTableStateFlags().isFlagSet(0x8000L)){
			   	int i = 0;
		    	// Walks the results by index until getMbo returns null.
		    	for(soln = resultsBean.getMbo(i); soln != null; soln = resultsBean.getMbo(++i)){
			    	if (soln.isSelected())
			    	{
			    		soln.sigOptionAccessAuthorized("OWNER");
			    		((PmSolutionRemote)soln).applyOwner(getMbo(row).getString("personid"));	
			    	}
		       	}
			}else {
			   	int i = 0;
		    	for(soln = resultsBean.getMbo(i); soln != null; soln = resultsBean.getMbo(++i)){
		    		soln.sigOptionAccessAuthorized("OWNER");
		    		((PmSolutionRemote)soln).applyOwner(getMbo(row).getString("personid"));	
		       	}
			}
	       	// A single save covers all rows changed above.
	       	resultsBean.save();
		} else
		{
			// Only solutions reach this point, so applyOwner updates the current record, which is
			// then validated but not saved here.
			if(mbo.isBasedOn("SOLUTION"))
					((PmSolutionRemote)mbo).applyOwner(getMbo(row).getString("personid"));
			DataBean appBean = app.getAppBean();
			appBean.validateMbo();
		}
		if (comLogger.isDebugEnabled()){
			comLogger.debugExit(CLASSNAME, METHOD);
		}
	}

    public int REFRESHLIST()
        throws MXException, RemoteException
    {
    	final String METHOD = "REFRESHLIST";
        if (comLogger.isDebugEnabled()){
        	comLogger.debugEntry(CLASSNAME, METHOD);
        }
        // A blank group QBE falls back to the owner record's ownergroup, so clearing the filter
        // brings back the default group.
        qbeOwnerGroup = getQbe("persongroup");
        if (qbeOwnerGroup.equalsIgnoreCase(""))
        	qbeOwnerGroup =  getOwnerMbo().getString("ownergroup");
		// Change events are fired after qbeOwnerGroup is updated, so getMboSetRemote applies the
		// new group on the next fetch.
		structureChangedEvent(this);
		fireChildChangedEvent();
        if (comLogger.isDebugEnabled()){
        	comLogger.debugExit(CLASSNAME, METHOD);
        }
        return 1;
    }  
	
}
