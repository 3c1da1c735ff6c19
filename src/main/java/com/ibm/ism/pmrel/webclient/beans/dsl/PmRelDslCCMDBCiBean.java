/*
 * Backs a multiselect dialog that lists software image CIs for the current DSL record and copies
 * the chosen ones into its lines. getMboSetRemote builds the list. When the DSL has no lines, it
 * reads the search relationship through the empty line set's zombie. Otherwise it narrows the
 * dialog's set with the first line's relationship plus a clause that excludes every CINUM already
 * on a line. execute then requires the DSL to be saved, passes the user's selection to the DSL
 * object, and redraws the pmreldsl_dslswimg_table lines table.
 */
package com.ibm.ism.pmrel.webclient.beans.dsl;

import com.ibm.ism.pmrel.app.dsl.PmRelDslConstants;
import com.ibm.ism.pmrel.app.dsl.PmRelDslMbo;
import com.ibm.ism.pmrel.app.dsl.PmRelDslMboRemote;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

/**
 * DSL CCMDB Software dialog databean.
 * 
 */
public class PmRelDslCCMDBCiBean extends MultiselectDataBean implements PmRelDslConstants, MboConstants
{
    /**
     * Passed to the log helper as the source class of each debug entry.
     */
    public static final Class<PmRelDslCCMDBCiBean> CLASS = PmRelDslCCMDBCiBean.class;
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corp 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
	 * Copy the selected Software package to DSL
	 * 
	 */
    public int execute(MboSetRemote mboset) throws MXException, RemoteException
    {
    	DataBean ciDataBean = null; 
        DataBean appBean = this.app.getAppBean();
        MboRemote mbo = appBean.getMbo();
        if (mbo != null){
            // Lines can only be attached to a saved DSL, so an unsaved record stops here with the
            // inventory savecontinue message.
            if (mbo.isNew()) {
                throw new MXApplicationException("inventory", "savecontinue");
            }
            PmRelDslMboRemote dsl = (PmRelDslMboRemote)mbo;
        	// Holds the rows the user checked in this dialog.
        	Vector selecteddslswimgis = mboset.getSelection();
            dsl.copyPkgToDslRecSet(selecteddslswimgis); //copy CCMDB SCI record to DSL line
            ciDataBean = app.getDataBean("pmreldsl_dslswimg_table");
    		// The structure event comes before the refresh so that the lines table picks up the
    		// rows the copy just added.
    		ciDataBean.fireStructureChangedEvent();
    		ciDataBean.refreshTable();
    		
        }
        // 1 is returned whether or not a DSL record was present.
        return 1;
    }

    /**
	 * Get the CI MboSet
	 * 
	 */
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
    	final String METHOD = "getMboSetRemote";
    	PmRelLogHelper.debugEntry(CLASS,METHOD,"");
    	// The dialog's default set is kept as the fallback; the non-empty branch re-targets it
    	// with a new where clause.
    	MboSetRemote mboSetRemote = super.getMboSetRemote();
    	DataBean appBean = this.app.getAppBean();
        PmRelDslMbo mbo = (PmRelDslMbo) appBean.getMbo();
        mbo.getSWImageClassStructID();
        MboSetRemote ciset = mbo.getMboSet("PMRELDSLCIRLN"); 
        StringBuffer excludeSw = new StringBuffer("");
        // With no lines there is no real row to read the relationship from, so the zombie row of
        // the empty set supplies it, and nothing needs excluding.
        if (ciset.isEmpty()){
        	MboRemote dslSwRln = ciset.getZombie();
        	PmRelLogHelper.debugNote(CLASS, METHOD, "getting Zombie");
        	if (dslSwRln != null ){
        		mboSetRemote = dslSwRln.getMboSet("PMRELSWIMGSRCH");
        		PmRelLogHelper.debugNote(CLASS, METHOD, "got relationship from Zombie");
        	}
        }
        else{
            PmRelLogHelper.debugNote(CLASS, METHOD, "getting relationship from MBO");
        	// The search relationship's where clause is taken from the first line and reused as
        	// the base filter for the dialog's set.
        	MboSetRemote searchciset = ciset.getMbo().getMboSet("PMRELSWIMGSRCH");
        	String rs = searchciset.getRelationship();
            int size = ciset.getSize(); // don't allow duplicate entry for ones already in DSL lines
            if (size > 0 ){
            	// Each line's CINUM is SQL-escaped, quoted and followed by a comma; for lines A
            	// and B the buffer reads " cinum not in ('A','B',".
            	excludeSw.append(" cinum not in (");
            	for(int i = 0; i < size;i++){
                	String strcinum = SqlFormat.getSQLString(ciset.getMbo(i).getString("CINUM")); // get the sw image CI from the line.
                	excludeSw.append("'" + strcinum + "'," );
                }
            	// exclude any record that is already there in the list of DSL lines.
                if (!excludeSw.toString().equals("")) {
                	// Drops the trailing comma and closes the list, so the example gives rs + "
                	// and  cinum not in ('A','B')".
                	rs = rs + " and " + (excludeSw.substring(0,excludeSw.length() - 1)) + ")";
                }
            }
            PmRelLogHelper.debugNote(CLASS, METHOD, "excluding relationship: " + rs);
        	// The set must be reset after the relationship changes, so that it requeries with the
        	// exclusion and doesn't keep rows fetched under the old clause.
        	mboSetRemote.setRelationship(rs);
        	mboSetRemote.reset();
        }
        PmRelLogHelper.debugExit(CLASS,METHOD,"");
        return mboSetRemote;
    }
	
}
