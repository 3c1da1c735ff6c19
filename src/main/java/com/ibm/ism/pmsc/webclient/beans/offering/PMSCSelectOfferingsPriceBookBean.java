package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.plusp.app.plusppricebook.PlusPPriceBookLineRemote;
import psdi.plusp.app.plusppricebook.PlusPPriceBookLineSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.DataBean;

public class PMSCSelectOfferingsPriceBookBean extends DataBean {

	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
	Class < PMSCSelectOfferingsPriceBookBean> CLASSNAME = PMSCSelectOfferingsPriceBookBean.class;
	
	
	
	/* 
	 * Creates a new Price Book item entry, if the selected offerings do not already exist
	 * in the Price Book
	 */
	public int execute() throws MXException, RemoteException
	{
        final String METHOD = "execute";
        log.debugEntry(CLASSNAME, METHOD);
        
        MboSetRemote itemSet = getMboSet();	//"Select the Offerings" dialog box set
        String pbItemsetid = null;
        
        if(!"".equals(getString("pluspofferingqry")))
        {	//The user has typed an offering query
          MboSetRemote orgSet = app.getAppBean().getMbo().getMboSet("$PRICEBKORG", "ORGANIZATION", "orgid=:orgid");//ensure offering belongs to the same organization
    
          String itemsetQuery = "";
          if(orgSet != null && !orgSet.isEmpty())
          {
        	  pbItemsetid = orgSet.getMbo(0).getString("itemsetid");
        	  itemsetQuery = " and itemsetid='"+SqlFormat.getSQLString(pbItemsetid)+"'";
          }
          itemSet.resetQbe();
          itemSet.setWhere("("+getString("pluspofferingqry")+")"+itemsetQuery);
        }
        itemSet.reset();
        
		MboRemote priceBook = app.getAppBean().getMbo();
		PlusPPriceBookLineSetRemote lineSet = (PlusPPriceBookLineSetRemote) priceBook.getMboSet("PLUSPPBLINE");
		String[] keys = {"itemsetid", "itemnum", "pricebook", "revision", "orgid"};	//if a PLUSPPBLINE with these keys and values already exists, then the service offering is in the Price Book.
		String[] values = new String[5];
		values[2] = priceBook.getString("PRICEBOOK");
		values[3] = priceBook.getString("REVISION");
		values[4] = priceBook.getString("ORGID");
		MboRemote item = null;
		for(int i = 0; (item = itemSet.getMbo(i)) != null; i++)
		{	//Offerings selected in the dialog box.
			values[0] = item.getString("ITEMSETID");
			values[1] = item.getString("ITEMNUM");
			if(pbItemsetid != null && !pbItemsetid.equals(values[0]))
				continue;	//offering does not belong to the Price Book organization
			if(!lineSet.containsKey(keys, values))
			{
				PlusPPriceBookLineRemote pbline = (PlusPPriceBookLineRemote) lineSet.addAtEnd();
				pbline.setValue("itemsetid", item.getString("itemsetid"));
				pbline.setValue("itemnum", item.getString("itemnum"));
			}
		}
		//Refresh the two tables involved.
		app.getDataBean("main_item_table").refreshTable();
		app.getAppBean().setTableFlag(1152L, true);
		app.getAppBean().refreshTable();
		
		log.debugExit(CLASSNAME, METHOD);
		return super.execute();
	}

	
	
	/*
	 * This method limits the view only to certain offering items.
	 * @see psdi.webclient.system.beans.DataBean#initialize()
	 * */
	protected void initialize() throws MXException, RemoteException
	{ 
        final String METHOD = "initialize";
        log.debugEntry(CLASSNAME, METHOD);
        if (app != null && app.getAppBean() != null && app.getAppBean().getMbo() != null) {

     	  MboRemote mbo = app.getAppBean().getMbo();
     	  String externalItem = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ITEMTYPE", "PMSCOFFERING", null, mbo.getString("orgid"));
     	  setDefaultQbe("itemtype", "="+externalItem);
     	 
     	  //ensure offering belongs to the same organization.
     	  MboSetRemote orgSet = app.getAppBean().getMbo().getMboSet("$PRICEBKORG", "ORGANIZATION", "orgid=:orgid");
     	  if(orgSet != null && !orgSet.isEmpty())
     	  {
     		  String itemsetid = orgSet.getMbo(0).getString("itemsetid");
     		  setDefaultQbe("itemsetid", "="+itemsetid);
     	  }
     	  
     }
		
		super.initialize();
		log.debugExit(CLASSNAME, METHOD);
	}
	
	
	/**
	 * Overriden so it is possible to specify a classification id in the query being.
	 */
	public void setQbe( String attribute, String expression ) throws MXException 
	{
		final String METHOD	= "setQbe";

		log.debugEntry( CLASSNAME, METHOD );

		// Is it a classification
		if ( "CLASSSTRUCTURE.HIERARCHYPATH".equalsIgnoreCase( attribute ) ) 
		{
			// Record the new value.
			qbeAttributes.put( "CLASSSTRUCTURE.HIERARCHYPATH", expression );
		} 
		// Does the offering has customers
		else if( "PLUSPHASCUSTOMERS".equalsIgnoreCase(attribute) )
		{
		  try 
		  {
			PlusPCustomerUtil.setQbe(expression, getMboSet(), "itemid");
		  }
		  catch(RemoteException re){
				throw new MXApplicationException("system", "remoteexception");
		  }			
		}
		// If not use the default implementation.
		else 
		{
			super.setQbe( attribute, expression );
		}

		log.debugExit( CLASSNAME, METHOD );
	}



	/**
	 * Overridden in order to handle special case for query of customers.
	 */
	public synchronized String getQbe( String attribute )
	{
		final String METHOD	= "getQbe";

		log.debugEntry( CLASSNAME, METHOD );

		String ret = null;
		if( "PLUSPHASCUSTOMERS".equalsIgnoreCase( attribute ) )
		{
			try {
				MboSetRemote set = getMboSet();
				String where = set.getCompleteWhere();
				int hasCustomer = where.indexOf("pluspcustassoc");
				if(hasCustomer == -1)
				{
					reloadTable();
					ret = "";
				}
				else
				{
					hasCustomer = where.indexOf("not exists (select 1 from pluspcustassoc");
					if (hasCustomer == -1)
					{
						ret = MXFormat.getDisplayYesValue( getMXSession().getLocale() );					
					}
					else
					{
						ret = MXFormat.getDisplayNoValue( getMXSession().getLocale() );					
					}
				}
			} catch (RemoteException e) {
			} catch (MXException e) {
			} 			
		}

		else
		{
			ret = super.getQbe( attribute );
		}

		log.debugExit( CLASSNAME, METHOD );
		return ret;
	}
	
	
	/**
	 * This method updates the classstructure based on the passed hierarchypath and makes a server
	 * trip to update the results based on the new where clause.
	 * 
	 * @param hierarchypath
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void updateClassstructure(String hierarchypath) throws MXException, RemoteException
	{
		final String METHOD = "updateClassstructure";

		log.debugEntry( CLASSNAME, METHOD );
		if (qbeAttributes==null)
			qbeAttributes=new Hashtable();
        qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", hierarchypath);
        // notify the get method that it needs to reload the table to get the latest data.
        tableStateFlags.setFlag( 512L, true );	
		log.debugExit( CLASSNAME, METHOD );
	}
	
	
	/**
	 * This method clears the classification and sets the parameters to requery on the next get method.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void clearClassification() throws MXException, RemoteException
	{
		final String METHOD = "clearClassification";

		log.debugEntry( CLASSNAME, METHOD );
        qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", "");
        // notify the get method that it needs to reload the table to get the latest data.
        tableStateFlags.setFlag( 512L, true );
        setQbe("CLASSANCESTOR.ancestor","");
        tableStateFlags.setFlag( 512L, true );
        // set up for change in table qbe
        sessionContext.queueRefreshEvent();
		log.debugExit( CLASSNAME, METHOD );
	}
}
