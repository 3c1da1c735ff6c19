package com.ibm.ism.rba.webclient.beans.wfdesign;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.beans.assetcat.AssociateSpecBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Classification dialog opened from a workflow design record; writes the chosen class's hierarchy
 * path back to the bean that opened it.
 */
public class AssociateWFClassificationWOBean extends AssociateSpecBean {

	 private DataBean originalBean = null;  
	    
	 public void initialize() throws MXException, RemoteException
	   {
		 	super.initialize();
		 	ControlInstance originalControl = this.creatingEvent.getSourceControlInstance();
		 	// The opening control's "datasrc" names the bean to update; updateOriginatingRecord
		 	// relies on this being set here.
		 	originalBean = this.clientSession.getDataBean(originalControl.getProperty("datasrc"));
		 	
		 	ClassStructureSetRemote classStructSet = (ClassStructureSetRemote)getMboSet();
		 	// Restricts the class structures offered to those valid for the opening record's
		 	// OBJECTNAME.
		 	classStructSet.setOriginatingObject(originalBean.getMbo().getString("OBJECTNAME"));
		 	
	   }
	 
	@Override
	protected void updateOriginatingRecord() throws MXException,
			RemoteException {

		// get the unique id from the current event
		String uniqueIdSelected = this.sessionContext.getCurrentEvent()
				.getValueString();

		MboSetRemote originalSet = originalBean.getMboSet();

		// get the class structure mbo
		MboRemote selectedClassMbo = getMbo();

		// With no current row in this bean, the class is looked up by the unique id carried on the
		// event.
		if (selectedClassMbo == null) {
			MXSession mxs = this.getMXSession();
			AssetCatalogServiceRemote assetCatService = (AssetCatalogServiceRemote) mxs.lookup("ASSETCATALOG");
			selectedClassMbo = assetCatService.getClassStructure(mxs.getUserInfo(), uniqueIdSelected);
		}

		// get the original mbo
		MboRemote originalRecord = originalSet.getMbo();
		// A record with no current row falls back to the zombie, so a new unsaved record can still
		// be checked.
		if (originalRecord == null) {
			originalRecord = originalSet.getZombie();
		}

		// Stays empty when no class is found, but is written back only when a class was found.
		String hierarchypath = "";

		// make sure the class mbo is not null
		if (selectedClassMbo != null) {
			hierarchypath = selectedClassMbo.getString("hierarchypath");
		}

		// make sure the originingRecord is not null and the bean is RBAWFDesignAppBean bean
		if (originalRecord != null && selectedClassMbo != null && originalBean instanceof RBAWFDesignAppBean) {

			// Only RBAWFDesignAppBean owners receive the value; other opening beans are left
			// unchanged.
			originalBean.setValue("hierarchypath", hierarchypath);
		}

		// send a refresh to this page
		this.sessionContext.queueRefreshEvent();

		// send dialog close
		Utility.sendEvent(new WebClientEvent("dialogclose", this.app
				.getCurrentPageId(), null, this.sessionContext));
	}
}
