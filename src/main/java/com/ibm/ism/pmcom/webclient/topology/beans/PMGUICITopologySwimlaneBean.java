/*
 * Backs a table of classification group rows under a parent swimlane bean; rows are tied to a
 * swimlane through the topologyswimlaneid attribute. A lookup attaches the chosen group to the
 * parent's current swimlane by writing that id onto the group record, saving it under the system
 * user, and then dropping the row here. Removing a row either blanks its id and saves, or drops an
 * unnamed row from the set. Deleting a swimlane is refused for id "0" and for any swimlane a
 * classification group still points at.
 */
package com.ibm.ism.pmcom.webclient.topology.beans;

import com.ibm.ism.pmgui.app.PmGuiTopologySwimlaneSet;
import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PMGUICITopologySwimlaneBean extends
DataBean {

	private static final Class<PMGUICITopologySwimlaneBean> CLASS = PMGUICITopologySwimlaneBean.class;
	/**
	 * Attribute name used on both swimlane rows and classification group rows, so the same name is
	 * read from one and written to the other.
	 */
	private static final String CI_TOPOLOGY_SWINLANE_ID = "topologyswimlaneid";
	public int removeClassificationGroup() throws MXException,
	RemoteException {
		final String METHOD = "removeClassificationGroup";
		PmUiwidgetsLogHelper.debugEntry(CLASS,	METHOD	,"");
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		MboRemote classificatioMbo = getMbo(row);
		// Named rows are unlinked by blanking their swimlane id and saving, so the record itself
		// stays; rows with an empty name are removed from the set instead.
		if (!classificatioMbo.getString("name").equals("")){
			classificatioMbo.setValue(CI_TOPOLOGY_SWINLANE_ID,"",11L);
			MboSetRemote classificationMboSet = this.getMboSet();
			classificationMboSet.save(MboConstants.NOACCESSCHECK);

		}else
			removeCurrentRow();
		reloadTable();
		PmUiwidgetsLogHelper.debugExit(CLASS,METHOD,"classification removed from classification group");
		
		return 1;
	}

	
	@Override
	public synchronized int returnLookupValue(MboRemote lookupMbo)
	throws MXException 
	{
		final String METHOD = "returnLookupValue";
		PmUiwidgetsLogHelper.debugEntry(CLASS,METHOD,"");
		int returnValue = 1;
		try{
			// Lookups for the color attribute take the default path; every other lookup is handled
			// as a classification group choice.
			if (returnAttribute.equals("color"))
				returnValue = super.returnLookupValue(lookupMbo);
			else{
				String classgroupid = lookupMbo.getString("classificationgroupid");
				// The parent bean's set must be a PmGuiTopologySwimlaneSet, or this cast throws
				// ClassCastException.
				PmGuiTopologySwimlaneSet swinlameSet = (PmGuiTopologySwimlaneSet)this.getParent().getMboSet();
				swinlameSet.removeClassificationGroup(classgroupid);
				//get the classfication group obj
				MXServer mxserver = MXServer.getMXServer();
				// A separate set opened with the system user info, so the group update is saved
				// apart from this bean's set; it is cleaned up and closed once saved.
				MboSetRemote classificationMboSet = mxserver.getMboSet("CCICLASSIFICATIONGROUP",mxserver.getSystemUserInfo());
				SqlFormat sqlf = new SqlFormat("classificationgroupid=:1");
				sqlf.setObject(1, "CCICLASSIFICATIONGROUP", "classificationgroupid", classgroupid);
				String where = sqlf.format();
				classificationMboSet.setWhere(where);
				// Takes the first match only; the group id is expected to select one record.
				MboRemote classificationGroup = classificationMboSet.getMbo(0);
				//get the current swinlanid
				MboRemote currentSwinlane = this.getParent().getMbo();
				String swinlaneId = currentSwinlane.getString(CI_TOPOLOGY_SWINLANE_ID);
				classificationGroup.setValue(CI_TOPOLOGY_SWINLANE_ID, swinlaneId, 11L);
				classificationMboSet.save(MboConstants.NOACCESSCHECK);
				classificationMboSet.cleanup();
				classificationMboSet.close();
				removeCurrentRow();
				reloadTable();
			}
		}catch(RemoteException re){
			// The exception is logged and the method still returns the initial value of 1.
			PmUiwidgetsLogHelper.logException(CLASS,METHOD,re);
		}
		PmUiwidgetsLogHelper.debugExit(CLASS,METHOD,"Classification Group added for Swimlane");
		return returnValue;
	}
	
	@Override
	public int toggledeleterow() throws MXException
	{
		final String METHOD = "toggledeleterow";
		try{

			WebClientEvent event = clientSession.getCurrentEvent();
			int row = getRowIndexFromEvent(event);
			MboRemote swinlaneMbo = getMbo(row);
			// An id of "0" returns 0 before the super call, so that row is never toggled.
			String swinlaneId = swinlaneMbo.getString(CI_TOPOLOGY_SWINLANE_ID);
			//do not allow deletion of the swimlane with id 0
			if (swinlaneId.equals("0"))
				return 0;
			//check for classification/classification group for this swimlane.
			MXServer mxserver = MXServer.getMXServer();
			MboSetRemote classificationMboSet = mxserver.getMboSet("CCICLASSIFICATIONGROUP",mxserver.getSystemUserInfo());
			SqlFormat sqlf = new SqlFormat("topologyswimlaneid=:1");
			sqlf.setObject(1, "PMGUITOPOLOGYSWIMLANE", CI_TOPOLOGY_SWINLANE_ID, swinlaneId);
			String where = sqlf.format();
			classificationMboSet.setWhere(where);
			classificationMboSet.reset();
			// For example, swimlane id "5" with two groups pointing at it gives a count of 2, and
			// deletion is refused with a message naming the swimlane.
			int count = classificationMboSet.count();
			classificationMboSet.close();
			if (count>0){
				String name = swinlaneMbo.getString("name");
				String[] parms = new String[]{name};
				throw new MXApplicationException("pmgui", "CannotRemoveCITopologySwinlane", parms);
			}
		}catch(RemoteException re){
			PmUiwidgetsLogHelper.logException(CLASS,METHOD,re);
		}
		PmUiwidgetsLogHelper.debugExit(CLASS,METHOD,"delete verified");
		// Reached when the id is not "0" and no group references the swimlane.
		return super.toggledeleterow();
	}

	
	/**
	 * Removes the current row from this bean's set and resets the set; any exception is logged and
	 * not rethrown, so callers go on to reload the table.
	 */
	private void removeCurrentRow(){
		final String METHOD = "removeCurrentRow";
		try{
			MboSetRemote classifcationGroupMboSet = this.getMboSet();
			MboRemote classifcationGroupMbo = this.getMbo();
			classifcationGroupMboSet.remove(classifcationGroupMbo);
			classifcationGroupMboSet.reset();
		}catch (Exception re){
			PmUiwidgetsLogHelper.logException(CLASS,METHOD,re);
		}
		PmUiwidgetsLogHelper.debugExit(CLASS,METHOD,"row removed");
	}

}
