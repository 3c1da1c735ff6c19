/*
 * Dialog bean that creates item master records from software catalog entries. initialize chooses
 * the source catalog set and gives it to the bound TloamCreateItemMasterSetRemote. On the list tab
 * that is the selected results, and otherwise the current record after it is saved. execute saves
 * the rows. applyDefaults copies defaults from the tamititemdflt_sec bean into the rows, and
 * clearDefaults empties that bean. associateClassification checks that a classification set
 * exists.
 */
package psdi.tloam.webclient.beans.swcatalog;

import java.rmi.RemoteException;

import psdi.app.swcatalog.SoftwareCatalogSetRemote;
import psdi.mbo.MboSetRemote;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tloam.app.swcatalog.virtual.TloamCreateItemMasterSetRemote;
import psdi.tloam.app.swcatalog.virtual.TloamItemDfltSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

public class TloamCreateItemMasterBean extends DataBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = TloamCreateItemMasterBean.class;


	public void initialize() throws MXException, RemoteException {
		final String METHOD = "initialize";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
		SoftwareCatalogSetRemote deployedSoftwareSet = null;
		// On the list tab, rows must be selected and actionable, or tloamswctg/norecordseleced is
		// thrown before anything is handed over.
		if(app.onListTab()){
			// 32768L: rows-selected table state flag
			if(app.getResultsBean().getTableStateFlags().isFlagSet(32768L) &&
					app.getResultsBean().hasRecordsForAction())
				deployedSoftwareSet = (SoftwareCatalogSetRemote)app.getResultsBean().getMboSet();
			else
				throw new MXApplicationException("tloamswctg", "norecordseleced");
		}
		else{
			// On the record tab the current record is saved first, with its messages routed to the
			// main page, so the set handed over holds the saved record.
			clientSession.forceMessagesToMainPage(true);
			((AppBean)app.getAppBean()).SAVE();
			deployedSoftwareSet = (SoftwareCatalogSetRemote)app.getAppBean().getMboSet();
		}
			
		((TloamCreateItemMasterSetRemote)mboSetRemote).setSoftwareCatalog(app.onListTab(), deployedSoftwareSet);		
		super.initialize();
		tamitLogHelper.debugExit(CLASS,METHOD,"");
	}
	
	
	
	public int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
		save();
		// Only the record tab has a linked items table to reset, and the null check covers pages
		// without one.
		if(!app.onListTab()){
			DataBean linkedItemsTableBean = app.getDataBean("main_items_table");
			if(linkedItemsTableBean != null)
				linkedItemsTableBean.reset();
		}
		tamitLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}
	
	public int applyDefaults() throws MXException, RemoteException {
		final String METHOD = "applyDefaults";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
		DataBean softwareCatalogDfltDataBean=  app.getDataBean("tamititemdflt_sec");
		TloamCreateItemMasterSetRemote objectmod = (TloamCreateItemMasterSetRemote) mboSetRemote;
		TloamItemDfltSetRemote itemDefaults = (TloamItemDfltSetRemote) softwareCatalogDfltDataBean.getMboSet();
		objectmod.applyItemDefaults(itemDefaults);
		// refreshTable redraws this dialog's table, and queueRefreshEvent asks for a page refresh
		// so the applied defaults show.
		refreshTable();
		
		sessionContext.queueRefreshEvent();
		
		tamitLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}
	
	public int clearDefaults() throws MXException, RemoteException {
		DataBean softwareCatalogDfltDataBean=  app.getDataBean("tamititemdflt_sec");
		softwareCatalogDfltDataBean.clearBean();
		return 1;
	}
	
	public int associateClassification() throws MXException, RemoteException {
		final String METHOD = "associateClassification";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
	
		MboSetRemote classss = getMbo().getMboSet("CLASSSTRUCTUREIT");
		// An empty CLASSSTRUCTUREIT set aborts with tloampromote/rootMaxvarMissing. Otherwise the
		// method returns 2, not the 1 used elsewhere.
		if(classss.isEmpty())
	        throw new MXApplicationException("tloampromote", "rootMaxvarMissing");
		
		tamitLogHelper.debugExit(CLASS,METHOD,"");
		return 2;
	}

}
