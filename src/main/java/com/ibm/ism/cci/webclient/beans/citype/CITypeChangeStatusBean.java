/*
 * Applies the status and memo entered in this dialog to the parent table's CI types, changing only
 * selected rows or, with no selection, every row. It then saves the parent set and refreshes the
 * table.
 */
package com.ibm.ism.cci.webclient.beans.citype;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CITypeChangeStatusBean extends DataBean implements MboConstants{
	
	public int execute() throws MXException, RemoteException{
		StatefulMboRemote statefulMbo = null;
		Vector selected = getParent().getSelection();
		
		String selectedStatus =  getString("status");
		
		// The status comparison below uses the display value, while changeMaxStatus receives the
		// internal CITYPESTATUS value.
		String maxStatus =MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("CITYPESTATUS", selectedStatus);
				
		String memo = getString("memo");
		
		if(selected.size() > 0){
			int count = 0;
			int x;
			for(x = 0; x < selected.size(); x++){
				try{	
					statefulMbo = (StatefulMboRemote )selected.elementAt(x);
					String oldStatus = statefulMbo.getString("status");
					// Rows already showing the chosen status are skipped.
					if(!oldStatus.equals(selectedStatus)) {
						statefulMbo.changeMaxStatus(maxStatus, null, memo);
						count ++;
					}
				}
				catch(MXException mxe){
					mxe.printStackTrace();
					throw mxe;
				}
			}
		} 
		else{			
			int i = 0;
			statefulMbo = (StatefulMboRemote )getParent().getMbo(i);
			// With no selection, every row is selected and given the chosen status by walking
			// indexes until getMbo returns null.
			while(statefulMbo != null){
				statefulMbo.select();
				if(!statefulMbo.getString("status").equals(selectedStatus)) {
					statefulMbo.changeMaxStatus(maxStatus, null, memo);
				}
				i ++;
				statefulMbo = (StatefulMboRemote)getParent().getMbo(i);
			}
			// This bean's own save runs only on the no-selection path; the parent set is saved on
			// both paths.
			save();
		} 
		MboSetRemote mboSet = getParent().getMboSet();		
		mboSet.save();
		getParent().refreshTable();
		return 1;
	}

	
	 /**
	  * nRow and attribute are ignored, and the list always comes from the parent's current record.
	  */
	 public synchronized MboSetRemote getList(int nRow, String attribute)
		        throws MXException, RemoteException
		    {
		        StatefulMboRemote mbo = (StatefulMboRemote)getParent().getMbo();
		        return mbo.getStatusList();
	}
	
}
