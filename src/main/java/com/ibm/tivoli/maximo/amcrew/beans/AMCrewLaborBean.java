package com.ibm.tivoli.maximo.amcrew.beans;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewLaborSetRemote;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class AMCrewLaborBean extends DataBean
{
	/**
	 * Metod that sets the value for a data attribute and then calls the super
	 * setValue() method to inherit previous functionality
	 * 
	 * @param s
	 *            A Component ID or a ucfirst fieldname
	 * @param mbo
	 *            MBOremote referring to the column
	 * @throw MXException when there is a Maximo EJB exception
	 */
	public synchronized void setValue(String s, MboRemote mbo) throws MXException {
		super.setValue(s, mbo);
		// After every value change, this asks the labor set whether a row is pending deletion or a
		// refresh.
		deleteLabor();
	}
	public synchronized void setDate(String s, Date date) throws MXException{
		super.setDate(s,date);
		deleteLabor();
		
	}
	/**
	 * Deletes the row the labor set reports through getToBeDeletedMbo, matched by amcrewlaborid.
	 * If no row is reported, the table is refreshed only when needRefresh says so.
	 */
	private void deleteLabor() throws MXException {
		try {
			MboRemote mboToBeDeleted = ((AMCrewLaborSetRemote) getMboSet()).getToBeDeletedMbo();
			if (mboToBeDeleted != null) {
				MboSetRemote laborSet = getMboSet();

				// Find the "index" of the labor to be deleted
				laborSet.moveFirst();
				boolean found = false;
				// Walks the set from the first row. If no id matches, the cursor runs past the end
				// and nothing is deleted.
				while (!found && laborSet.getMbo() != null) {
					if (laborSet.getMbo().getLong("amcrewlaborid") == mboToBeDeleted
							.getLong("amcrewlaborid")) {
						found = true;
					} else {
						laborSet.moveNext();
					}
				}

				// Call delete given the index
				if (found) {
					// delete works by row position, so this uses the position where the scan
					// stopped.
					delete(laborSet.getCurrentPosition());
					refreshTable();
				}
			}
			else{
				//Find out if the labor set needs to be refreshed after a weekday is changed
				//If the weekday has changed, we need to refresh the labor set to show the
				//default labor hours
				boolean refresh=((AMCrewLaborSetRemote)getMboSet()).needRefresh();
				if (refresh){
					refreshTable();
				}
			}
		} catch (RemoteException e) {
			handleRemoteException(e);
		}
	}
	/**
	 * This method is overridden to prevent the methods from adding new rows if
	 * user has not yet saved the data for the currently selected crew
	 * crafts(i.e. the bit.tosave of the crew crafts is set)
	 */

	public int addrow() throws MXException 
	{

		//we need to make sure that the user has saved the craft for which he
		//is trying to enter the laber hours
		try
		{
			DataBean db = app.getDataBean("assignlabor_crafts_table");
			
				MboSetRemote craftSet = null;
				
				if (db!=null ){
					craftSet = db.getMboSet();
							 	
					// Labor rows cannot be added while the selected crafts still have unsaved
					// changes.
					if (craftSet!=null && craftSet.toBeSaved()){
						//If the mbo is changed and not saved, we 
						//will throw a user exception
						//the user needs to save the mbo before proceeding
						throw new MXApplicationException("amcrew","saveCurrentRecord");
					}
				}
		}
		catch(RemoteException e)
		{
			handleRemoteException(e);
		}
		return super.addrow();
	}
	public int toggledeleterow() throws MXException
	{
		super.toggledeleterow();
		// Always returns 1, whatever super.toggledeleterow returned.
		deleteLabor();
		return 1;
	}
	
}
