package psdi.pmcfg.webclient.beans.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboData;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateRemote;
import psdi.pmcfg.util.PmCfgUtil;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Backs the lifecycle state table. It refuses to mark a state for deletion while it is the default
 * state or still assigned to a CI.
 */
public class PmCfgLifecycleStateBean extends DataBean
{

	//=========================================================================
	// class constants
	//=========================================================================	

	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\nAll Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
		
	private static final Class CLASS = PmCfgLifecycleStateBean.class;

    //=========================================================================
    // construction
    //=========================================================================
	
    /**
     * Initializes the data - let superclass do its stuff, plus a couple more
     *
     * @throws MXException
     */
	protected void initialize()
	throws MXException, RemoteException
	{
		String methodName = "initialize" ;
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		
		super.initialize() ;
	        
		// register w/ app bean
		PmCfgLifecycleAppBean appBean = (PmCfgLifecycleAppBean) app.getAppBean();
		appBean.register(this);
		
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}

    /**
     * Overrides superclass.
     * Checks that the state may be deleted before toggling;
     * remote exceptions are wrapped.
     *
     */
    public int toggledeleterow() 
    throws MXException
    {
		String methodName = "toggledeleterow" ;
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		
		try
		{
			WebClientEvent event = clientSession.getCurrentEvent();
	        // No event, or an event that carries no message reply (negative return), means the
	        // user acted directly, so the checks apply. A positive return is the answer to a
	        // prompt, and re-checking it would block the toggle again.
	        boolean checkState = (event == null || event.getMessageReturn() < 0);
	        if (checkState && event != null)
	        {
	            // The toggle only undeletes when the clicked row is already marked, so the checks
	            // run only for rows about to be marked.
	            MboData md = (MboData) tableData.get(getCacheRowIndex(getRowIndexFromEvent(event)));
	            checkState = !md.toBeDeleted();
	        }
	        
	        // only check rows that are being marked for deletion
	        if (checkState)
        		checkDeleteState((PmCfgLifecycleStateRemote) getMbo());    
			// Reached only if checkDeleteState did not throw. A rejected state stays unmarked.
			return super.toggledeleterow();
		}
		catch (RemoteException re) { throw PmCfgUtil.wrapRemote(re); }
    }

	/**
	 * rejects deletion for certain states
	 * 
	 * @param state
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void checkDeleteState(PmCfgLifecycleStateRemote state)
	throws RemoteException, MXException
	{
		// not the default state
		if (state.isDefault()) 
			throw new MXApplicationException("PMCFG", "LCCannotDeleteDefaultState");
			
		// no CI has this state
		MboSetRemote cis = state.getMboSet("PMCFGSTAT2ASGNCI");
		// A null relationship set is treated the same as an empty one, so deletion is allowed.
		if (cis != null && !cis.isEmpty())
		{
			Object[] parms = new Object[]{state.getState()};
			// With bidi enabled, the state name is wrapped for display in the user's language
			// before it goes into the message.
			if (BidiUtils.isBidiEnabled())
				parms[0] = BidiUtils.buildAndPush(state.getName(), "STATE", (String) parms[0], state.getUserInfo().getLangCode());
			throw new MXApplicationException("PMCFG", "LCStateHasCI", parms);
		}
	}
	
}
