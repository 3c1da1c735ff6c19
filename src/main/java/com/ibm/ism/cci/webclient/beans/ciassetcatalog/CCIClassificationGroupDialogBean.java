/*
 * Backs a dialog for classification groups and the classifications placed in them.
 * removeclassification unlinks or deletes a row. returnLookupValue moves a looked-up
 * classification into the parent's group, asking first if it already sits in another group.
 * toggledeleterow refuses to mark a group for deletion while classifications still reference it.
 * getList limits the lookup to CI classifications in no group. Changes to classification records
 * go through a separate CLASSSTRUCTURE set opened with the system user info, which these methods
 * close after use.
 */
package com.ibm.ism.cci.webclient.beans.ciassetcatalog;

import com.ibm.ism.cci.app.ciassetcatalog.CCIClassificationGroupSetRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class CCIClassificationGroupDialogBean extends DataBean{
	private static final Class<CCIClassificationGroupDialogBean> CLASS  = CCIClassificationGroupDialogBean.class;
	/**
	 * Attribute name read from group records and written on classification records alike.
	 */
	private static final String CLASSIFICATION_GROUP_ID = "classificationgroupid";
	
	/**
	 * This method removes the classification of the selected row from the classification 
	 * group, or deletes the row if it has no classification id.
	 * 
	 */
	public int removeclassification() throws MXException, RemoteException{
		final String METHOD = "removeClassification";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		WebClientEvent event = clientSession.getCurrentEvent();
		// The row comes from the clicked event, not from the bean's current row.
		int row = getRowIndexFromEvent(event);
        MboRemote classificatioMbo = this.getMbo(row);
        String classId = classificatioMbo.getString("classificationid");
        MboSetRemote classificationMboSet = this.getMboSet();
        // A row with a classification id is unlinked by blanking its group id; a row without one
        // is deleted instead.
        if(classId!=null && classId.length()>0){
        	classificatioMbo.setValue("classificationgroupid","",11L);
        }else{
        	classificatioMbo.delete();
        }
        // Saved at once so that reloadTable reads the stored state.
        classificationMboSet.save(11L);
        
        this.reloadTable();
        PmCciLogHelper.debugExit(CLASS, METHOD, "classification removed from classification group");
        return 1;
	}
	
	/**
	 * This method raises a yes/no dialog box. If the user selects 'yes' on the dialog box then
	 * true is returned, else false.
	 * @param userInfo
	 * @param messageKey
	 * @return boolean
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static boolean raiseYesNoDialogBox(UserInfo userInfo, String messageKey) throws MXException, RemoteException
    {
        final String methodName = "raiseYesNoDialogBox()";
    	PmCciLogHelper.debugEntry(CLASS, methodName, "");
        // getUserInput returns -1 while the message has not been answered yet.
        int userInput = MXApplicationYesNoCancelException.getUserInput(messageKey, MXServer.getMXServer(), userInfo);
        boolean result = false; 
        switch(userInput)
        {
	        case -1:
	        {
	        	String[] params = null;
	        	// Throwing shows the dialog; the caller's event runs again with the answer stored.
	        	throw new MXApplicationYesNoCancelException(messageKey, "ccici", messageKey, params);
	        }
	        case MXApplicationYesNoCancelException.YES:
	        	result = true;
	        	break;
	        case MXApplicationYesNoCancelException.NO:
	        	result = false;
	        	break;
	        // Cancel and any other answer leave result false, the same as No.
	        default:
        }
        PmCciLogHelper.debugExit(CLASS, methodName,"");
        return result;
	}
	
	/**
	 * This method prompts the user if they are moving a classification from one group to another. If they select
	 * 'yes' then it removes the classification from the other group and updates the data to the group it is 
	 * being added to. If they select 'no' then nothing happens.
	 * 
	 */
	@Override
	public synchronized int returnLookupValue(MboRemote lookupMbo) throws MXException{
		final String METHOD = "returnLookupValue";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		try{
			// The parent bean's current record supplies the target group id.
			MboRemote currentClassification = this.getParent().getMbo();
			MXServer mxserver = MXServer.getMXServer();
			MboSetRemote classificationMboSet = mxserver.getMboSet("CLASSSTRUCTURE", mxserver.getSystemUserInfo());
			String classificationid = lookupMbo.getString("classificationid");
			SqlFormat classSqlf = new SqlFormat("classificationid=:1");
			classSqlf.setObject(1, "CLASSSTRUCTURE", "classificationid", classificationid);
			classificationMboSet.setWhere(classSqlf.format());
			// Takes the first row that matches the looked-up classificationid.
			MboRemote classtrutucture = classificationMboSet.getMbo(0);
			String curGroup = classtrutucture.getString("classificationgroupid");
			// A classification with no group moves without a prompt; only one already grouped
			// needs confirmation.
			if(curGroup!=null && curGroup.length()>0){
				boolean createAnyway;
				try{
					createAnyway = CCIClassificationGroupDialogBean.raiseYesNoDialogBox(this.app.getWebClientSession().getMXSession().getUserInfo(),
						"change_class_group");
				}catch(MXException e){
					// The separate set is cleaned up and closed before rethrowing, because the
					// rethrown exception is also how the dialog is shown.
					classificationMboSet.cleanup();
					classificationMboSet.close();
					throw e;
				}
				// On No, nothing is changed and 1 is returned.
				if(!createAnyway){
					classificationMboSet.cleanup();
					classificationMboSet.close();
					return 1;
				}else{
					//remove classification on CCICLASSIFICATIONGROUPSET
					CCIClassificationGroupSetRemote classificaitonGroupSet = (CCIClassificationGroupSetRemote)this.getParent().getMboSet();
					// On Yes, the classification is first taken out of its old group through the
					// parent's group set.
					classificaitonGroupSet.removeClassification(classificationid);
				}
			}
			String classificationGroup = currentClassification.getString(CLASSIFICATION_GROUP_ID);
			classtrutucture.setValue(CLASSIFICATION_GROUP_ID, classificationGroup, 11L);
			//save classificationSet before queue refresh
			classificationMboSet.save(MboConstants.NOACCESSCHECK);
			classificationMboSet.cleanup();
			classificationMboSet.close();
			
			//remove from this set
			MboSetRemote classifcationMboSet = this.getMboSet();
			MboRemote classifcationMbo = this.getMbo();
			// The bean's current row is removed from its own set; reset and reloadTable then query
			// the set again.
			classifcationMboSet.remove(classifcationMbo);
			
			classifcationMboSet.reset();
			this.reloadTable();
		} catch(RemoteException re){
			PmCciLogHelper.logException(CLASS, METHOD, re);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "Classification added for classification group");
		return 1;
	}
	

	/**
	 * This method checks if there are any classifications in the classification
	 * group before it is deleted.
	 */
	@Override
	public int toggledeleterow() throws MXException{
		final String METHOD = "toggledeleterow";
		try{
			WebClientEvent event = clientSession.getCurrentEvent();
			int row = getRowIndexFromEvent(event);
	        MboRemote classificatioGroupMbo = this.getMbo(row);
	        String classificationGroupId = classificatioGroupMbo.getString(CLASSIFICATION_GROUP_ID);
	        MXServer mxserver = MXServer.getMXServer();
			// Counts classification records whose group id equals the clicked group's id, using
			// the system user info.
			MboSetRemote classificationMboSet = mxserver.getMboSet("CLASSSTRUCTURE", mxserver.getSystemUserInfo());
			SqlFormat sqlf = new SqlFormat(CLASSIFICATION_GROUP_ID + "=:1");
			sqlf.setObject(1, "CCICLASSIFICATIONGROUP", CLASSIFICATION_GROUP_ID, classificationGroupId);
			String where = sqlf.format();
			classificationMboSet.setWhere(where);
			// reset makes the set use the new where clause before counting.
			classificationMboSet.reset();
			int classificationCount = classificationMboSet.count();
			classificationMboSet.close();
			// A group that still has, say, 3 classifications gives a count of 3 and raises an
			// error naming the group, so the row is never toggled.
			if(classificationCount>0){
				String name = classificatioGroupMbo.getString("name");
				throw new MXApplicationException("ccici","CannotRemoveClassificarionGroup",new String[]{name});
				
			}
		}
		catch(RemoteException re){
			// A RemoteException is only logged, and the delete toggle still goes through to the
			// base class.
			PmCciLogHelper.logException(CLASS, METHOD, re);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "delete verified");
		return super.toggledeleterow();
	}
	
	/**
	 * Restricts the lookup list to CI classifications that are not yet
	 * in a classification group.
	 */
	@Override
	public synchronized MboSetRemote getList(int nRow, String attribute)throws MXException, RemoteException{
		final String METHOD = "getList";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		// Keeps classifications that have a classification record with no group and a use-with
		// entry for object CI.
		StringBuilder whereClause = new StringBuilder();
		whereClause.append("exists(");
		whereClause.append("select 1 from classstructure ");
		whereClause.append("where classstructure.classificationid = classification.classificationid ");
		whereClause.append("and ");
		whereClause.append("classificationgroupid is null ");
		whereClause.append("and exists(");
		whereClause.append("select 1 from classusewith class1 ");
		whereClause.append("where class1.classstructureid=classstructure.classstructureid ");
		whereClause.append("and objectname='CI'");
		whereClause.append(") ");
		whereClause.append(")");
		
		// The filter is set on the list built by the base class, and reset queries it again with
		// that filter.
		MboSetRemote classificationMboSet = super.getList(nRow, attribute);

		classificationMboSet.setWhere(whereClause.toString());
		classificationMboSet.reset();
		PmCciLogHelper.debugExit(CLASS, METHOD, "filer set");
		return classificationMboSet;
	}
}
