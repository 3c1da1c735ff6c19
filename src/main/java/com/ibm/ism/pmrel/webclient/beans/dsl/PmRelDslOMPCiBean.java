/*
 * Backs a multiselect dialog that lists OMP software images for the current DSL, filters them in
 * memory, and copies the chosen ones into the DSL lines. getMboSetRemote requires a saved DSL with
 * OMPNAME set. Until a search has run, it fills the selectimagesomp_lookup bean's set by running
 * the DSL's IMPORTSOFTWARE action through getSoftware. search takes a one-time snapshot of the
 * imported rows, then rebuilds the lookup set from it using the criteria on the set's current row,
 * and raises isFilter so that getMboSetRemote returns that rebuilt set instead of importing again.
 * execute shares the confirmation flow of the new-CI dialog, removes versionless images from the
 * selection with a warning, and copies the rest.
 */
package com.ibm.ism.pmrel.webclient.beans.dsl;

import com.ibm.ism.pmrel.app.dsl.PmRelDslConstants;
import com.ibm.ism.pmrel.app.dsl.PmRelDslMbo;
import com.ibm.ism.pmrel.app.dsl.PmRelDslMboRemote;
import com.ibm.ism.pmrel.app.dsl.PmRelNpOmpCi;
import com.ibm.ism.pmrel.app.dsl.PmRelNpOmpCiSet;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import psdi.common.action.ActionRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

/**
 * DSL OMP Software dialog databean.
 * 
 */
public class PmRelDslOMPCiBean extends MultiselectDataBean implements PmRelDslConstants, MboConstants {
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corp 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static final Class CLASS = PmRelDslOMPCiBean.class;
	private static final MXLogger INTEGRATIONLOGGER = MXLoggerFactory.getLogger("maximo.integration");
	/**
	 * Only search sets this, and only to true, so after one search getMboSetRemote keeps serving
	 * the filtered set for the life of the bean.
	 */
	boolean isFilter = false;
	/**
	 * Snapshot of the imported rows, taken on the first search. Because the lookup set is emptied
	 * and rebuilt each time, later searches must filter against this copy.
	 */
	Vector OrignalompciSet = null;
	/**
	 * The set search last rebuilt; getMboSetRemote returns it while isFilter is true.
	 */
	PmRelNpOmpCiSet searchResultOmpCiMboSet = null;

	/**
	 * Get selected OMPCi to be added to DSL
	 * 
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		String methodName = "getMboSetRemote()";
		DataBean appBean = this.app.getAppBean();
		PmRelDslMbo mbo = (PmRelDslMbo) appBean.getMbo();
		if (mbo != null) {
			mbo.getSWImageClassStructID();
			// The OMP name is checked before the saved state, so a DSL that is both unsaved and
			// nameless reports the missing name first.
			if (mbo.getMboValueData("OMPNAME").isNull()) {
				throw new MXApplicationException("pmreldsl", "noompname");
			}

			if (mbo.isNew()) {
				throw new MXApplicationException("inventory", "savecontinue");
			}
		}
		if (isFilter()) {

			if (INTEGRATIONLOGGER.isDebugEnabled()) {
				INTEGRATIONLOGGER
						.debug(new StringBuilder().append("CLASS : ").append(CLASS).append(" methodName: ")
								.append(methodName).append(" isFilter : true ").append(" resultSetSize : ")
								.append(this.getSearchResultOmpCiMboSet().count()).toString());
			}
			return getSearchResultOmpCiMboSet();

		} else {
			DataBean dataBean = this.app.getDataBean("selectimagesomp_lookup");
			MboSetRemote ompciset = dataBean.getMboSet(); // returns zombie set this will help us to invoke action
			if (this.app.getAppBean().getMbo() != null) {
				// In this branch every call runs the import again, refilling the lookup set.
				getSoftware(this.app.getAppBean().getMbo(), ompciset);
			}
			return ompciset;
		}
	}

	/**
	 * Get MBO set of software that will be returned back
	 * 
	 */
	public MboSetRemote getSoftware(MboRemote pmRelDslMboRemote, MboSetRemote pmRelNpOmpCiSetRemote)
			throws MXException, RemoteException {
		final String METHOD = "getSoftware";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");

		Object[] object = { pmRelNpOmpCiSetRemote };
		// The first row of the IMPORTSOFTWARE relationship is used as an action. Passing the
		// target set in the argument array lets the action fill it, and that same set is returned.
		ActionRemote action = (ActionRemote) pmRelDslMboRemote.getMboSet("IMPORTSOFTWARE").getMbo(0);
		action.executeAction(pmRelDslMboRemote, object);
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
		return pmRelNpOmpCiSetRemote;
	}

	/**
	 * Copy the selected Software package to DSL
	 * 
	 */
	public int execute(MboSetRemote mboset) throws MXException, RemoteException {
		DataBean ciDataBean = null;
		
		DataBean appBean = this.app.getAppBean();
		MboRemote mbo = appBean.getMbo();

		Properties configData = MXServer.getMXServer().getConfig();
		String createConfigRequest = configData.getProperty("pmrel.dml.createconfigrequest");

		if (mbo != null) {
			PmRelDslMboRemote dsl = (PmRelDslMboRemote) mbo;
			if (createConfigRequest.equals("1") && !dsl.validateConfigProcessRequest()) {
				String[] params = { "PMCFGUR" };
				int userInput = MXApplicationYesNoCancelException.getUserInput("configReqClassNotFoundID",
						MXServer.getMXServer(), dsl.getUserInfo());
				// Here the classification id is formatted only when bidirectional support is on.
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(mbo.getName(), "V_CLASSIFICATIONID", params[0],
							mbo.getUserInfo().getLangCode());
				}
				switch (userInput) {
				case -1: // no answer yet
					throw new MXApplicationYesNoCancelException("configReqClassNotFoundID", "pmreldsl",
							"configReqClassNotFound", params);
				case 8: // yes
					Vector selecteddslswimgis = mboset.getSelection();
					// Versionless entries are removed from this same vector, so the copy below
					// only sees images that have a version.
					validateSelectedSWImage(selecteddslswimgis);
					dsl.copyOmpPkgToDslRecSet(selecteddslswimgis); // copy OMPCI / CCMDB SCI record to DSL line
					ciDataBean = app.getDataBean("pmreldsl_dslswimg_table");
					ciDataBean.fireStructureChangedEvent();
					ciDataBean.refreshTable();
					break;
				default:
					break;
				}
			} else {
				Vector selecteddslswimgis = mboset.getSelection();
				validateSelectedSWImage(selecteddslswimgis);
				dsl.copyOmpPkgToDslRecSet(selecteddslswimgis); // copy OMPCI / CCMDB SCI record to DSL line
				ciDataBean = app.getDataBean("pmreldsl_dslswimg_table");
				ciDataBean.fireStructureChangedEvent();
				ciDataBean.refreshTable();
			}

		}
		return 1;
	}

	public void validateSelectedSWImage(Vector selecteddslswimgis)
			throws MXException, RemoteException {

		final String METHOD = "validateSelectedSWImage";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		
		// An empty selection returns at once and adds no warning.
		if(selecteddslswimgis.size() <= 0) {
			return;
		}
		// The warning is attached to the set that owns the first selected row.
		MboSet mboSet = (MboSet)((MboRemote)selecteddslswimgis.elementAt(0)).getThisMboSet();
		ArrayList<String> swimage = new ArrayList<String>();
		int spcount = selecteddslswimgis.size();
		PmRelLogHelper.debugNote(CLASS, METHOD, "spcount=" + spcount);

		// The loop walks a copy because removing from a Vector while iterating over it would make
		// its fail-fast iterator throw.
		Vector selecteddslswimgisCopy = new Vector(selecteddslswimgis);
		Iterator i = selecteddslswimgisCopy.iterator();
		while (i.hasNext()) {
			MboRemote ompmbo = (MboRemote) i.next();
			PmRelLogHelper.debugNote(CLASS, METHOD, ompmbo.getString("DESCRIPTION") + " has Version="
					+ ompmbo.getString("VERSION"));
			// A null or empty VERSION both count as missing.
			if (ompmbo.getString("VERSION") == null || "".equals(ompmbo.getString("VERSION"))) {
				PmRelLogHelper.debugNote(CLASS, METHOD, ompmbo.getString("DESCRIPTION") + " has no Version.");
				swimage.add(ompmbo.getString("DESCRIPTION"));
				selecteddslswimgis.remove(ompmbo);
			}
		}

		// warn about the images that were dropped because they have no version
		PmRelLogHelper.debugNote(CLASS, METHOD, "swimage.size()=" + swimage.size() + " swimageObj.length");
		if (swimage.size() > 0) {

			// Builds a comma-separated list; images A and B give "A, B".
			StringBuffer sb = new StringBuffer();
			sb.append(swimage.get(0));
			for (int i1 = 1; i1 < swimage.size(); i1++) {
				sb.append(", " + swimage.get(i1));
			}

			String[] swimageObj = { sb.toString() };
			if (BidiUtils.isBidiEnabled()) {
				swimageObj[0] = BidiUtils.buildAndPush(mboSet.getMboSetInfo(), "tablevalue", swimageObj[0],
						mboSet.getUserInfo().getLangCode());
			}
			// A warning is added instead of an exception, so the images that do have a version are
			// still copied.
			mboSet.addWarning(new MXApplicationException("pmreldsl", "swImageVersionMissing", swimageObj));

		}

		PmRelLogHelper.debugExit(CLASS, METHOD, "");

	}
	
	/**
	 * Filters the OMP software images by source token, description and version.
	 * 
	 */
public int search()throws MXException, RemoteException
{
	String methodName ="search";
	String SourceToken=null;
	String Searchdesc = null;
	String Searchversion=null;
	int num=0;
	
	if(INTEGRATIONLOGGER.isDebugEnabled()){

		INTEGRATIONLOGGER.debug("CLASS : "+CLASS+" methodName: "+methodName+" Entry ");
	}
	// The flag is raised first, so every later getMboSetRemote call returns the search result.
	setFilter(true);
	DataBean ciDataBean1 = this.app.getDataBean("selectimagesomp_lookup");
	PmRelNpOmpCiSet ompciSet = (PmRelNpOmpCiSet) ciDataBean1.getMboSet(); // returns zombie set this will help us to invoke action
	// The snapshot is taken only once; later searches reuse it, so broadening the criteria brings
	// back rows that an earlier search dropped.
	if(getOrignalompciSet()==null)
	{
		setOrignalompciSet(new Vector());
		int ompciSetCount = ompciSet.count();
		
		for(int i =0 ;i<ompciSetCount;i++)
		{
			getOrignalompciSet().addElement(ompciSet.getMbo(i));
		}
		if(INTEGRATIONLOGGER.isDebugEnabled()){

			INTEGRATIONLOGGER.debug("CLASS : "+CLASS+" methodName: "+methodName+" Entry  getOrignalompciSet() == null ");
		}
	}
	// The criteria must be read from the current row before the set is emptied below, or they
	// would be lost.
	SourceToken = ompciSet.getMbo().getString("SourceToken");
	Searchdesc= ompciSet.getMbo().getString("Searchdesc");
	Searchversion= ompciSet.getMbo().getString("Searchversion");
    if(INTEGRATIONLOGGER.isDebugEnabled()){

		INTEGRATIONLOGGER.debug("CLASS : "+CLASS+" methodName: "+methodName+" SourceToken = "+SourceToken+" Searchdesc = "+Searchdesc+" Searchversion"+Searchversion);
	}
	// Empties the lookup set so it can be rebuilt from the snapshot.
	ompciSet.clear();
	ompciSet.deleteAll();
	// Any non-empty criterion selects filtering; with none, every snapshot row is copied back.
	if((SourceToken !=null && !"".equals(SourceToken) ) || (Searchdesc!=null && !"".equals(Searchdesc))||(Searchversion !=null && !"".equals(Searchversion)) )
	{
		boolean noResult = true;
		int k;
		num=0;
		if(INTEGRATIONLOGGER.isDebugEnabled()){
			
			INTEGRATIONLOGGER.debug("CLASS : "+CLASS+" methodName: "+methodName+" search attributes set to filter sw images ");
		}
		for(int i =0;i<getOrignalompciSet().size();i++)
		{
			// k counts the criteria a row meets, as case-insensitive substrings; one match is
			// enough. For example, token "abc" keeps a row whose CISOURCETOKEN is "XABCY" even if
			// its description doesn't match.
			k=0;
			if(SourceToken!=null && !"".equals(SourceToken) &&  ((PmRelNpOmpCi)getOrignalompciSet().get(i)).getString("CISOURCETOKEN").toLowerCase().contains(SourceToken.toLowerCase()) )
			{
				
				k++ ; 
			}
			if(Searchdesc!=null && !"".equals(Searchdesc) && ((PmRelNpOmpCi)getOrignalompciSet().get(i)).getString("description").toLowerCase().contains(Searchdesc.toLowerCase()) )
			{
				
				k++ ;
			}
			if(INTEGRATIONLOGGER.isDebugEnabled()){
			
			INTEGRATIONLOGGER.debug(" Searchversion "+Searchversion);
			}
			
			if(Searchversion!=null && !"".equals(Searchversion) && ((PmRelNpOmpCi)getOrignalompciSet().get(i)).getString("Version").toLowerCase().contains(Searchversion.toLowerCase()) )
			{
				
				k++ ; 
			}
			if(k > 0)
			{
				num ++;
				noResult=false;
				MboRemote ompci = ompciSet.add();
	            // Rebuilt rows get the key "DSLCINUM" plus a running count of kept rows, so the
	            // first kept row is DSLCINUM1.
	            ompci.setValue("CINUM", "DSLCINUM"+num );
	            ompci.setValue("CISOURCETOKEN", ((PmRelNpOmpCi)getOrignalompciSet().get(i)).getString("CISOURCETOKEN"));
	            ompci.setValue("DESCRIPTION", ((PmRelNpOmpCi)getOrignalompciSet().get(i)).getString("description"));
	            ompci.setValue("Version", ((PmRelNpOmpCi)getOrignalompciSet().get(i)).getString("Version"));
			}
		}
		if(INTEGRATIONLOGGER.isDebugEnabled()){
			
			INTEGRATIONLOGGER.debug(" ompciSet Size : Before "+ompciSet.count());
		}
		// A blank row is added when nothing matched, so the set still has a row when the criteria
		// are written back below.
		if(noResult){
			
			ompciSet.add(); // # add blank result to aviod refresh issue.
		}
		if(INTEGRATIONLOGGER.isDebugEnabled()){
			
			INTEGRATIONLOGGER.debug(" ompciSet Size : After "+ompciSet.count());
		}
	}
	else
	{
		num=0;
		if(INTEGRATIONLOGGER.isDebugEnabled()){
			
			INTEGRATIONLOGGER.debug("CLASS : "+CLASS+" methodName: "+methodName+" there is no attribute set to filter sw images ");
		}
		// Without criteria, every snapshot row is copied back and renumbered from DSLCINUM1.
		for(int i =0;i<getOrignalompciSet().size();i++)
		{
			
			num ++ ;
			MboRemote ompci = ompciSet.add();
            ompci.setValue("CINUM", "DSLCINUM"+num );
            ompci.setValue("CISOURCETOKEN", ((PmRelNpOmpCi)getOrignalompciSet().get(i)).getString("CISOURCETOKEN"));
            ompci.setValue("DESCRIPTION", ((PmRelNpOmpCi)getOrignalompciSet().get(i)).getString("description"));
            ompci.setValue("Version", ((PmRelNpOmpCi)getOrignalompciSet().get(i)).getString("Version"));
		}
		if(num == 0){
			ompciSet.add(); // # add blank result to aviod refresh issue.
		}
	}
	// Stored for the filter branch of getMboSetRemote.
	setSearchResultOmpCiMboSet(ompciSet);
	// The criteria are written back onto the set's current row, so the search fields keep the
	// values the user typed.
	ompciSet.getMbo().setValue("SourceToken",SourceToken);
	ompciSet.getMbo().setValue("Searchdesc",Searchdesc);
	ompciSet.getMbo().setValue("Searchversion",Searchversion);
	// Structure event, reload and refresh together make the dialog drop the old rows and show the
	// rebuilt set.
	ciDataBean1.fireStructureChangedEvent();
	ciDataBean1.reloadTable();
	ciDataBean1.refreshTable();
	if(INTEGRATIONLOGGER.isDebugEnabled()){
		
		INTEGRATIONLOGGER.debug("CLASS : "+CLASS+" methodName: "+methodName+" Exit ");
		}
	return 1;
	
}

private Vector<MboRemote> getOrignalompciSet() {
	return OrignalompciSet;
}

private void setOrignalompciSet(Vector orignalompciSet) {
	OrignalompciSet = orignalompciSet;
}

private PmRelNpOmpCiSet getSearchResultOmpCiMboSet() {
	return searchResultOmpCiMboSet;
}

private void setSearchResultOmpCiMboSet(PmRelNpOmpCiSet searchResultOmpCiMboSet) {
	this.searchResultOmpCiMboSet = searchResultOmpCiMboSet;
}

private boolean isFilter() {
	return isFilter;
}

private void setFilter(boolean isFilter) {
	this.isFilter = isFilter;
}
}
