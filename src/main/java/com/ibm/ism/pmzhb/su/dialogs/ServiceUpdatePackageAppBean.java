package com.ibm.ism.pmzhb.su.dialogs;

import com.ibm.tivoli.tpm.inventory.group.GroupAppBean;
import com.ibm.tivoli.tpm.inventory.server.ServerBean;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.controls.Tab;
import psdi.webclient.system.beans.AppBean;

/**
 * App bean whose Refresh reloads the record and returns the user to the first level tab they last
 * chose.
 */
public class ServiceUpdatePackageAppBean extends AppBean implements MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// Constants
	private static final Class CLASS = ServiceUpdatePackageAppBean.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	// To remember the first level tab when the task has been executed
	private Tab currentFirstLevelTab = null;
	// Flag to indicate if the setCurrentFirstLevelTab should be ignored
	private boolean ignoreSetCurrentFirstLevelTab = false;

	/**
	 * constructor
	 * 
	 */
	public ServiceUpdatePackageAppBean() {
		super();
	}

	/**
	 * @return the ignoreSetCurrentFirstLevelTab
	 */
	public boolean isIgnoreSetCurrentFirstLevelTab() {
		// While true, setCurrentFirstLevelTab keeps the remembered tab unchanged.
		return ignoreSetCurrentFirstLevelTab;
	}

	/**
	 * @param ignoreSetCurrentFirstLevelTabOnce the ignoreSetCurrentFirstLevelTab to set
	 */
	public void setIgnoreSetCurrentFirstLevelTab(
			boolean ignoreSetCurrentFirstLevelTabOnce) {
		this.ignoreSetCurrentFirstLevelTab = ignoreSetCurrentFirstLevelTabOnce;
	}

	/**
	 * @return the currentFirstLevelTab
	 */
	public Tab getCurrentFirstLevelTab() {
		return this.currentFirstLevelTab;
	}

	/**
	 * @param currentFirstLevelTab the currentFirstLevelTab to set
	 */
	public void setCurrentFirstLevelTab(Tab currentFirstLevelTab) {
		// Tab events raised while moving back to the record must not overwrite the remembered tab.
		if(isIgnoreSetCurrentFirstLevelTab() == false) {
			this.currentFirstLevelTab = currentFirstLevelTab;
		}
	}
	
	/**
	 * Remembers the tab that triggered the current event, if any.
	 * @return
	 */
	public int updateTabNameForUpgkRefresh() {
		// store the latest visited tab (task selected in the top of the screen)
		if(clientSession.getCurrentEventHandler() instanceof Tab) {
			// Only tab events are remembered; any other event handler leaves the stored tab as it
			// was.
			this.setCurrentFirstLevelTab((Tab)clientSession.getCurrentEventHandler());
		}

		return 1;
	}

	/**
	 * override method associated with the Refresh button. See AppBean for more details.
	 * The refresh button should behave different on the list tab and on the main record tab.
	 * @return
	 */
	public int REFRESH() throws MXException {
		// On the list tab only the results table is reset; there is no single record to return to.
		if(app.onListTab()) {
			return refreshListTable();
		}
		return refreshRecord();
	}

	/**
	 * refresh list tab
	 * @return
	 * @throws MXException
	 */
	private int refreshListTable() throws MXException {
		app.getResultsBean().reset();
		app.getResultsBean().refreshTable();
		return 1;
	}

	/**
	 * refresh main record tab
	 * @return
	 * @throws MXException
	 */
	private int refreshRecord() throws MXException {
		try {
			if(getMbo() != null) { // we have a record
				// The unique ID is read before reset, because reset drops the current Mbo.
				long mboId = getMbo().getUniqueIDValue();				
				// The current tab type is the fallback when no tab has been remembered.
				String currentTab = (String)app.getCurrentPage().get("currentapptabtype");
				
				// Refresh the application
				app.getAppBean().reset();

				// Keep the remembered tab while moving back to the record
				setIgnoreSetCurrentFirstLevelTab(true);
				try {
					// move back to record
					moveToUniqueId(mboId);
				} finally {
					// Turning the flag back off lets later tab clicks be remembered again.
					setIgnoreSetCurrentFirstLevelTab(false);
				}

				// reset the filters so the tree has all records displayed
				if(app.getAppBean() instanceof GroupAppBean) {
					((GroupAppBean)app.getAppBean()).resetFilter();
				} else if (app.getAppBean() instanceof ServerBean) {
					((ServerBean)app.getAppBean()).resetFilter();
				}

				// refresh tab
				if(getCurrentFirstLevelTab() == null) {
					// With no record loaded nothing is reset; a RemoteException is passed to
					// handleRemoteException and 1 is still returned.
					clientSession.getCurrentApp().getCurrentPage().gotoTab(currentTab);
				} else {
					clientSession.getCurrentApp().getCurrentPage().gotoTab(getCurrentFirstLevelTab().getProperty("type"));
				}
			}
		} catch (RemoteException e) {
			handleRemoteException(e);
		}
		return 1;
	}

}
