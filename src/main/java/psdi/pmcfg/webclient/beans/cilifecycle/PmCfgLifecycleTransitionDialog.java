/*
 * A dialog bean that saves all pending application data through the lifecycle app bean before
 * loading itself. Its initialize and execute record the current mbo of this bean and of each
 * parent, then restore those rows afterwards. getBreadcrumbs and useBreadcrumbs walk the same
 * parent chain in the same order, so each saved mbo matches its bean by position.
 * structureChangedEvent has an empty body, so structure change notices from the app bean are
 * ignored.
 */
package psdi.pmcfg.webclient.beans.cilifecycle;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmCfgLifecycleTransitionDialog extends DataBean
{

	//=========================================================================
	// class constants
	//=========================================================================	

	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\nAll Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
    
    //=========================================================================
    // construction
    //=========================================================================
	
    /**
     * Initializes the data - let superclass do its stuff, plus a couple more
     *
     * @throws MXException
     */
	public void initialize()
	throws MXException, RemoteException
	{
		// The rows are recorded before the save, so the positions from before any call below are
		// the ones restored.
		List<MboRemote> breadcrumbs = getBreadcrumbs();

		// The finally block restores the rows even when the save or the superclass initialize
		// throws.
		try
		{
			PmCfgLifecycleAppBean appBean = (PmCfgLifecycleAppBean)app.getAppBean();
			appBean.save();
			
			super.initialize() ;
		}
		finally { useBreadcrumbs(breadcrumbs); }
	}

	public synchronized void structureChangedEvent(DataBean speaker) { }	
	
	/**
	 * overridden to restore the current rows afterwards
	 */
	public int execute()
    throws RemoteException, MXException
    {
		List<MboRemote> breadcrumbs = getBreadcrumbs();
		// The result of execute is passed through unchanged. Rows are restored whether it returns
		// or throws.
		try { return super.execute(); }
		finally { useBreadcrumbs(breadcrumbs); }
    }
	 
	//=========================================================================
	//  breadcrumbs: current mbo of this bean and each parent
	//=========================================================================
	
	protected List<MboRemote> getBreadcrumbs()
	throws RemoteException, MXException
	{
		ArrayList<MboRemote> crumbs = new ArrayList<MboRemote>();
		// Index 0 holds this bean's mbo, index 1 its parent's mbo, and so on. A bean with no
		// current mbo adds null.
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
			// The chain can be shorter than the list; the loop stops once no bean is left.
			if (b == null) break;
			// A null crumb leaves that bean where it is, but the walk still moves on to the
			// parent.
			if (mbo != null)
			{
				final long id = mbo.getUniqueIDValue();
				// If the bean already sits on the saved mbo, it is left alone and no scan runs.
				if (notEqId(id, b.getMbo()))
				{
					int pos = 0;
					while (true)
					{
						// Rows are scanned from 0 upward. For example, with a saved ID of 42 and
						// rows holding 10 then 42, pos 0 differs, pos 1 matches and the scan
						// stops. If setCurrentRow fails before any match, the bean stays wherever
						// the last successful move put it.
						if (!b.setCurrentRow(pos)) break;
						if (!notEqId(id, b.getMbo())) break;
						++pos;
					}
				}
			}
			b = b.getParent();
		}
	}

	protected boolean notEqId(long id, MboRemote mbo)
	throws MXException, RemoteException
	{
		// A missing mbo counts as unequal, so a bean with no current row is always scanned.
		return mbo == null || mbo.getUniqueIDValue() != id;
	}
    	
}
