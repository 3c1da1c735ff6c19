package com.ibm.ism.cci.webclient.beans.actci;

import com.ibm.ism.cci.app.actualci.CCIActCIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.app.actualci.ActCIRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.beans.actci.SelectCITemplateBean;

public class CCISelectCITemplateBean
  extends SelectCITemplateBean
{

  private static final Class CLASS = CCISelectCITemplateBean.class;
  
  /**
   * Reset the application whereClause based on the features of the mbo
   * 
   */
  protected void initialize() throws MXException, RemoteException 
  {
	final String METHOD = "initialize";
	
	PmCciLogHelper.debugEntry( CLASS, METHOD, "" );
	
	ActCIRemote mbo = null;
	
    if( app.onListTab() )
    {
      	//
      	// determine if all actcis in the vector have the same primary customer
      	// if they all have the same customer, then filter on the global classification at a minimum
      	// plus any customer specific templates
      	// if they DO NOT have the same customer, then just filter based on the global classification
      	//
      	Vector selectedMbos = app.getResultsBean().getSelection();
      	boolean samePrimaryCustomer = true;
      	// Element 0 is read with no size check, so an empty selection fails here.
      	mbo = (ActCIRemote)selectedMbos.get( 0 );
      	String customer = mbo.getString( "pluspcustomer" );
      	Enumeration<MboRemote> e = selectedMbos.elements();
      	
      	while( e.hasMoreElements() && samePrimaryCustomer )
      	{
      		MboRemote actCI = e.nextElement();
      		// Stops at the first record whose customer differs. The first record is also compared
      		// with itself, which is harmless.
      		if( !customer.equals( actCI.getString( "pluspcustomer" )))
      		{
      			samePrimaryCustomer = false;
      		}
      	}
      	// A shared but null customer falls back to the global filter, because the customer filter
      	// needs a primary customer record.
      	if( ( samePrimaryCustomer && !mbo.isNull( "pluspcustomer" )))
      	{
      		setCustomerFilter( mbo );
      	}
      	else
      	{
      		setAppWhere( getGlobalFilter( mbo ));
      	}
    }
    else
    {
    	mbo = (ActCIRemote)app.getAppBean().getMbo();
    	((CCIActCIRemote)mbo).setCINum();
      
    	// When the actual CI is already linked to a CI, the query is pinned to that CI's class and
    	// no customer filtering applies.
    	if( !mbo.isNull( "CINUM" ) && mbo.isLinkedToCI() )
    	{
    		MboRemote ci = mbo.getMboSet( "CI" ).getMbo( 0 );
    		PmCciLogHelper.debugNote( CLASS, METHOD, "Setting CICLASSID from CI already associated with ActCI: " + ci.getString( "cinum" ));
    		setQbe("ciclassid", ci.getString("classstructureid"));
  	      	setQbe("topciclassid", ci.getString("classstructureid"));
    	}
    	else
    	{
    		if( mbo.isNull( "PLUSPCUSTOMER" ))
    		{
    			setAppWhere( getGlobalFilter( mbo ) );
    		}
    		else
    		{
    			setCustomerFilter( mbo );
    		}
    	}
    }

    // The base initialize runs last so it picks up the where clause or QBE set above.
    super.initialize();
    PmCciLogHelper.debugExit( CLASS, METHOD, "" );
    
  }

/**
 * Limits results to global classifications mapped from this record's class. Example:
 * classstructureid 1001 binds :1 and :2 to 1001.
 */
public static String getGlobalFilter(  MboRemote mbo ) throws MXException, RemoteException
{
	final String METHOD = "getGlobalFilter";
	
	PmCciLogHelper.debugEntry( CLASS, METHOD, "" );

	SqlFormat sqlf = null;

	StringBuffer sqlBuffer = new StringBuffer();

	// Allow access to the global templates
	sqlBuffer.append( "actciclassid = :1 and topactciclassid = :2" );
	sqlBuffer.append( " and ciclassid in (select classstructureid from classstructure where pluspisglobal=:yes)" );

	sqlf = new SqlFormat( mbo.getUserInfo(), sqlBuffer.toString() );
	sqlf.setObject( 1, "CITEMPLATE", "ACTCICLASSID", mbo.getString( "classstructureid" ));
	sqlf.setObject( 2, "CITEMPLATE", "TOPACTCICLASSID", mbo.getString( "classstructureid" ));

	String ret = sqlf.format(); 

	PmCciLogHelper.debugNote( CLASS, METHOD, "Setting CITEMPLATE application whereClause for global classification: " + ret );
	PmCciLogHelper.debugExit( CLASS, METHOD, ret );
	
	return ret;
}

public static String getCustomerFilter( MboRemote mbo ) throws MXException, RemoteException
{
	final String METHOD = "getCustomerFilter";
	PmCciLogHelper.debugEntry( CLASS, METHOD, "" );

	SqlFormat sqlf = null;

	StringBuffer sqlBuffer = new StringBuffer();

	// determine which templates the user has access to
	sqlBuffer.append( "actciclassid = :1 and topactciclassid = :2" );
	sqlBuffer.append( " and ciclassid in (select classstructureid from classstructure where pluspisglobal=:yes " );
	
	// determine if the customer has any Parent
	MboRemote customerMbo = mbo.getMboSet("PLUSPPRIMARYCUST").getMbo(0);
	
	// A customer with a parent also allows templates linked to the parent, through the fourth
	// parameter.
	if(customerMbo.isNull("PARENT"))
	{
		sqlBuffer.append( " or classstructureuid in (select ownerid from pluspcustassoc where ownertable ='CLASSSTRUCTURE' and customer=:3))");

		sqlf = new SqlFormat( mbo.getUserInfo(), sqlBuffer.toString() );
		sqlf.setObject( 1, "CITEMPLATE", "ACTCICLASSID", mbo.getString( "classstructureid" ));
		sqlf.setObject( 2, "CITEMPLATE", "TOPACTCICLASSID", mbo.getString( "classstructureid" ));
		sqlf.setObject( 3, "PLUSPCUSTASSOC", "CUSTOMER", mbo.getString( "pluspcustomer" ));
	}
	else
	{
		sqlBuffer.append( " or classstructureuid in (select ownerid from pluspcustassoc where ownertable ='CLASSSTRUCTURE' and (customer=:3 or customer=:4)))");

		sqlf = new SqlFormat( mbo.getUserInfo(), sqlBuffer.toString() );
		sqlf.setObject( 1, "CITEMPLATE", "ACTCICLASSID", mbo.getString( "classstructureid" ));
		sqlf.setObject( 2, "CITEMPLATE", "TOPACTCICLASSID", mbo.getString( "classstructureid" ));
		sqlf.setObject( 3, "PLUSPCUSTASSOC", "CUSTOMER", mbo.getString( "pluspcustomer" ));
		sqlf.setObject( 4, "PLUSPCUSTASSOC", "CUSTOMER", customerMbo.getString( "parent" ));
	}

	String ret = sqlf.format();
	PmCciLogHelper.debugNote( CLASS, METHOD, "Setting CITEMPLATE application customer specific whereClause classification: " + ret );
	PmCciLogHelper.debugExit( CLASS, METHOD, ret );

	return ret;
  
}

/**
 * The second setAppWhere receives a filter built from a template set loaded under the customer
 * where just set.
 */
void setCustomerFilter(MboRemote mbo)throws MXException, RemoteException
{
	final String METHOD = "setCustomerFilter";

	PmCciLogHelper.debugEntry( CLASS, METHOD, "" );

	String customerWhere = getCustomerFilter( mbo );
	setAppWhere( customerWhere );
	setAppWhere( getUserFilter( mbo.getMboSet( "$CCICITEMPLATE", "CITEMPLATE", customerWhere )));
	PmCciLogHelper.debugExit( CLASS, METHOD, "" );
}

/**
 * ORs together one citemplateid condition for each template the user may use. Example: two allowed
 * ids give "citemplateid=A or citemplateid=B".
 */
public static String getUserFilter( MboSetRemote ciTemplateSet ) throws MXException, RemoteException
{
	final String METHOD = "getUserFilter";
	PmCciLogHelper.debugEntry( CLASS, METHOD, "" );
	
		    int i=0;
    // Goes through the set by index until getMbo returns null, which marks the end of the set.
    MboRemote currentMbo = ciTemplateSet.getMbo(i++);
	StringBuffer whereCondition = new StringBuffer();
	SqlFormat sqlfmt = new SqlFormat( ciTemplateSet.getUserInfo(), "citemplateid=:1" );    
    // now cycle thru the MBOSet and check user
    // authorization. If not authorized, leave it out
    // of the whereCondition
	  
    while( currentMbo != null ) 
    {
        // only allow templates that the user is authorized for
        if( isCIClassAppropriateForUser( currentMbo ))
        {
        	if( whereCondition.length() > 0 )
        	{
        		whereCondition.append( " or " );
        	}
        	sqlfmt.setObject( 1, "CITEMPLATE", "citemplateid", currentMbo.getString("citemplateid"));
        	whereCondition.append( sqlfmt.format());
		  
        }
        else 
        {
            PmCciLogHelper.debugNote( CLASS, METHOD, 
                "Skipping CITEMPLATE with CICLASSID " +
                    currentMbo.getString("CICLASSID") + 
                    " because user is not authorized.");
        }         
          
        currentMbo = ciTemplateSet.getMbo(i++);
    }
          
    // if no authorized templates were found, set the where
    // to an impossible condition
    if( whereCondition.length() <= 0) 
    {
        // No template allowed gives an always-false where clause, so the list is empty rather than
        // unfiltered.
        whereCondition.append( "1<>1" );
    }
	String ret = whereCondition.toString();
    
	PmCciLogHelper.debugExit( CLASS, METHOD, ret );
	
	return ret;
}

	/** 
	 * Determine if the CI Class of this template is appropriate for the user.
     * If the template has no CI class, or the user fails the qualified
     * restriction check on it, the template is excluded from the list.
	 @param ciTemplate template bean to check
	 @return true if the user can see (use with) the specified ciTemplate
	**/
	protected static boolean isCIClassAppropriateForUser(MboRemote ciTemplate) 
      throws MXException, RemoteException
	{
	    final String METHOD = "isCIClassAppropriateForUser";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
	    PmCciLogHelper.debugNote( CLASS, METHOD,
	        "Checking authorization for CITEMPLATE with CICLASSID " + 
	        ciTemplate.getString("CICLASSID"));

        boolean ret = false;

        MboSetRemote ciClass = 
            ciTemplate.getMboSet("CICLASSID");
        // if the ciClass is empty or does not exist, 
        // then the user is not authorized.
        if(!ciClass.isEmpty())
        {
            MboRemote ciClassstructure = ciClass.getMbo(0);
            // Any exception from the restriction check counts as not authorized; a true result is
            // kept only when the check returns normally.
            try 
            {
                ((Mbo)ciClassstructure).checkQualifiedRestriction();
                ret = true; // only set true if no exception
            }
            catch (Exception e) 
            {
                // not authorized for ci
            }
        }
        
	    PmCciLogHelper.debugExit( CLASS, METHOD, "return " + ret );

	    return ret;
	}
}
