/*
 * Lets the user pick CIs to add as members of the baseline held by the application bean.
 * getMboSetRemote restricts the candidates to CIs that are not already members and whose status
 * does not map to DECOMMISSIONED. execute copies the selected rows into the baseline and refreshes
 * its CIs table. setQbe intercepts the CLASSSTRUCTURE.HIERARCHYPATH filter and hands it to
 * updateClassstructure. That method resolves the path through the asset catalog service into a
 * classstructureid filter. The classification state is reset through clearClassification.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.beans.common.SelectMoreCIsBean;
import psdi.webclient.system.beans.DataBean;

public class SelectMembersBean extends SelectMoreCIsBean 
{
	public static final String IBM_COPYRIGHT =
            "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012." +
                    "\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication " +
                    "\nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; 

	private final static Class CLASS = SelectMembersBean.class;

	public int execute(MboSetRemote mboset) throws MXException, RemoteException
	{
		final String METHOD = "execute(MboSetRemote)";
		
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");			
		
        MboRemote mbo;
        DataBean dataBean = null;
        
        mbo = app.getAppBean().getMbo();
        
        try
		{
            CCIBaselineRemote baseline = (CCIBaselineRemote) mbo;

           	// The count returned by the copy is not used, so unlike the relations dialog no
           	// message box is shown.
           	baseline.copySelectedCollectionMembers(mboset);
         
			dataBean = app.getDataBean("baseline_cis_table");
        
			//refresh the baseline CIs table
			dataBean.fireStructureChangedEvent();
			dataBean.refreshTable();
			this.sessionContext.queueRefreshEvent();
			
			PmCciLogHelper.debugExit(CLASS, METHOD, "EVENT_HANDLED");			
						
			return 1;
        }
        catch (Exception any)
        {
         	// The failure is logged twice, once as an error and once as a debug note. Only
         	// MXException and RemoteException reach the caller, and any other exception returns 1
         	// after being logged.
         	PmCciLogHelper.errorNote(CLASS, METHOD, "caught: " + any.getMessage());
            PmCciLogHelper.debugNote(CLASS, METHOD, "exception path:" + any.getMessage());

            if (any instanceof MXException)
            {
            	throw (MXException) any;
            } 
            else if (any instanceof RemoteException) 
            {
            	throw (RemoteException) any;
            }
            else
            {
            	return 1;
            }
         }
	}
	
	
	
	/*** Now handle changes to the list of choices      */
	/*** to eliminate CIs which are already in the baseline    */
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
	{
		final String METHOD = "getMboSetRemote";

        PmCciLogHelper.debugEntry(CLASS, METHOD, "");        
		
		MboSetRemote returnSet = super.getMboSetRemote();
				
		// The where clause is set even when the set is empty, and the set is not reset here.
		if (returnSet != null)
		{
			StringBuffer whereClause = new StringBuffer();
			
			CCIBaselineRemote baseline = (CCIBaselineRemote) app.getAppBean().getMbo();
			// The exclusion text is built from the current baseline members, passing "ci". It can
			// be null or empty when there is nothing to exclude.
			String excludeCurrentMembers = CCIBaselineCommonBeanUtilities.buildConditionToEliminateExistingMembers(baseline, "ci");
		    
		    // The two conditions are joined with " and " only when an exclusion exists. The result
		    // is either "<exclusion> and status in (...)" or the status condition alone.
		    if (excludeCurrentMembers != null && excludeCurrentMembers.length() > 0)
		    {
		        whereClause.append(excludeCurrentMembers);
		        whereClause.append(spaceAndSpace);
		    }
		    
		    whereClause.append(noDecom);
		    
		    String wC = whereClause.toString();

		    PmCciLogHelper.debugNote(CLASS, METHOD, "Setting where clause to: " + wC);            
		    
			returnSet.setWhere(wC);
		}
		
        PmCciLogHelper.debugExit(CLASS, METHOD, "");        		
			
		return returnSet;
	}
	
	/**
	 * Keeps CIs whose status is a CISTATUS synonym value whose maxvalue is not DECOMMISSIONED.
	 */
	final static String noDecom = "status in (select value from synonymdomain where domainid='CISTATUS' and maxvalue<>'DECOMMISSIONED')";
	
	final static String spaceAndSpace = " and ";
	
    public int selectall() throws MXException, RemoteException
    {
        final String METHOD = "selectall";
        
        // Selects every row of this bean's own set from index 0 through its count. A refresh is
        // queued even when the set is null.
        MboSetRemote options = this.getMboSet();
        if (options != null)
        {
        	options.select(0, options.count());
        	refreshTable();
        }
        
        this.sessionContext.queueRefreshEvent();
        
        return 1;
    }
	
    String classPath = "";
    
    boolean updateOk = true;
    
    public void setQbe(String attr, String val)
    throws MXException
    {
        try
        {
            updateOk = true;
            
            
            // The attribute name is matched ignoring case. A hierarchy path is first turned into a
            // classstructureid filter before the normal QBE handling runs.
            if ("CLASSSTRUCTURE.HIERARCHYPATH".equalsIgnoreCase(attr))
            {
            	updateClassstructure(val);
            }
            
            if (updateOk)
            {
            	super.setQbe(attr, val);
            }
        } catch (RemoteException oops)
        {
            // setQbe declares only MXException, so a remote failure is wrapped in
            // MXSystemException.
            throw new MXSystemException("system", "remoteexception", oops);
        }
    }

    // a couple of support functions
    public void clearClassification () throws MXException, RemoteException
    {
        // Clears both class filters through setQbe. The hierarchy path is written straight into
        // qbeAttributes, because setting it through setQbe would call updateClassstructure, which
        // calls this method again.
        classPath = "";
        setQbe("classstructureid", "");
        setQbe("CLASSANCESTOR.ancestor","");
        qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH","");

    }

    public void updateClassstructure(String hp) throws MXException, RemoteException {
        // Looks up the class structure for the given hierarchy path and sets
        // the classstructureid qbe value accordingly.
        
        updateOk = true;
        classPath = hp;
        clearClassification();
        
        // A null or blank path leaves the classification filters cleared and does not look
        // anything up.
        if (hp!=null && hp.trim().length()>0) {
            // non-empty hierarchy path

            AssetCatalogServiceRemote acsr = (AssetCatalogServiceRemote) MXServer.getMXServer().lookup("ASSETCATALOG");
            // The asset catalog service resolves the path into a class structure record for the
            // user, passing "CI".
            MboRemote mboR  = 
                acsr.getClassStructureFromPath(this.sessionContext.getMXSession().getUserInfo(),hp,"CI");

            if (null==mboR) {
            // no class structure found for this path
            	updateOk = false;
                // When no class structure is found, the literal "--NOTFOUND--" is stored as the
                // classstructureid filter instead of clearing it. The typed path is still kept in
                // qbeAttributes.
                setQbe("classstructureid","--NOTFOUND--");
                qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", hp);
            } else {
                // Found the classstructureid for this path
                // now set the qbe value in preparation for where clause build
                setQbe("classstructureid",
                        mboR.getString("classstructureid" ));
                
                // The path is stored directly in qbeAttributes here as well, so setQbe is not
                // entered again for this attribute.
                qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", hp);
        		
            }
        }
    }
    
    public int doRefresh() throws MXException, RemoteException 
    {

        // Resets only this bean's own state. No table is looked up or requeried, unlike the
        // collection dialog's doRefresh.
        reset();
        fireStructureChangedEvent();
        sessionContext.queueRefreshEvent();

        return 1;
    }     
}
