/*
 * Backs a dialog that lists the classifications a service notice can use and writes the picked one
 * onto the current notice row. getMboSetRemote and the no-argument refineSelectClassification both
 * pass a set to refineSelectClassification(MboSetRemote). That method filters through
 * classusewith, either by the object type in the main record's pmtcoselectobject field or, when
 * none is set, by every object in the PMTCOBBCLASSOBJECT domain. selectrecord copies the clicked
 * row's ids into the scope table's current row and closes the dialog.
 */
package com.ibm.tsd.pmcom.webclient.beans.bulletinboard;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class PmtcoSelectClassificationBean extends PmtcoSelectNoticeObjBean {

	static final String COPYRIGHT = "Acme Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT Acme Software Group 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";

    TsdLogHelper						comLogger			              = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    private static final Class<PmtcoSelectClassificationBean> CLASS = PmtcoSelectClassificationBean.class;	                
      
    /**
     * Used when no object type is chosen: keeps a classification only if one of its classusewith
     * rows names an object whose internal value is listed in the PMTCOBBCLASSOBJECT synonym
     * domain.
     */
    private static final String whereAllClassification = " exists (select 1 from classusewith where classusewith.objectname in (select maxvalue from synonymdomain where domainid='PMTCOBBCLASSOBJECT') and classusewith.classstructureid=classstructure.classstructureid)";


    /**
     * <p>
     *   Return remote to MboSet object.
     * </p>
     * 
     * @return MboSetRemote Remote classification set object.
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
    	String METHOD = "getMboSetRemote";
    	comLogger.debugEntry(CLASS, METHOD );
    	
    	ClassStructureSetRemote classifications = (ClassStructureSetRemote)super.getMboSetRemote();
    	
    	refineSelectClassification(classifications);
    	
    	comLogger.debugExit(CLASS, METHOD );
        
        return classifications;
    }
    
    /**
     * <b>Description</b>: Filtering classifications, by object type.
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    public int refineSelectClassification() throws MXException, RemoteException
    {
        MboSetRemote classifications = getMboSet();
        refineSelectClassification(classifications);
        
		return 1;
    }

    /**
     * <b>Description</b>: Filtering classifications, by object type.
     * 
     * @param classifications classification set.
     * @throws RemoteException 
     * @throws MXException 
     */
    public void refineSelectClassification(MboSetRemote classifications) throws MXException, RemoteException
    {
    	String whereClause = null;
    	
	    // Read from the app bean's current record at call time, so the filter follows whatever
	    // object type that record holds now.
	    String objectName = app.getAppBean().getMbo().getString("pmtcoselectobject");
        if (objectName!=null && !objectName.trim().equals("")) {
        	// The field holds an external value of the PMTCOBBCLASSOBJECT domain. It is mapped to
        	// its internal value before being compared with classusewith.objectname.
        	String internalObjectName = MXServer.getMXServer().getMaximoDD().
							getTranslator().toInternalString("PMTCOBBCLASSOBJECT", objectName);
			String where = " exists (select 1 from classusewith where classusewith.objectname =:1 and classusewith.classstructureid=classstructure.classstructureid)";
			SqlFormat sqf = new SqlFormat(classifications.getUserInfo(), where );
			// Binds :1 with the formatting rules of MAXOBJECT.OBJECTNAME instead of concatenating
			// the value into the SQL.
			sqf.setObject(1, "MAXOBJECT", "OBJECTNAME", internalObjectName);
			whereClause = sqf.format();
        }else{
        	whereClause = whereAllClassification;
        }
        
        // Replaces any where clause already on the set, including one set by an earlier call.
        classifications.setWhere(whereClause);
        
        // reset the data set.
        classifications.reset();        
    }
	
	 /**
     * <p>
     * Copies the chosen classification onto the current service notice row
     * and closes the dialog.
     * </p>
     */
	@Override
	public int selectrecord() throws MXException
	{
		WebClientEvent event = sessionContext.getCurrentEvent();
		// The row comes from the clicked row in the event, not from the bean's current row.
		int row = getRowIndexFromEvent(event);

		try {
			MboRemote classstructureRemote = getMbo(row);
			DataBean srvNotices = app.getDataBean("main_ticket_scope_tab_table");
			int srvNoticeRow = srvNotices.getCurrentRow();
			MboRemote srvNotice = srvNotices.getMbo(srvNoticeRow);
			
			// If no row is found, nothing is copied, but the table is still refreshed and the
			// dialog still closes.
			if (classstructureRemote != null) {
				// Both ids are set without access checks, validation or field actions, so the
				// notice's own field logic does not run. The pair is copied from the same row.
				srvNotice.setValue("classstructureid",classstructureRemote.getString("classstructureid"), MboRemote.NOACCESSCHECK| MboRemote.NOVALIDATION_AND_NOACTION );
				srvNotice.setValue("classificationid",classstructureRemote.getString("classificationid"), MboRemote.NOACCESSCHECK| MboRemote.NOVALIDATION_AND_NOACTION );
			}

			srvNotices.refreshTable();
			Utility.sendEvent(new WebClientEvent("dialogclose", app
					.getCurrentPageId(), null, sessionContext));
			sessionContext.queueRefreshEvent();
			return 1;
		} catch (RemoteException ex) {
			// The RemoteException is wrapped because selectrecord declares only MXException.
			throw new MXSystemException("system", "remoteexception", ex);
		}
	}

}
