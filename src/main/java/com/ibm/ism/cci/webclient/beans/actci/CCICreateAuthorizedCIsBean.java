/*
 * Drives the list-tab dialog that creates authorized CIs for the actual CIs the user selected.
 * initialize() reads the selection through getSelectionVector(), looks up CITEMPLATE rows keyed by
 * the first selected record's classstructureid and, when exactly one matches, presets or clears
 * the dialog's ciclassid; it also turns on background processing when the session user has an
 * email address. execute() checks the chosen ciclassid against the template mapping and use-with
 * rules. It then rebuilds an ACTCI set from the results bean's complete where clause and hands the
 * selection and dialog options to createAuthorizedCIs, either in the background or in the
 * foreground.
 */
package com.ibm.ism.cci.webclient.beans.actci;

import com.ibm.ism.cci.app.actualci.CCIActCI;
import com.ibm.ism.cci.app.actualci.CCIActCISetRemote;
import com.ibm.ism.cci.app.actualci.CCICIConstants;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.actualci.ActCIRemote;
import psdi.app.assetcatalog.ClassStructure;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.actci.CreateAuthorizedCIsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * CCICreateAuthorizedCIsBean overrides initialize() and execute() to classify
 * all CIs in the list.
 */
public class CCICreateAuthorizedCIsBean extends CreateAuthorizedCIsBean implements CCICIConstants

{
	
	public static final String IBM_COPYRIGHT =
        "\n\nLicensed Materials - Property of Northwind Systems\n5725-E24\n(C)Copyright Northwind Systems 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

      
    /**
     * Class handle passed to PmCciLogHelper so the debug entry, note and exit lines are tagged
     * with this bean.
     */
    private static final Class<CCICreateAuthorizedCIsBean> CLASS = CCICreateAuthorizedCIsBean.class;

    

    /**
     * Only the first selected record's class drives the default; other selected records may have
     * different classes and are not compared here.
     */
    protected void initialize() throws MXException, java.rmi.RemoteException
	{
		super.initialize();
	
        //
        // initialize the ciclassid based on first of selection vector
        //
        Vector selected = getSelectionVector();
        if (selected.size()>0)
        {
            String classId = ((MboRemote)selected.elementAt(0)).getString("classstructureid");
            // Both bind variables get the same class id, so only templates whose actual-CI class
            // is also their top actual-CI class match: for class X, a row with actciclassid=X and
            // topactciclassid=X matches, but one whose top class is Y does not.
            SqlFormat sqlf = new SqlFormat("actciclassid=:1 and topactciclassid=:2");
            sqlf.setObject(1,"CITEMPLATE", "ACTCICLASSID", classId);
            sqlf.setObject(2,"CITEMPLATE", "TOPACTCICLASSID", classId);

            MboSetRemote templates = getMbo().getMboSet("$CITEMPLATE", "CITEMPLATE", sqlf.format());
            
            // With zero or several matches ciclassid is left untouched; the default is applied
            // only when the mapping is unambiguous.
            if( templates.count() == 1 )
    		{
    			MboRemote ciTemplate = templates.getMbo( 0 );

    			// The app bean's current record picks the branch. Without a CINUM, the template's
    			// class must pass both the customer classification check and the user's qualified
    			// restriction check, otherwise ciclassid is cleared. With a CINUM, the class is
    			// applied without either check.
    			MboRemote actCI = (ActCIRemote) app.getAppBean().getMbo();

    			if( actCI.isNull( "CINUM" ) )
    			{
    				// The class passed to isClassificationAllowed is the first class-structure row
    				// reached through the template's CICLASSID relationship.
    				MboRemote classstructure = ciTemplate.getMboSet("CICLASSID" ).getMbo( 0 );

    				if(( (CCIActCI) actCI).isClassificationAllowed( actCI.getString( "PLUSPCUSTOMER" ), classstructure ) )
    				{
    					if( CCISelectCITemplateBean.isCIClassAppropriateForUser(ciTemplate ) )
    					{
				            getMbo().setValue("ciclassid", ciTemplate.getString("ciclassid"), 11L);
    					}
    					else
    					{
			            	getMbo().setValueNull("ciclassid", 11L);
    					}
    				}
    				else
    				{
    					getMbo().setValueNull("ciclassid", 11L);
    				}
    			}
    			else
    			{
		            getMbo().setValue("ciclassid", ciTemplate.getString("ciclassid"), 11L);
    			}
    		}
        }
      //Set the async field in the properties bean to true if the email address of the user is not empty
        String email = clientSession.getMXSession().getUserInfo().getEmail();
        // Whitespace-only addresses count as empty, so async keeps its current value and no reply
        // address is filled in.
        if( email != null && !"".equals( email.trim()))
        {
        	setValue("async", "1");
        	setValue("toemailaddr", email);
        	
        }
        // Redraws the dialog table so the values set above are shown.
        refreshTable();
        
    }

    /**
     * Returns the results bean's selected records, or throws the actualci/norecordseleced message
     * when the results bean reports no records for action; callers therefore never get a selection
     * without records for action.
     */
    protected Vector<MboRemote> getSelectionVector() throws MXException
    {
    	if( app.getResultsBean().hasRecordsForAction() )
    	{
    		return app.getResultsBean().getSelection();
    	}
    	else
    	{
    		throw new MXApplicationException( "actualci", "norecordseleced" );
    	}
    }


    
    /**
     * Work is done only on the list tab; on any other tab nothing is validated or created and 1 is
     * returned as usual.
     */
    public int execute() throws MXException, java.rmi.RemoteException
    {
        final String METHOD = "execute";
        PmCciLogHelper.debugEntry( CLASS, METHOD, "" );
        
        boolean async = getBoolean("async");
        
        String toEmailAddr = getString("toemailaddr");
        if( app.onListTab() )
        {

            
            Vector<MboRemote> selected = getSelectionVector();

            if(selected.size()>0)
            {
            	String authClassID = getString("ciclassid");

                
                // A blank ciclassid fails with noCIHierarchy and a null parameter, before any
                // class structure is fetched.
                if( WebClientRuntime.isNull( authClassID ))
                {
                    Object[] params = {null};
                    throw new MXApplicationException("actualci", "noCIHierarchy", params);
                }
                
                // The dialog record's CICLASSID relationship resolves the chosen class. A null
                // first row means the id names no class structure, and the id itself is reported,
                // formatted for the user's language when bidi is enabled.
                MboSetRemote csSet = getMbo().getMboSet("CICLASSID");
                ClassStructure cs = (ClassStructure)csSet.getMbo(0);

                
                if( cs==null && !WebClientRuntime.isNull(authClassID) )
                {
                    Object params[] = { authClassID };

                    // If bidi is enabled, build the bidi string and store it in the parameter
                    if (BidiUtils.isBidiEnabled()){
                      params[0] = BidiUtils.buildAndPush("citemplate", "ciclassid", (String)params[0], clientSession.getMXSession().getUserInfo().getLangCode());
                    }

                    throw new MXApplicationException("actualci", "noCIHierarchy", params);
                }
                


	            
                
                
	            //
	            // determine if a mapping exists for the selected authorized class
	            // if not exit, send an error message.
	            //
	            
	            String classId = selected.elementAt(0).getString("classstructureid");
	            
	          
	            SqlFormat sqlf = null;
	           
	            
	            // This query differs from the one in initialize(). It matches the first selected
	            // record's class against actciclassid and the chosen class against ciclassid,
	            // confirming that the specific pairing the user picked exists. An empty result
	            // reports the chosen class's hierarchy path.
	            sqlf = new SqlFormat("actciclassid=:1 and ciclassid=:2");
	            sqlf.setObject(1,"CITEMPLATE", "ACTCICLASSID", classId);
	            sqlf.setObject(2,"CITEMPLATE", "CICLASSID", authClassID);

	            MboSetRemote templates = getMbo().getMboSet("$CITEMPLATE", "CITEMPLATE", sqlf.format());
	            
	            if( templates.isEmpty() )
	            {
	                // no mapping exists:
	                // throw an exception and prevent the user from proceeding.
	                Object params[] = { cs.getHierarchyPath() };
	                throw new MXApplicationException("actualci", "noCIHierarchy", params);
	            }
                    
                    // make sure that a classification template which prohibits the creation of a CI is not being used.
	            MboRemote mb = null;
                    if(cs != null){
                        // A use-with entry for ACTCI on the chosen class blocks creation with
                        // noactciusewith.
                        mb = cs.getUseWith("ACTCI");
                    }
                    
	            if( mb != null)
	            {
	                Object [] params = null;
	                if(cs != null)
	                    params = new Object[] { cs.getHierarchyPath() }; 
	                else
	                    params = new Object[] { "" }; 
	                throw new MXApplicationException("actualci", "noactciusewith", params);
	            }


	            //
	            // determine which options were selected.
	            // 
	            boolean copyAttributes      = getBoolean("copyattributes");
	            // Each option is read from the dialog's own attributes; all four are passed
	            // unchanged to createAuthorizedCIs, while only the first two are logged.
	            boolean updateExistingCIs   = getBoolean("cciupdateexistingci");
	            boolean checkForExistingCI  = getBoolean("ccicheckforexistingci");
	            boolean allowDupDISGuids    = getBoolean("cciallowdupguids");
                PmCciLogHelper.debugNote( CLASS, METHOD, 
                    "copyattributes: " + copyAttributes +
                    " updateExistingCIs: " + updateExistingCIs);
	            //
	            // update the mboset and creation
	            //
	            CCIActCISetRemote actCISet =
	                (CCIActCISetRemote)app.getResultsBean().getMboSet();
	            
	            // Carry the where clause from the results bean over to a new ACTCI set;
	            // the where clause is built dynamically from the search options
	            // passed by the user
	            String rbWhere = actCISet.getCompleteWhere();
	            // A fresh ACTCI set is opened on the server with the results set's user info and
	            // complete where clause. Creation therefore runs against the same query as the
	            // list without touching the results bean's own set.
	            actCISet = (CCIActCISetRemote)MXServer.getMXServer().getMboSet("ACTCI", actCISet.getUserInfo());
	            actCISet.setWhere(rbWhere);
	            
                
	            
	            actCISet.setFlag(39L, true);
	            
              //Run in the background if requested
                if( async )
                {
		            // In background mode the dialog is closed before creation starts. A started
		            // message is shown after the call returns, and then the results bean is reset;
		            // the async flag and email address go to createAuthorizedCIs as well.
		            WebClientRuntime.sendEvent( new WebClientEvent(
		            	"dialogclose", app.getCurrentPageId(), null, clientSession ));
                    actCISet.createAuthorizedCIs(
		                selected,
		                copyAttributes,
		                checkForExistingCI, 
		                updateExistingCIs,
	                    allowDupDISGuids,
	                    async,
	                    toEmailAddr,
	                    authClassID);
	                clientSession.showMessageBox( "cciactualci", "createauthorizedcisstarted",null );
                    
	                app.getResultsBean().getMboSet();	                
                    app.getResultsBean().reset();
   
                }
                else
                {
                    // In the foreground the call runs to completion before the results bean is
                    // reset, and no started message is shown.
                    actCISet.createAuthorizedCIs(
		                selected, // actci collection
		                copyAttributes,
		                checkForExistingCI, 
		                updateExistingCIs,
                        allowDupDISGuids,
                        async,
                        toEmailAddr,
                        authClassID);
		            
                    app.getResultsBean().reset();
                }

            }
        }
        int retValue = 1;
        PmCciLogHelper.debugExit( CLASS, METHOD, "return " + retValue );
        return retValue;
    }
    

}
