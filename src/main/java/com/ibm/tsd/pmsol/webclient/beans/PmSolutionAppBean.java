/*
 * Main solution-application bean that carries the same rich-text helpers as the search bean, runs
 * the OWNERSHIP action, offers an OWNER action that only checks the result list, and opens the
 * ranking dialog. When the user is on the list tab, OWNERSHIP works on the results bean: it
 * applies ownership to the checked rows, or to every row if none are checked, and collects per-row
 * failures as warnings before saving. On other tabs it acts on the single record of the data
 * source. Both paths queue a page refresh.
 */
package com.ibm.tsd.pmsol.webclient.beans;

import com.ibm.tsd.pmsol.app.PmSolutionRemote;
import com.ibm.tsd.pmsol.app.PmSolutionSet;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmSolutionAppBean extends AppBean
{
   private TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
   private static final Class<PmSolutionAppBean> CLASSNAME = PmSolutionAppBean.class;
   /**
    * Holds the latest text given to applyRTF per field kind, cleared when getConditionalProperties
    * serves the matching option.
    */
   String valuesymp = "";
   String valuecause = "";
   String valueresoln = "";
   int choice = 0;

	public PmSolutionAppBean()
	{
		super();
	}

	/**
	 * Option 0 writes val to the text and label field, 1 only to the label and 2 only to the text,
	 * each skipped when val is empty; 3 clears both. For instance, fld "symptom", val "abc" and
	 * option 0 set rtsymptom and rtsymptomlbl to abc and choice to 0. fld and val must be
	 * non-null.
	 */
	public void applyRTF(String val,String fld,int option)throws MXException, RemoteException
	{
		final String METHOD = "applyRTF";
		if ( comLogger.isDebugEnabled() )
		{
			comLogger.debugEntry(CLASSNAME, METHOD);
		}		
	    if(fld.equalsIgnoreCase("symptom"))
	    {
	    	valuesymp = val;
	    	if(val.length() > 0)
	    	{
	    	  if(option==0)
	    	  {
	    	     getMbo().setValue("rtsymptom", val);
	    	     getMbo().setValue("rtsymptomlbl", val);
	    	  }
	    	  if(option==1)
	    	    getMbo().setValue("rtsymptomlbl", val);
	    	  if(option==2)
	    	    getMbo().setValue("rtsymptom", val);
	    	}
	    	if(option==3)
	    	{
	    		getMbo().setValue("rtsymptom","");
		    	getMbo().setValue("rtsymptomlbl","");
	    	}
	    }
	    
	    if(fld.equalsIgnoreCase("cause"))
	    {
	    	valuecause =val;
	    	if(val.length() > 0)
	    	{
	    	  if(option==0)
	    	  {
	    	     getMbo().setValue("rtcause", val);
	    	     getMbo().setValue("rtcauselbl", val);
	    	  }
	    	  if(option==1)
	    	    getMbo().setValue("rtcauselbl", val);
	    	  if(option==2)
	    	    getMbo().setValue("rtcause", val);
	    	}
	    	if(option==3)
	    	{
	    		getMbo().setValue("rtcause","");
		    	getMbo().setValue("rtcauselbl","");
	    	}
	    }
	    
	    if(fld.equalsIgnoreCase("resoln"))
	    {
	    	valueresoln = val;
	    	if(val.length() > 0)
	    	{
	    	  if(option==0)
	    	  {
	    	     getMbo().setValue("rtresoln", val);
	    	     getMbo().setValue("rtresolnlbl", val);
	    	  }
	    	  if(option==1)
	    	    getMbo().setValue("rtresolnlbl", val);
	    	  if(option==2)
	    	    getMbo().setValue("rtresoln", val);
	    	}
	    	if(option==3)
	    	{
	    		getMbo().setValue("rtresoln","");
		    	getMbo().setValue("rtresolnlbl","");
	    	}
	    }
	    choice = option;
		if ( comLogger.isDebugEnabled() ) 
		{
			comLogger.debugExit(CLASSNAME, METHOD);
		}

	}
	
	@Override
	public HashMap<String, String> getConditionalProperties(int row, String sigOption)
	throws MXException, RemoteException
	{
		final String METHOD = "getConditionalProperties";
		if ( comLogger.isDebugEnabled() ) 
		{
			comLogger.debugEntry(CLASSNAME, METHOD);
		}
		HashMap<String, String> map = null;
		String label = "";
		String text = "";
		map = super.getConditionalProperties(row, sigOption);
		
		if(map != null)
		{
			// For RTSYMPTOM the label field goes under labelcss and the text field under cssclass;
			// the other two options map their pairs the same way.
			if(sigOption.equalsIgnoreCase("RTSYMPTOM"))
			{
				label = getMbo().getString("rtsymptomlbl");
				text = getMbo().getString("rtsymptom");
				map.put("labelcss",label);
				map.put("cssclass",text);	
				valuesymp="";
			}
			if(sigOption.equalsIgnoreCase("RTCAUSE"))
			{
				label = getMbo().getString("rtcauselbl");
				text = getMbo().getString("rtcause");
				map.put("labelcss",label);
				map.put("cssclass",text);
				valuecause = "";
			}
			if(sigOption.equalsIgnoreCase("RTRESOLN"))
			{
				label = getMbo().getString("rtresolnlbl");
				text = getMbo().getString("rtresoln");
				map.put("labelcss",label);
				map.put("cssclass",text);
			         valueresoln = "";
			}
			label = "";
			text = "";
		}
		
		if ( comLogger.isDebugEnabled() ) 
		{
			comLogger.debugExit(CLASSNAME, METHOD);
		}
		return map;
	}

   
   /* We check to see if we're on the list tab or not. If so we will use resultsBean otherwise
    * we're assuming appBean has the correct datasource.
    */
   public int OWNERSHIP() throws MXException, RemoteException
   {
      final String METHOD = "OWNERSHIP";
      if (comLogger.isDebugEnabled())
      {
         comLogger.debugEntry(CLASSNAME, METHOD);
      }
	   
      // Resolved before the tab check but only used when the user is not on the list tab.
      DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
      if (app.onListTab())
	  {
	     resultsBean.hasRecordsForAction();
	     if (resultsBean.getTableStateFlags().isFlagSet(32768L))
	     {
	        //we have selected MBOs
	        MboRemote solution;
	        int i = 0;
	        solution = resultsBean.getMbo(i);
	        // Rows are fetched by increasing index until getMbo returns null, so every loaded row
	        // of the results set is visited once.
	        while (solution != null)
	        {
	           if (solution.isSelected()) //check to see if the check box checked
	           {
	              // Authorization and ownership failures for one row are kept as warnings on the
	              // owning set, so the remaining rows are still processed.
	              try
	              {
	                 solution.sigOptionAccessAuthorized("OWNERSHIP");
	                 ((PmSolutionRemote)solution).ownership();
	              }
	              catch (MXException e)
	              {
	                 ((PmSolutionSet)solution.getThisMboSet()).addWarning(e);
	              }
	           }
	           solution = resultsBean.getMbo(++i);
	        }
	     }
	     else
	     {
	        //no selection, process every row
	        MboRemote solution;
	        int i = 0;
	        solution = resultsBean.getMbo(i);
	        while (solution != null)
	        {
	           try
	           {
		          solution.sigOptionAccessAuthorized("OWNERSHIP");
		          ((PmSolutionRemote)solution).ownership();
	           }
	           catch (MXException e)
	           {
	              ((PmSolutionSet)solution.getThisMboSet()).addWarning(e);
	           }
	           solution = resultsBean.getMbo(++i);
	        }
	     }
	     // Warnings gathered during the loop are passed to the client session before the results
	     // bean saves the set.
	     PmSolutionSet tkset = (PmSolutionSet)resultsBean.getMboSet();
	     clientSession.addMXWarnings(tkset.getWarnings());
	     clientSession.handleMXWarnings(false);

	     resultsBean.save();
	  }
	   
      else if (appBean != null)
	  {
         // Outside the list tab, the data source's current record must be a PmSolutionRemote; its
         // ownership is applied and saved at once.
         PmSolutionRemote solnRemote = (PmSolutionRemote)appBean.getMbo();
         solnRemote.ownership();
         appBean.save();
	  }
      sessionContext.queueRefreshEvent();
      if (comLogger.isDebugEnabled())
      {
         comLogger.debugExit(CLASSNAME, METHOD);
      }
      return 1;
   }
  /*
    * this is just a placeholder 
    */
   public int OWNER() throws MXException, RemoteException
   {
      final String METHOD = "OWNER";
      if (comLogger.isDebugEnabled())
      {
         comLogger.debugEntry(CLASSNAME, METHOD);
      }
      // Only the list-tab check is made; no record is changed and 2 is returned either way.
      if (app.onListTab())
      {
         resultsBean.hasRecordsForAction();
      }
      
      if (comLogger.isDebugEnabled())
      {
         comLogger.debugExit(CLASSNAME, METHOD);
      }
      return 2;
   }

  /**
    * This method will fire a ranksolution event for the current solution,
    * or show a message if the solution is new.
    * @throws MXException
    * @throws RemoteException
    */
   public void openranksolution() throws MXException, RemoteException
   {
      PmSolutionRemote solutionMbo = (PmSolutionRemote)getMbo();
      // A record not yet saved cannot be ranked, so the user gets a message naming its solution
      // field instead.
      if( solutionMbo.isNew() )
      {
         app.getWebClientSession().showMessageBox("srmss", "srmssSolutionNotActive", new String[] { solutionMbo.getString("solution")});
      }
      else
      {
         // The event value is the solutionid of the current record, sent from the current page.
         WebClientRuntime.sendEvent(new WebClientEvent("ranksolution", app.getCurrentPageId(), solutionMbo.getString("solutionid"), clientSession));
      }
   }
}
