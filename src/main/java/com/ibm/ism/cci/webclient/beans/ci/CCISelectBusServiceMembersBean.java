/*
 * Lets the user pick CIs for the business service open in the app and records each pick as a
 * RELATION.FEDERATES relation from that service. getMboSetRemote narrows the inherited list with a
 * where clause built from the current CINUM. execute walks the dialog's selection, appends one
 * relation per row through the SCI_CIRELATION_BSTOCI_DIR set, saves after each and reloads the
 * summary table. cancelDialog only traces and returns 1.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.app.ci.CCICIRelation;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CCISelectBusServiceMembersBean extends DataBean
		implements MboConstants
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n" + "(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	// ---
	// constants
	// ---
	/**
	 * The class used for logging
	 */
	private static final Class<CCISelectBusServiceMembersBean> CLASS = CCISelectBusServiceMembersBean.class;

	/**
	 * @see psdi.webclient.system.beans.DataBean#getMboSetRemote()
	 */
	@Override
	protected MboSetRemote getMboSetRemote()
			throws MXException, java.rmi.RemoteException
	{
		// ---
		// constants
		// ---
		final String METHOD = "getMboSetRemote";

		// ---
		// trace entry
		// ---
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		//---------------------------------------------------------------------------
		// Exclude CIs already federated by the current CI
		//--------------------------------------------------------------------------
		MboSetRemote returnSet = super.getMboSetRemote();
		String cinum = this.app.getAppBean().getMbo().getString("CINUM");
		// Single quotes are doubled because the value is pasted inside a SQL string literal; for
		// example A'B becomes A''B.
		String quotedCinum = (cinum == null) ? null : cinum.replace("'", "''");
		// Excludes any CI that is already the target of a relation ending in FEDERATES from the
		// current CI, where the target's class has an ancestor class not ending in
		// BUSINESSSERVICE.
		String where = " cinum not in ( select targetci from cirelation A, ci B where (A.relationnum like '%FEDERATES' and A.targetci in (select cinum from ci where classstructureid in (select classstructureid from classancestor where ancestorclassid not like '%BUSINESSSERVICE'))) and A.sourceci=B.cinum and B.cinum='" + quotedCinum + "')";	
		returnSet.setWhere(where);
		// reset makes the set requery with the new where clause before it is returned.
		returnSet.reset();
				
		PmCciLogHelper.debugExit(CLASS, METHOD, "");

		return returnSet;
	}

	/**
	 * Method executed when the user clicks the OK button.
	 * 
	 */
	@Override
	public int execute()
			throws MXException, java.rmi.RemoteException
	{
		// ---
		// constants
		// ---
		final String METHOD = "execute()";

		// ---
		// trace entry
		// ---
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        MboRemote current = this.app.getAppBean().getMbo();
		String bsCINUM = current.getString("cinum"); 
		MboSetRemote relations = current.getMboSet("SCI_CIRELATION_BSTOCI_DIR");
		
		//----------------------------------------------------------------------
		// Get the selected CIs
		//----------------------------------------------------------------------
		Vector<MboRemote> selection = this.getSelection();
		CCICIRelation cirelation;
		
		MboRemote row;

		// A null selection skips both the inserts and the table reload.
		if (selection != null) 
		{				
			for (int i = 0; i < selection.size(); i++) 
			{						
				row = selection.get(i);
				cirelation = (CCICIRelation) relations.addAtEnd();
				cirelation.setValue("sourceci", bsCINUM);
				cirelation.setValue("targetci", row.getString("cinum"));
				cirelation.setValue("relationnum", "RELATION.FEDERATES");
				// Saved inside the loop, so each relation is written before the next row is
				// handled; an exception here leaves the rows saved in earlier iterations in place.
				relations.save();
			}
			DataBean cstoasTable = app.getDataBean("sci_bs_summary_dir_table");
			// The summary table is reloaded only when that bean exists in the app.
			if (cstoasTable != null)
			{
				cstoasTable.reloadTable();
			}
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

	/**
	 * Method executed when the user cancels the dialog.
	 * 
	 */
	@Override
	public int cancelDialog()
			throws MXException, java.rmi.RemoteException
	{
		// ---
		// constants
		// ---
		final String METHOD = "cancelDialog()";

		// ---
		// trace entry
		// ---
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		// ---
		// leave
		// ---
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}
}
