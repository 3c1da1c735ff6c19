/*
 * Backs a dialog in which the user fills in one brand-new software image CI and adds it to the
 * current DSL. getMboSetRemote opens a fresh, unrelated set and adds a single row keyed with a
 * CINUM generated by the DSL record. execute reads the pmrel.dml.createconfigrequest server
 * property. When it is "1" and the DSL's config process request doesn't validate, the user must
 * answer yes to a prompt before the CI is copied into the DSL lines and the lines table is
 * redrawn.
 */
package com.ibm.ism.pmrel.webclient.beans.dsl;

import com.ibm.ism.pmrel.app.dsl.PmRelDslConstants;
import com.ibm.ism.pmrel.app.dsl.PmRelDslMbo;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

/**
 * DSL Software dialog databean.
 * 
 */
public class PmRelDslNewCiBean extends MultiselectDataBean implements PmRelDslConstants, MboConstants
{
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corp 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private static final Class CLASS = PmRelDslNewCiBean.class;

    /**
	 * Get New CI to be added to DSL
	 * 
	 */
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
		final String METHOD = "getMboSetRemote";
		PmRelLogHelper.debugEntry(CLASS,METHOD,"");
		DataBean appBean = app.getAppBean();
        PmRelDslMbo dslmbo = (PmRelDslMbo)appBean.getMbo();
        // The set comes from the session by MBO name rather than from super, so it is bound to no
        // parent relationship and starts with no rows.
        MboSetRemote newSet=clientSession.getMXSession().getMboSet(getMboName());
        MboRemote mbo = null;
        if (dslmbo != null) {
            dslmbo.getSWImageClassStructID();
            // This added row is the record the dialog edits; if there is no DSL record, none is
            // added and the set stays empty.
            mbo = (MboRemote)newSet.add(); 
            // generate a new CINUM for the entry
            mbo.setValue("CINUM", dslmbo.genAutoKey("CI", "CINUM"), 11L);
        }
        
        return newSet;
    }
    
    /**
	 * Add new CI to DSL
	 * 
	 */
    public int execute(MboSetRemote mboset) throws MXException, RemoteException
    {
        DataBean appBean = this.app.getAppBean();
        PmRelDslMbo dslmbo = (PmRelDslMbo)appBean.getMbo();
        Properties configData = MXServer.getMXServer().getConfig();
        // Only the exact string "1" turns on the confirmation step below.
        String createConfigRequest = configData.getProperty("pmrel.dml.createconfigrequest");
        if (dslmbo != null) {
        	if (createConfigRequest.equals("1") && !dslmbo.validateConfigProcessRequest()){ // ask the user when config requests are enabled but cannot be validated
        		String[] params = { "PMCFGUR" };
                // On the first pass no answer is recorded, so -1 comes back. Throwing the
                // exception shows the prompt, and the framework calls execute again with the
                // user's choice.
                int userInput = MXApplicationYesNoCancelException.getUserInput("configReqClassNotFoundID", MXServer.getMXServer(),
                                dslmbo.getUserInfo());
                // The classification id argument is formatted for bidirectional text in the user's
                // language before it goes into the message.
                params[0] = BidiUtils.buildAndPush(dslmbo.getName(), "V_CLASSIFICATIONID", params[0],
                                dslmbo.getUserInfo().getLangCode());
                switch(userInput){
                case -1: // no answer yet
                	throw new MXApplicationYesNoCancelException("configReqClassNotFoundID", "pmreldsl", "configReqClassNotFound", params);
                case 8: // yes
                	dslmbo.copyNewCiToDslRecSet(mboset); // copy the CI to the DSL line
                	DataBean ciDataBean = app.getDataBean("pmreldsl_dslswimg_table");
                	ciDataBean.fireStructureChangedEvent();
                	ciDataBean.refreshTable();
                	break;
                // Any other answer, such as no or cancel, leaves the DSL lines unchanged.
                default:
                	break;
                }
        	}
        	else{
        		dslmbo.copyNewCiToDslRecSet(mboset); // copy the CI to the DSL line
        		DataBean ciDataBean = app.getDataBean("pmreldsl_dslswimg_table");
        		ciDataBean.fireStructureChangedEvent();
        		ciDataBean.refreshTable();
        	}
        }
        
        return 1;
    }
}
