package com.ibm.tsd.pmcom.webclient.beans;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.workorder.WOActivityRemote;
import psdi.app.workorder.WOActivitySetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.OwnerGroupBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Group picker that sets the chosen person group as owner group of the activities selected in the
 * tsdowner bean.
 */
public class PmOwnerGroupBean extends OwnerGroupBean {
	
	private static final TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	
	public PmOwnerGroupBean() {
		
	}
	
	/** Applies the selected person group as owner group of the selected activities. */
	public int selectrecord() throws MXException, RemoteException
	{
		// grab a datasource to the work orders
		DataBean appBean = app.getAppBean();
		// grab the tsdowners to process the assignment
		DataBean ownerBean = app.getDataBean("tsdowner");
		// find the current row
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		StringBuffer sb = new StringBuffer();
		comLogger.debugNote(PmOwnerBean.class,"selectrecord", "current selected row for person:"+row);
		// The group is read before the null check on ownerBean, so it is read even when nothing is
		// applied.
		String personGroup = getMbo(row).getString("persongroup");
		if (ownerBean != null)
		{
			// The tsdowner bean's set is cast to WOActivitySetRemote, so that bean must hold
			// activities.
			WOActivitySetRemote woar = (WOActivitySetRemote) ownerBean.getMboSet();
			Vector<WOActivityRemote> selected = woar.getSelection();
								
			for(WOActivityRemote mbo: selected) {
				// The separator is prepended from the second entry on, giving for example "A, B".
				if ( sb.length() > 0 )
					sb.append(", ");
				mbo.applyOwnerGroup(personGroup);
				sb.append(mbo.getString("wonum"));
				
			}
			// save the work order
			appBean.save();
		}else{
			comLogger.debugNote(PmOwnerBean.class,"selectrecord", "ownerBean is empty");
		}
		// need to close the window
		clientSession.queueEvent(new WebClientEvent("dialogclose", clientSession.getCurrentPageId(), "", clientSession));
		clientSession.showMessageBox(TSDCommonMessage.CTGRD0048I_activitiesOwnerGroupChanged.getGroup(), TSDCommonMessage.CTGRD0048I_activitiesOwnerGroupChanged.getKey(), new String[] {sb.toString()});
		return 1;
	}
}
