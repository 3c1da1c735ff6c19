/*
 * Multiselect lookup that attaches the chosen records to the open work order. For each selected
 * record, execute adds one row to the work order's PMCHGWOSWIMGRLN set, copying its cinum. It then
 * refreshes the release or change table, depending on the work order's type. Classification
 * hierarchy filters bypass normal query-by-example handling and are written straight into
 * qbeAttributes.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.workorder.WORelease;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.Utility;

public class PmChgWoSwImgAppBean extends MultiselectDataBean implements MboConstants {
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		
	}

		/**
		 * When the app's data source has no current record, nothing is added, but a refresh is
		 * still queued; the result is always 1.
		 */
		public int execute(MboSetRemote mboset)
			throws MXException, RemoteException
	{
		int method_rc = 1;
			DataBean ciDataBean=null;
		final DataBean appBean = Utility.getDataSource( sessionContext, app.getAppHandler() );
		final MboRemote mbo = appBean.getMbo();

		if( mbo != null )
		{			
			final WORemote       workorder = ( WORemote )mbo;			
			final Vector         selectedWoSwImgis= mboset.getSelection();
			MboSetRemote curentwoSwImgSet = workorder.getMboSet("PMCHGWOSWIMGRLN");
			for(int i=0; i<selectedWoSwImgis.size(); ++i)
			{
				final MboRemote selectedCi = ( MboRemote ) selectedWoSwImgis.elementAt( i );
				// Each row is added before its cinum is set. If setting it throws
				// MXApplicationException, the blank row is removed before rethrowing. Rows added
				// earlier in the loop stay.
				final MboRemote newSwImg = curentwoSwImgSet.add();
				try
				{
					newSwImg.setValue("cinum",selectedCi.getString("cinum"),MboConstants.NOACCESSCHECK);
				}
				catch( final MXApplicationException t )
				{
					curentwoSwImgSet.remove( newSwImg );
					throw t;
				}
			}
			// A WORelease uses the release table; every other work order uses the change table.
			if (workorder instanceof WORelease)
				ciDataBean = app.getDataBean("pmrelwork_woswimg_table");
			else
				ciDataBean = app.getDataBean("pmchgwork_woswimg_table");
			ciDataBean.fireStructureChangedEvent();
			ciDataBean.refreshTable();
			
		}
	sessionContext.queueRefreshEvent();	
		return method_rc;
	}


	public void setQbe(String attribute, String expression)
	throws MXException
{
		// The attribute matches case-insensitively and is stored under a lowercase key. All other
		// attributes use the inherited handling.
		if(attribute.equalsIgnoreCase("CLASSSTRUCTURE.HIERARCHYPATH"))
		{
			if (qbeAttributes == null)
				qbeAttributes = new Hashtable();
			qbeAttributes.put("classstructure.hierarchypath", expression);
		}
		else
			super.setQbe(attribute,expression);
}
	/**
	 * Stores the given path as the hierarchy filter and sets the table state flag. Unlike
	 * clearClassification, it queues no refresh.
	 */
	public void updateClassstructure(String classstructure)
			throws MXException, RemoteException {
			if (qbeAttributes == null)
				qbeAttributes = new Hashtable();
			qbeAttributes.put("classstructure.hierarchypath", classstructure);
			tableStateFlags.setFlag(512L, true);
		}

		public void clearClassification()
			throws MXException, RemoteException {
			if (qbeAttributes == null)
				qbeAttributes = new Hashtable();
			qbeAttributes.put("classstructure.hierarchypath", "");
			tableStateFlags.setFlag(512L, true);
			// This call goes through the overridden setQbe above and reaches the inherited setQbe,
			// because the attribute is not the hierarchy path.
			setQbe("classancestor.ancestor", "");
			tableStateFlags.setFlag(512L, true);
			sessionContext.queueRefreshEvent();
		}
}
