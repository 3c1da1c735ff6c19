/*
 * Backs a dialog that lists CIs for the actual CI open in the app and assigns one of them to it.
 * REFRESHLIST rebuilds the list's where clause from flags on that actual CI and requeries it.
 * selectrecord copies the clicked row's cinum onto the app's current record, refreshes the app
 * table and closes the dialog. Both methods read the app bean's current record, so one must be
 * current while the dialog is open.
 */
package com.ibm.ism.cci.webclient.beans.actci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Assign Authorized CIs Dialog Box
 */
public class AssignAuthorizedCIBean extends DataBean {
	
	/**
	 * Passed to every log helper call so that each entry names this class.
	 */
	private static final Class CLASSNAME = AssignAuthorizedCIBean.class;

	
	/**
	 * Process Assign CI actions from dialog box Re-populate Assign Authorized CI
	 * table based on new search criteria
	 */
	public int REFRESHLIST() throws MXException, RemoteException {
		final String METHOD = "REFRESHLIST";
		PmCciLogHelper.debugEntry(CLASSNAME, METHOD, "");
		MboRemote actci = app.getAppBean().getMbo();
		MboSetRemote ciSet = this.getMboSetRemote();
		UserInfo userInfo = ciSet.getUserInfo();
		
		String sqlWhere = null;
		// The base clause keeps CIs with no actual CI plus those already linked to this one; for
		// actcinum X the list shows unlinked CIs and those whose actcinum is X.
		SqlFormat sqlf = new SqlFormat(userInfo,"(actcinum is null or actcinum=:1)");
		sqlf.setObject(1, "ACTCI", "ACTCINUM", actci.getString("actcinum"));
		sqlWhere = sqlf.format();
		
		if (actci.getBoolean("uselinkrules")) {
			
			
			// Each optional clause starts with " and" so it can be appended straight onto the text
			// built so far. The flags combine by AND, so setting all three keeps only CIs that
			// satisfy every subquery.
			sqlf = new SqlFormat(userInfo," and cinum in (select cinum from reconciresult where actciid=:1)");
			sqlf.setObject(1, "RECONCIRESULT", "ACTCIID", actci.getString("actciid"));
			sqlWhere += sqlf.format();
			
			
		}
		
		if (actci.getBoolean("toplevelonly")) {
			
			
			sqlf = new SqlFormat(userInfo," and classstructureid in (select classstructureid from classusewith where toplevel=:1 and objectname='CI')");
			// The top-level marker is bound as the string "1", and the object name 'CI' is fixed
			// in the SQL text rather than bound.
			sqlf.setObject(1, "CLASSUSEWITH", "TOPLEVEL", "1");
			sqlWhere += sqlf.format();
			
			
		}
		
		if (actci.getBoolean("filterbycitemplate")) {
			
			
			sqlf = new SqlFormat(userInfo," and classstructureid in (select ciclassid from citemplate where actciclassid=:1)");
			sqlf.setObject(1, "CITEMPLATE", "ACTCICLASSID", actci.getString("classstructureid"));
			sqlWhere = sqlWhere + sqlf.format();
			
			
		}
		
		PmCciLogHelper.debugNote(CLASSNAME, METHOD, "setWhere: " + sqlWhere);
		// setWhere alone leaves the loaded rows in place; reset makes the set requery with the new
		// clause.
		ciSet.setWhere(sqlWhere);
		ciSet.reset();
		refreshTable();
		// The table and the app bean are both told the data changed, so the dialog list and the
		// main form redraw from the requeried set.
		structureChangedEvent(this);
		fireDataChangedEvent(this);
		getMboSetRemote();
		app.getAppBean().fireDataChangedEvent(app.getAppBean());
		
		PmCciLogHelper.debugExit(CLASSNAME, METHOD, Integer.toString(EVENT_HANDLED));
		return EVENT_HANDLED;
	}
	
	/**
	 * Assigns the selected authorized CI after selecting the specific CI in the
	 * table.
	 */
	@Override
	public int selectrecord() throws MXException, RemoteException {
		final String METHOD = "selectrecord";
		PmCciLogHelper.debugEntry(CLASSNAME, METHOD, "");
		
		
		WebClientEvent event = clientSession.getCurrentEvent();
		// The event carries the index of the clicked row, and that row supplies the new cinum.
		int row = getRowIndexFromEvent(event);
		MboRemote mbo = getMbo(row);
		
		try {
			MboRemote actOn = app.getAppBean().getMbo();
			String was = actOn.getString("cinum");
			String willBe = mbo.getString("cinum");
			
			// Three cases: both values present and different sets the new value; only the new
			// value present sets it; a null new value clears the field. When both are equal, the
			// record is left unmodified.
			if ((was != null) && (willBe != null)) {
				if (!was.equals(willBe)) {
					actOn.setValue("cinum", willBe);
					actOn.setModified(true);
				}
				
			} else if (willBe != null) {
				actOn.setValue("cinum", willBe);
				actOn.setModified(true);
				
			} else {
				actOn.setValueNull("cinum");
				actOn.setModified(true);
			}
			
		} catch (RemoteException e) {
			PmCciLogHelper.errorNote(CLASSNAME, METHOD, e.getLocalizedMessage());
			PmCciLogHelper.logException(CLASSNAME, METHOD, e);
			handleRemoteException(e);
		}
		
		((AppBean) app.getAppBean()).refreshTable();
		// The dialogclose event targets the current page and is sent only after the app table has
		// been refreshed.
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));
		
		PmCciLogHelper.debugExit(CLASSNAME, METHOD, Integer.toString(EVENT_HANDLED));
		return EVENT_HANDLED;
	}
}
