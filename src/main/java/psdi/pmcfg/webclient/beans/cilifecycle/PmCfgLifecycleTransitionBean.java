package psdi.pmcfg.webclient.beans.cilifecycle;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateRemote;
import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateTransitionRemote;
import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateTransitionSetRemote;
import psdi.pmcfg.util.PmCfgUtil;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Edits the transitions out of one state as checkbox selections over candidate target states. On
 * save, every transition for the owner is rebuilt from those selections.
 */
public class PmCfgLifecycleTransitionBean extends DataBean
{

	//=========================================================================
	// class constants
	//=========================================================================	

	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\nAll Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
		
	private static final Class CLASS = PmCfgLifecycleTransitionBean.class;
	
	/** access modifier flags passed to setValue */
	private static final long SET = 11;
    
    //=========================================================================
    // construction
    //=========================================================================
	
    /**
     * Initializes the data - let superclass do its stuff, plus a couple more
     *
     * @throws MXException
     */
	public void initialize()
	throws RemoteException, MXException
	{
		String methodName = "initialize" ;
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		// Current rows are captured before the app bean save, because saving can move the current
		// row of this bean and its parents.
		List<MboRemote> breadcrumbs = getBreadcrumbs();
		
		// register w/ app bean so we can receive change notices
		PmCfgLifecycleAppBean appBean = (PmCfgLifecycleAppBean)app.getAppBean();
		appBean.register(this.getClass(), this);
		
		// if a message was answered, save all data
		WebClientEvent event = clientSession.getCurrentEvent();
		final int msgRet = event == null ? -1 : event.getMessageReturn();
		// A message return other than -1 means the user answered a prompt, so pending data is
		// saved first. Rows are restored whether or not the save fails.
		if (msgRet != -1)
		{
			try { appBean.save(); }
			finally { useBreadcrumbs(breadcrumbs); }
		}
		
		// The superclass is initialized after any save, so the set it loads reflects the saved
		// data.
		super.initialize() ;

		// init selections
		initTransitions();
		
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}
	

    /**
     * Overrides superclass, saves modifications
     * complete with selections.
     */
    public void save()
    throws MXException 
    {
		String methodName = "save" ;
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");

        // With no set there is nothing to rebuild, but the superclass save still runs.
        if (mboSetRemote == null)
        {
        	PmCfgLogHelper.debugNote(CLASS, methodName, "no MBOSet.");
        }
        else
        {
			// save transitions                        
			try { saveTransitions(); }
			catch (RemoteException re)
			{
				PmCfgLogHelper.logException(CLASS, methodName, re);
				throw PmCfgUtil.wrapRemote(re);
			}
        }
        
        super.save();
        
        PmCfgLogHelper.debugExit(CLASS, methodName, "");
    }
	
	//=========================================================================
	//  selection stuff
	//=========================================================================
	
	/**
	 * Initialize checkbox states.  
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void initTransitions()
	throws RemoteException, MXException
	{
		final String methodName = "initTransitions";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");

		// set of selected targets
		MboSetRemote selectedTargets = mboSetRemote.getOwner().getMboSet("PMCFGSTAT2TARG");
		HashSet<MboRemote> selected = 
			new HashSet<MboRemote>();
		for (MboRemote targ = selectedTargets.moveFirst();
			 targ != null;
			 targ = selectedTargets.moveNext())
		{
			// Membership in the HashSet relies on the equals and hashCode of the returned mbos, so
			// matching depends on how the two sets' mbos compare.
			selected.add(targ);
		}
		
		// check off matching targets
		for (MboRemote mbo = mboSetRemote.moveFirst();
			 mbo != null;
			 mbo = mboSetRemote.moveNext())
		{
			if (selected.contains(mbo)) 
			{
				mbo.select();
				PmCfgLogHelper.debugNote(CLASS, methodName, "selected");
			}
			else
			{
				mbo.unselect();
				PmCfgLogHelper.debugNote(CLASS, methodName, "unselected");
			}
		}
		
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * Read selections out of mboSet and make transitions accordingly.
	 * Existing transitions are deleted and the selected ones re-added.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void saveTransitions()
	throws MXException, RemoteException
	{
		final String methodName = "saveTransitions";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");

		PmCfgLifecycleStateRemote origin =
			(PmCfgLifecycleStateRemote) mboSetRemote.getOwner();
			
		// trash existing transitions for the origin
		final PmCfgLifecycleStateTransitionSetRemote trans =
			(PmCfgLifecycleStateTransitionSetRemote) origin.getMboSet("PMCFGSTAT2TRAN");
		// Deleting and saving first leaves no stale transitions before the new ones are added. If
		// the later save fails, the origin is left with none.
		trans.deleteAll();
		
		// save the devastation
		trans.save();

		PmCfgLogHelper.debugNote(CLASS, methodName, "mboSet");
		
		// add selected transitions. we'll save them all at once
		for (Object obj : mboSetRemote.getSelection())
		{
			PmCfgLogHelper.debugNote(CLASS, methodName, "adding target");
			final PmCfgLifecycleStateRemote target =
				(PmCfgLifecycleStateRemote) obj;
			
			final PmCfgLifecycleStateTransitionRemote tran =
				(PmCfgLifecycleStateTransitionRemote) trans.add();
			
			// Each selected target becomes one transition row, with the origin and the target's
			// state name copied in.
			tran.setValue("ORIGIN", origin.getID(), SET);
			tran.setValue("TARGET", target.getID(), SET);
			tran.setValue("TARGETSTATENAME", target.getState(), SET);
		}
		trans.save();
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}
	
	/**
	 * Left empty, so structure change notices from other beans are ignored.
	 */
	public synchronized void structureChangedEvent(DataBean speaker) { }	
	
	//=========================================================================
	//  breadcrumbs: current mbo of this bean and each parent
	//=========================================================================
	protected List<MboRemote> getBreadcrumbs()
	throws RemoteException, MXException
	{
		ArrayList<MboRemote> crumbs = new ArrayList<MboRemote>();
		// One entry per bean up the parent chain, starting with this bean. An entry is null where
		// a bean has no current mbo.
		for (DataBean b = this; b != null; b = b.getParent())
			crumbs.add((MboRemote)b.getMbo());
		return crumbs;
	}
	
	/**
	 * moves each bean in the parent chain back to the row holding its saved mbo
	 */
	protected void useBreadcrumbs(List<MboRemote> crumbs)
	throws MXException, RemoteException
	{
		DataBean b = this;
		for (MboRemote mbo : crumbs)
		{
			// Walks the crumbs and the parent chain in step, stopping early if the chain has
			// become shorter.
			if (b == null) break;
			if (mbo != null)
			{
				final long id = mbo.getUniqueIDValue();
				if (notEqId(id, b.getMbo()))
				{
					int pos = 0;
					// Scans rows from 0 until the unique id matches or setCurrentRow fails. If no
					// row matches, the bean stays on whatever row was reached last.
					while (true)
					{
						if (!b.setCurrentRow(pos)) break;
						if (!notEqId(id, b.getMbo())) break;
						++pos;
					}
				}
			}
			b = b.getParent();
		}
	}

	/**
	 * A null mbo always counts as a mismatch, so a missing current row triggers a search.
	 */
	protected boolean notEqId(long id, MboRemote mbo)
	throws MXException, RemoteException
	{
		return mbo == null || mbo.getUniqueIDValue() != id;
	}
	
}
