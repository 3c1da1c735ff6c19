package com.ibm.tsd.pmcom.webclient.beans;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.workorder.WOActivityRemote;
import psdi.app.workorder.WOActivitySetRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.OwnerBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Person picker that makes the chosen person owner of the selected activities, or of the selected
 * work orders in the results list.
 */
public class PmOwnerBean extends OwnerBean {
	
	private static final String TSDOWNER = "tsdowner";
	private static final String WOACTIVITY = "WOACTIVITY";
	private static final String PERSONID = "personid";
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	public PmOwnerBean() {
	
	}
	
	/** Applies the selected person as owner of the selected activities or work orders. */
	public int selectrecord() throws MXException, RemoteException
	{
		// grab a datasource to the work orders
		DataBean appBean = app.getAppBean();
		// grab the tsdowners to process the assignment
		DataBean ownerBean = app.getDataBean(TSDOWNER);
		// find the current row
		WebClientEvent event = sessionContext.getCurrentEvent();
		// The clicked row of this bean supplies the person id that becomes the owner.
		int row = getRowIndexFromEvent(event);
		StringBuffer sb = new StringBuffer();
		comLogger.debugNote(PmOwnerBean.class,"selectrecord", "current selected row for person:"+row);
		// ownerBean is only tested for null; the selection comes from the ticket's WOACTIVITY set.
		if (ownerBean != null)
		{
			MboRemote ticketMbo = appBean.getMbo();
			WOActivitySetRemote woar = (WOActivitySetRemote) ticketMbo.getMboSet(WOACTIVITY);
			Vector selected = woar.getSelection();
			int count = selected.size();
			
			int i = 0;
			// With no activity selected, the results set is walked from index 0 until getMbo
			// returns null. Only rows marked selected are changed.
			if ( count <= 0 )
			{
				// no activity selected, apply to the selected records of the results set
				comLogger.debugNote(PmOwnerBean.class,"selectrecord", "processing owner for selected activity:");
				ResultsBean resultsBean = (ResultsBean) app.getResultsBean();
				
				MboRemote workorder = resultsBean.getMbo(i);
				while (workorder != null)
				{
					{
						if (workorder.isSelected()) {
								((WORemote)workorder).applyOwner(getMbo(row).getString(PERSONID));
							// The separator goes before every entry but the first, giving for
							// example "1001, 1002".
							if ( sb.length() > 0 )
								sb.append(", ");
							sb.append(workorder.getString("wonum"));
						}
						i++;
						workorder = resultsBean.getMbo(i);
					}
				}
			}else{
				for(; i < count; i++)
				{
					WOActivityRemote mbo = (WOActivityRemote) selected.elementAt(i);
					comLogger.debugNote(PmOwnerBean.class,"selectrecord", "processing owner for selected item:"+mbo.getString("wonum"));
					((WORemote)mbo).applyOwner(getMbo(row).getString(PERSONID));
					sb.append(mbo.getString("wonum"));
					// if we have another item then we need to add a comma and a space
					if ( i+1 < count)
						sb.append(", ");
				}
			}
			// save the work order..  apply owner just changes the people
			appBean.save();
		}else{
			comLogger.debugNote(PmOwnerBean.class,"selectrecord", "ownerBean is empty");
		}
		// need to close the window
		clientSession.queueEvent(new WebClientEvent("dialogclose", clientSession.getCurrentPageId(), "", clientSession));
		// The message is shown even when nothing was changed, and then the list in it is empty.
		clientSession.showMessageBox(TSDCommonMessage.CTGRD0058I_activitiesChangeOwner.getGroup(), TSDCommonMessage.CTGRD0058I_activitiesChangeOwner.getKey(), new String[] {sb.toString()});
		return 1;
	}
}
