/*
 * Blocks deletion of a company while license or license template records are still linked to it.
 * canDelete runs the inherited company checks, then loads the TLOAMLICENSE relationship and throws
 * if it holds any row. Only after that does it check TAMITLICTEMPLATE the same way, so a company
 * with both kinds of links reports the license error.
 */
package psdi.tloam.app.company;

import java.rmi.RemoteException;

import psdi.app.company.Company;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TloamCompany extends Company implements TloamCompanyRemote {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	// Message keys under the TLOAMCOMPANY group: the first is for linked licenses, the second for
	// linked templates.
	final static String ERR_MSG_CANTDELCOMPANY_LIC = "cantDeleteCompanyAssoLic";
	final static String ERR_MSG_CANTDELCOMPANY_LICTEMP = "cantDelCompanyAssoLicTemp";
	final static String TLOAMCOMPANY_ERROR_GROUP = "TLOAMCOMPANY";

	final static String REL_COMPANIES_LIC = "TLOAMLICENSE";
	final static String REL_COMPANIES_LICTEMPLATE = "TAMITLICTEMPLATE";


	public TloamCompany(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/* (non-Javadoc)
	 * @see psdi.app.company.Company#canDelete()
	 */
	/**
	 * Override the in-built function to add business logic to restrict Company deletion
	 */
    @Override
	public void canDelete() throws MXException, RemoteException {
	   // Inherited checks run first, so their refusals come before any relationship is queried.
	   super.canDelete();
	   MboSetRemote lictrans = getMboSet(REL_COMPANIES_LIC);
	   if( lictrans!=null )
	   {
		   if( lictrans.isEmpty() == false )
		   {
			   throw new MXApplicationException(TLOAMCOMPANY_ERROR_GROUP, ERR_MSG_CANTDELCOMPANY_LIC);
		   }
	   }
	   
	   MboSetRemote lictemp = getMboSet(REL_COMPANIES_LICTEMPLATE);
	   if( lictemp!=null )
	   {
		   if( lictemp.isEmpty() == false )
		   {
			   throw new MXApplicationException(TLOAMCOMPANY_ERROR_GROUP, ERR_MSG_CANTDELCOMPANY_LICTEMP);
		   }
	   }
	} //* canDelete */
}//* class */
