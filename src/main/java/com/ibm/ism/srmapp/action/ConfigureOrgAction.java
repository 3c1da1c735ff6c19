/*
 * Sets up a new organization, its site, its item and company sets and the master GL account from
 * form values passed in args[1], and keeps a run log. applyCustomAction first saves a log row
 * marked ERROR. It then calls checkDuplicates, createGLAccount, createSets and createOrg in that
 * order, then createChartOfAccounts, then adds the site. The account string returned by
 * createGLAccount decides whether the chart of accounts is created and the org activated. Every
 * step appends to the shared logBuffer, which is reset on each call and saved to STDOUT at the
 * end.
 */
package com.ibm.ism.srmapp.action;

import com.ibm.ism.srmapp.app.srm.config.SDAConfig;
import com.ibm.ism.srmapp.app.srm.util.UtilMethods;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import psdi.app.financial.GLConfigureSetRemote;
import psdi.app.site.Organization;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ConfigureOrgAction implements ActionCustomClass 
{
	public static final String BASECURRENCY="sda.org.basecurrency";
	public static final String BASECURRENCYDESC = "sda.org.basecurrencydesc";
	public static final String CLEARINGACCOUNT = "sda.org.clearingacct";
	
	public static final String COMPANYSET = "sda.org.compsetid";
	public static final String ORGDESCRIPTION = "sda.org.orgdescription";
	public static final String ORGNAME = "sda.org.orgid";
	public static final String ITEMSET = "sda.org.setid";
	public static final String SITEDESCRIPTION = "sda.org.sitedesc";
	public static final String SITENAME = "sda.org.siteid";
	public static final String COMPONENTVALUE = "GLACCT";
	
	public static final long NOVALIDATION=1L;
	public static final long NOACCESSCHECK=2L;
	public static final long NOACTION=8L; 
	/**
	 * Combining the three flags gives 1|2|8 = 11, the value passed as 11L in the setValue calls
	 * below, so those writes skip validation, access checks and field actions.
	 */
	public static final long NOVALIDATION_AND_NOACTION = NOVALIDATION|NOACTION;
	public StringBuffer logBuffer;
	public void applyCustomAction(MboRemote mbo, Object[] args) throws MXException, RemoteException
	{
		HashMap map = (HashMap)args[1];
		Mbo sdaConfigLog = null;
		MboSetRemote sdaConfigLogSet = null;
		String langCode = mbo.getUserInfo().getLangCode();
		sdaConfigLogSet = (MboSetRemote) mbo.getMboSet("SDAORGCONFIGLOG");
		sdaConfigLog = (Mbo)sdaConfigLogSet.add();
		// The row is saved as ERROR before any work starts. If the run stops before the final
		// save, the stored record already shows failure.
		sdaConfigLog.setValue("status",sdaConfigLog.getTranslator().toExternalDefaultValue("SDAMSADSTATUS","ERROR",sdaConfigLog),11L);
		sdaConfigLog.setValue("RUNDATETIME",new java.util.Date());
		sdaConfigLog.setValue("TYPE", "ORG");
		sdaConfigLogSet.save();
		// Re-reads the saved log row by its id into a set of its own. The later status changes and
		// getThisMboSet().save() then act on that row alone.
		sdaConfigLogSet = (MboSetRemote) mbo.getMboSet("$ORGCONFIGLOGSET", "SDACONFIGLOG","SDACONFIGLOGID="+sdaConfigLog.getInt("SDACONFIGLOGID"));
		sdaConfigLog = (Mbo)sdaConfigLogSet.getMbo(0);
		// Helper methods append to this field, so it must be set before any of them runs.
		logBuffer = new StringBuffer(4000);
		
		try {
			String currency = (String)map.get(BASECURRENCY);
			String accountString = (String)map.get(CLEARINGACCOUNT);
			String orgName =  (String)map.get(ORGNAME);
			String orgDescription = (String)map.get(ORGDESCRIPTION);
			String siteName = (String)map.get(SITENAME);
			String siteDescription = (String) map.get(SITEDESCRIPTION);
			String itemSet = (String)map.get(ITEMSET);  
			String companySet = (String)map.get(COMPANYSET);
			//perform additional validation to quickly ensure name are not duplicates
			checkDuplicates(mbo, orgName, siteName);
			// May come back as "" when the master GL configuration already holds a different
			// account. In that case the chart of accounts and activation below are skipped.
			accountString = createGLAccount(mbo, accountString,orgName);
			createSets(mbo, itemSet, companySet);
			logBuffer.append(UtilMethods.getLogMessage("quickcfg", "setCreated", langCode, new String[] {itemSet, companySet}) + "\n");
			
			Organization org = (Organization) createOrg(mbo, orgName, orgDescription,
				currency, itemSet, companySet, siteName, siteDescription,
				accountString);
			logBuffer.append(UtilMethods.getLogMessage("quickcfg", "orgCreated", langCode, new String[] {org.getString("orgid")}) + "\n");
			// Reloads the org just saved into a fresh set. The clearing account, active flag and
			// new site are then saved through orgSet.
			SqlFormat orgSqf = new SqlFormat("orgid = :1");
			orgSqf.setObject(1, "ORGANIZATION", "orgid", org.getString("orgid"));
			MboSetRemote orgSet = org.getMboSet("$orgset1", "organization", orgSqf.format());
			Organization newOrg = (Organization)orgSet.getMbo(0);
			// Without an account the org is saved but never set active here.
			if (accountString!=null && !accountString.equals("")) {
				createChartOfAccounts(mbo, org, accountString, orgName);
				newOrg.setValue("clearingacct", accountString, 11L);
				newOrg.setValue("active", true, 11L);
				logBuffer.append(UtilMethods.getLogMessage("quickcfg", "orgActivated", langCode, new String[] {org.getString("orgid")}) + "\n");
			}
			
			// Adding through the org's site relationship ties the site to this org.
			MboSetRemote siteSet = newOrg.getMboSet("site");
			MboRemote siteMbo = siteSet.add();
			siteMbo.setValue("siteid", siteName, 11L);
			siteMbo.setValue("description", siteDescription, 11L);
			siteMbo.setValue("active", true, 11L);
			// The site set is saved before the org set that owns it.
			siteSet.save();
			orgSet.save();
			orgSet.getWarnings();
			logBuffer.append(UtilMethods.getLogMessage("quickcfg", "orgSiteSaved", langCode, new String[] {org.getString("orgid"),siteMbo.getString("siteid")}) + "\n");
			sdaConfigLog.setValue("STDOUT", logBuffer.toString(),MboConstants.NOACCESSCHECK);
			sdaConfigLog.setValue("status",sdaConfigLog.getTranslator().toExternalDefaultValue("SDAMSADSTATUS","COMPLETE",sdaConfigLog),11L);
		}catch(MXApplicationException e1){
			sdaConfigLog.setValue("status",sdaConfigLog.getTranslator().toExternalDefaultValue("SDAMSADSTATUS","ERROR",sdaConfigLog),11L);
			sdaConfigLog.setValue("STDERR", e1.toString(), MboConstants.NOACCESSCHECK);		
			sdaConfigLog.getThisMboSet().save();
			throw e1;
		} catch(MXException e2){
			sdaConfigLog.setValue("status" ,sdaConfigLog.getTranslator().toExternalDefaultValue("SDAMSADSTATUS","ERROR",sdaConfigLog),11L);
			sdaConfigLog.setValue("STDERR", e2.toString(), MboConstants.NOACCESSCHECK);
			sdaConfigLog.getThisMboSet().save();
			throw e2;
		}
		// Only the success path reaches here; it saves the COMPLETE status and the collected
		// messages.
		sdaConfigLog.getThisMboSet().save();
	}
	
	/**
	 * Creates whichever of the item and company sets does not already exist.
	 */
	private void createSets(MboRemote mbo, String itemSet, String companySet)
		throws MXException, RemoteException {
		MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
		String itemDescription = "Item Set";
		String companyDescription = "Company Set";
		MboRemote tempmbo;
		MboSetRemote setSet = (MboSetRemote) mbo.getMboSet("$sets", "sets");
		// The match ignores case; only the sets whose ids are not found are created.
		boolean itemExists = false;
		boolean companyExists = false;
		// Walks every set until getMbo returns null. For example, an existing "items" matches a
		// requested "ITEMS".
		for (int i = 0; (tempmbo = setSet.getMbo(i)) != null; i++) {
			String setId = tempmbo.getString("setid");
			if (setId.equalsIgnoreCase(itemSet))
				itemExists = true;
			if (setId.equalsIgnoreCase(companySet))
				companyExists = true;
		}
		if (itemExists && companyExists) {
			myLogger.debug("Item or Company Set already created");
			return;
		}
		if (!itemExists) {
			MboRemote setItemMbo = setSet.add();
			setItemMbo.setValue("setid", itemSet);
			// Converts the internal ITEM set type to its external value, which is what the settype
			// field stores.
			String itemTranslated = MXServer
					.getMXServer()
					.getMaximoDD()
					.getTranslator()
					.toExternalDefaultValue("SETTYPE", "ITEM",
							setItemMbo);
			setItemMbo.setValue("settype", itemTranslated);
			setItemMbo.setValue("description", itemDescription);
		}
		if (!companyExists) {
			MboRemote setCompanyMbo = setSet.add();
			setCompanyMbo.setValue("setid", companySet);
			String companyTranslated = MXServer
					.getMXServer()
					.getMaximoDD()
					.getTranslator()
					.toExternalDefaultValue("SETTYPE", "COMPANY",
							setCompanyMbo);
			setCompanyMbo.setValue("settype", companyTranslated);
			setCompanyMbo.setValue("description", companyDescription);
		}
		// One save writes whichever of the two sets were added.
		setSet.save();
	}

	private String createGLAccount(MboRemote mbo, String accountString, String orgName) throws MXException, RemoteException
	{
		MboRemote glConfigureMbo = null;
		// only work with master record
		String where = "glorder = 0 and orgid is null";
		MboSetRemote glConfigureSet = (MboSetRemote)mbo.getMboSet("$glconfigure" , "glconfigure", where);
		MboRemote tempmbo;
		// do not set the account if a GL Account already exists
		boolean newGLAcct = true;
		String langCode = (String)mbo.getUserInfo().getLangCode();
		// For each master row, the existing glaccountfield decides the outcome. Existing "ACCT"
		// with requested "acct" is kept and validated. Existing "GL" with requested "ACCT" makes
		// the method return "". A null request also compares unequal and becomes "".
		for(int i=0 ; (tempmbo = glConfigureSet.getMbo(i)) != null ; i++ )
		{	
			MboRemote glCfg = tempmbo;
			if(glCfg.getInt("glorder") == 0)
			{
				String currentAccount = glCfg.getString("glaccountfield");
				// keep the existing account if it differs from the requested one
				if (!currentAccount.equalsIgnoreCase(accountString)){
					accountString = "";
					//log kept account
					logBuffer.append(UtilMethods.getLogMessage("quickcfg", "acctAlreadyExists", langCode,new String[] {currentAccount})+"\n");
				}else{
					validateGLAcctTypeLen(glCfg, accountString);
				}
				glConfigureMbo = (MboRemote)glConfigureSet.getMbo(i);
				newGLAcct = false;
				// mark the configuration as already run
				MboSetRemote SDAConfigRemote = (MboSetRemote) mbo.getMboSet("$sdaconfig", "sdaconfig");
				MboRemote configMbo = (MboRemote)SDAConfigRemote.getMbo(0);
				if (configMbo.getInt("ranconfig")==0)
					((SDAConfig)configMbo).setRanConfig(true);
			}
		}
		// No master row was found, so a new one is added to be filled below.
		if (newGLAcct){
			glConfigureMbo = (MboRemote)glConfigureSet.add();
			logBuffer.append(UtilMethods.getLogMessage("quickcfg", "addingAcctComponent", langCode,new String[] {accountString})+"\n");
		}
		// only configure the account when one is to be set
		if (accountString != null && accountString.length() > 0){
			glConfigureMbo.setValue("glaccountfield", accountString,11L); 
			// The segment length is the account length, so "1000" gives 4.
			glConfigureMbo.setValue("gllength", accountString.length(), 11L);
			String alnTranslated = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("GLDATYPE", "ALN", glConfigureMbo);
			glConfigureMbo.setValue("gltype", alnTranslated, 11L);
			glConfigureMbo.setValue("glorder", 0,11L);
			glConfigureMbo.setValue("delimiter", "-", 11L);
			//Don't require
			glConfigureMbo.setValue("mandatory", false, 11L);
			// Validation is turned off only when rewriting a row that already existed.
			if (!newGLAcct){
				((GLConfigureSetRemote)glConfigureSet).setValidate(false);
			}
			// The configuration row is saved before its glcomponents child set is used.
			glConfigureSet.save();
			MboSetRemote glComponentSet = (MboSetRemote)glConfigureMbo.getMboSet("glcomponents");
			MboRemote glComponentMbo = glComponentSet.add();
			glComponentMbo.setValue("orgid", orgName, 11L);
			// The component value matches the glcomp01 written by createChartOfAccounts, so that
			// chart entry resolves against it.
			glComponentMbo.setValue("compvalue", COMPONENTVALUE, 11L);
			glComponentMbo.setValue("comptext", "Maintenance", 11L);
			glComponentMbo.setValue("segmentname", COMPONENTVALUE, 11L);
			glComponentMbo.setValue("glorder", 0,11L );
			glComponentMbo.setValue("active", true,11L);
			glComponentSet.save();
			logBuffer.append(UtilMethods.getLogMessage("quickcfg", "componentForOrgCreated", langCode,new String[] {COMPONENTVALUE, orgName})+"\n");
		}
		return accountString;
	}
	/**
	 * Ensures an existing account meets the configured length and type requirements.
	 */
	private void validateGLAcctTypeLen(MboRemote glCfg, String accountString) throws MXException, RemoteException {
		int glLength = glCfg.getInt("gllength");
		String typeInt = MXServer.getMXServer().getMaximoDD()
		.getTranslator()
		.toExternalDefaultValue("GLDATYPE", "INTEGER",
				glCfg);
		String glConfigType = glCfg.getString("gltype");
		boolean validType = true;
		boolean validLen = true;
		// Account must not be longer than the configured length plus one.
		if (glLength + 1 < accountString.length()){
			validLen = false;
		}
		//account value must be numeric
		if (typeInt.equalsIgnoreCase(glConfigType)) {
			if (!isIntValue(accountString)) {
				validType = false;	
			}
		}		
		//account does not meet length and type requirements        
		if (!validLen && !validType){
			String[] params = new String[] {""+(glLength+1)};
			throw new MXApplicationException("quickcfg","CreateGLAcctStopOnTypeLen",params);
		}else //length requirement not met
			if (!validLen){
				String[] params = new String[] {""+(glLength+1)};
				throw new MXApplicationException("quickcfg","CreateGLAcctStopOnLen",params);
			}else //type requirement not met
				if (!validType) throw new MXApplicationException("quickcfg","CreateGLAcctStopOnType");
	}
	
	/**
	 * Checks whether the account string is an int value.
	 */
	private boolean isIntValue(String accountString) {
		boolean intValue = false;
		// Null or blank input returns false. The untrimmed string is parsed, so "12 " fails, as
		// does any value outside int range such as "99999999999".
		if (accountString!=null && accountString.trim().length() >0){
			try {
				Integer.parseInt(accountString);
				intValue=true;
			}catch (NumberFormatException  err2){
			}
		}
		return intValue;
	}
	
	
	private void createChartOfAccounts(MboRemote mbo, MboRemote orgMbo,
			String accountString, String orgName) throws MXException, RemoteException {
		String langCode = mbo.getUserInfo().getLangCode();
		MboSetRemote glChartAcctsSet = (MboSetRemote)orgMbo.getMboSet("CHARTOFACCOUNTS");
		MboRemote glChartAcctMbo = glChartAcctsSet.add();
		glChartAcctMbo.setValue("glaccount", accountString, 11L);
		glChartAcctMbo.setValue("glcomp01", COMPONENTVALUE, 11L);
		glChartAcctMbo.setValue("orgid", orgName, 11L);
		glChartAcctMbo.setValue("active", true, 11L);
		// Sets the org the new chart-of-accounts row is inserted under before it is saved.
		glChartAcctsSet.setInsertOrg(orgName);
		glChartAcctsSet.save();
		logBuffer.append(UtilMethods.getLogMessage("quickcfg", "chartOfAcctCreated", langCode, new String[0])+ "\n");
		
	}
	
	/**
	 * Creates and saves the organization, failing if one with the same name exists.
	 */
	private MboRemote createOrg(MboRemote mbo, String orgName,
			String orgDescription, String currency, String itemSet,
			String companySet, String siteName, String siteDescription,
			String accountString) throws MXException, RemoteException {
		MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
		MboSetRemote orgSet = (MboSetRemote)mbo.getMboSet("$org","organization");
		MboRemote tempmbo;
		// Check for duplicate org names and fail if we find one
		for (int i = 0; (tempmbo = orgSet.getMbo(i)) != null; i++) {
			String orgId = tempmbo.getString("orgid");
			Object[] params = {orgName, "ORGANIZATION"};
			if (orgName.equalsIgnoreCase(orgId)) {
				myLogger.debug("Organization with name "+orgId+" already created");
				throw new MXApplicationException("system","duplicatekeyInBaseTable", params);
			}
		}
		Organization orgMbo = (Organization)orgSet.add();
		orgMbo.setValue("orgid", orgName,11L);
		orgMbo.setValue("description",orgDescription,11L);
		orgMbo.setValue("basecurrency1", currency,11L);
		orgMbo.setValue("itemsetid", itemSet,11L);
		orgMbo.setValue("companysetid", companySet,11L);
		// New items under this org default to the external value of ACTIVE status.
		String itemStatusTranslated = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ITEMSTATUS", "ACTIVE", orgMbo);
		orgMbo.setValue("dfltitemstatus", itemStatusTranslated, 11L);
		orgSet.save();
		orgSet.getWarnings();
		return orgMbo;
	}

	/**
	 * Quickly catches a duplicate org or site before anything is created.
	 */
	private void checkDuplicates(MboRemote mbo, String orgName, String siteId) throws MXException, RemoteException
	{
		// Binds the name as a typed parameter against ORGANIZATION.orgid instead of building the
		// where clause by hand. Any matching row raises duplicatekey with that name.
		SqlFormat sqf = new SqlFormat("orgid = :1");
		sqf.setObject(1, "ORGANIZATION", "orgid", orgName);
		MboSetRemote orgMboSet = ((Mbo)mbo).getMboSet("$tempOrg", "ORGANIZATION", sqf.format());
		String[] orgParams = new String[] {orgName};
		if (!orgMboSet.isEmpty()) throw new MXApplicationException("system", "duplicatekey", orgParams);
		// The site id is checked the same way against SITE.siteid.
		sqf = new SqlFormat("siteid = :1");
		sqf.setObject(1, "SITE", "siteid", siteId);
		MboSetRemote siteMboSet = ((Mbo)mbo).getMboSet("$tempSite", "SITE", sqf.format());
		String[] siteParams = new String[] {siteId};
		if (!siteMboSet.isEmpty()) throw new MXApplicationException("system", "duplicatekey", siteParams);
		
	}
}
