/*
 * Search-application bean for solutions that writes a rich-text value into one of three field
 * pairs on the current record and feeds those fields back to the page as conditional properties.
 * applyRTF picks the pair from the fld name (symptom, cause or resoln) and an option code, stores
 * the raw text in a matching value field and stores the code in choice. getConditionalProperties
 * later copies the pair into the labelcss and cssclass entries for the matching signature option
 * and blanks the stored value.
 */
package com.ibm.tsd.pmsol.webclient.beans;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.util.MXException;
import psdi.webclient.beans.servicedesk.SearchBean;

public class PmSearchSolutionAppBean
extends SearchBean
{
   private TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
   private static final Class<PmSearchSolutionAppBean> CLASSNAME = PmSearchSolutionAppBean.class; 
   /**
    * Holds the last text passed to applyRTF for each field kind; getConditionalProperties resets
    * the matching one to empty.
    */
   String valuesymp = "";
   String valuecause = "";
   String valueresoln = "";
   int choice = 0;

	/**
	 * Constructor
	 */
	public PmSearchSolutionAppBean()
	{
		super();
	}

	
	/**
	 * Option 0 writes val to both the text and label field, 1 only to the label and 2 only to the
	 * text, and these three do nothing when val is empty; option 3 clears both whatever val holds.
	 * For example, applyRTF("x", "Cause", 1) sets rtcauselbl to x, leaves rtcause unchanged and
	 * sets choice to 1. fld and val must be non-null.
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
		
		// When the parent returns null, no entries are added and no stored value is reset.
		if(map != null)
		{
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
		

}
