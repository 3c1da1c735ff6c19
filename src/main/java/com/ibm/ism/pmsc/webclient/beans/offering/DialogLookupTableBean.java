/*
 * Builds the list of dialogs offered by the dialog lookup. On first use it scans two libraries and
 * keeps each dialog whose bean class instantiates to a PmScInputSpecBean and whose id is not
 * reserved, caching ids and labels in this bean. Each getMboSetRemote call reads the id and title
 * filters from the parent record, sorts the cached ids, and adds to the "pmscdialog" set a row for
 * every id that matches the filters. Selecting a record clears both filters on the parent.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.PmScInputSpecBean;

import java.rmi.RemoteException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.runtime.LibraryDescriptor;
import psdi.webclient.system.runtime.WebClientRuntime;

// this bean is configured to depend on the DialogLookupBean filter fields  ("pxmlidfilter" & "pxmltitlefilter")

public class DialogLookupTableBean extends LookupBean
  {
   
  
   public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
   private static final Class<DialogLookupTableBean> CLASS = DialogLookupTableBean.class;
   
   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
   /**
    * Maps each dialog id to its label. The list holds the ids for sorting, so an id found in both
    * libraries appears twice in the list while the map keeps the later label.
    */
   private HashMap<String, String> allDialogsHash = new HashMap<String, String>();
   private ArrayList<String> allDialogsList = new ArrayList<String>();
   /**
    * Dialog ids that are never offered in the lookup.
    */
   private static final HashSet<String> reservedNames = new HashSet<String>() {{
	   add("defaultDialogCR");
	   add("defaultDialogNoAttributesCRsd");
	   add("defaultDialogCRSD");
	   add("defaultDialogNoAttributesCR");
	   add("descriptiveDialogCR");
   }};
   
   /**
	 * Processes the specified library and saves the result to this object
	 * @param libName the logical library name
	 */
	private void processLibrary(String libName)
	{
		final String METHOD = "processLibrary";
		log.debugEntry(CLASS, METHOD, libName);
		
		// An unknown library is logged and skipped, leaving the cached lists unchanged.
		LibraryDescriptor lib = WebClientRuntime.getWebClientRuntime().getLibraryDescriptor(libName, clientSession);
		if (lib == null)
		{
			log.errorNote(CLASS, METHOD, "Invalid library '" + libName + "'");
			return;
		}
		
		HashMap<String, Node> pageIndexes = lib.getPageIndex();
		log.debugNote(CLASS, METHOD, "Found " + pageIndexes.size() + " page elements in " + lib.getName());
		for(String dialogId : pageIndexes.keySet())
		{
			Element dialogElement = lib.getDialog(dialogId, clientSession);
			if (dialogElement != null)
			{
				String id = dialogElement.getAttribute("id");
				String beanclass = dialogElement.getAttribute("beanclass");
				log.debugNote(CLASS, METHOD, "Found dialog " + id);
				// Only a dialog with a non-empty id and bean class, and an id not in the reserved
				// set, is considered.
				if (id != null && !id.isEmpty() && !reservedNames.contains(id) && beanclass != null && !beanclass.isEmpty())
				{
					
					try
					{		 
						// Only dialogs whose beanclass is a PmScInputSpecBean are added
						// to the dialog list
						Object o = Class.forName(beanclass).newInstance();
						if(o instanceof PmScInputSpecBean)
						{
							log.debugNote(CLASS, METHOD, id + " beanclass '" + beanclass + "' is an instance of " + PmScInputSpecBean.class.getName() + ", adding to PMSCDIALOG non-persistent set");
							String dlgId = dialogElement.getAttribute("id");
							String dlgLabel = dialogElement.getAttribute("label");
							allDialogsHash.put(dlgId, dlgLabel);
							allDialogsList.add(dlgId);
						}
					}
					catch(ClassNotFoundException e)
					{
						log.errorNote(CLASS, METHOD, "Class not found: " + e.getMessage());
					}
					catch(Exception e)
					{
						log.errorNote(CLASS, METHOD, "Error processing beanclass '" + beanclass + "': " + e.getMessage());
				   }
				}
			}			
		}
		
		log.debugExit(CLASS, METHOD);
	}
   @Override
   public MboSetRemote getMboSetRemote() throws MXException, RemoteException
   {      
	    DataBean parentDB = getParent();
		MboRemote offering = parentDB.getMbo();
		
		String idFilter = offering.getString("pxmlidfilter");
		String titleFilter = offering.getString("pxmltitlefilter");
		
		mboSetRemote = this.getMXSession().getMboSet("pmscdialog");
		
		//Populate the dialog list only once
		if(allDialogsList.size() == 0)
		{
			processLibrary("library");
			processLibrary("pmscoffer");
		}
		
		// Sorting uses DialogIdComparator, so ids that differ only in case compare equal and keep
		// their earlier relative order.
		Collections.sort(allDialogsList, new DialogIdComparator());
		
		//Lets add mbo conditionally to mboset to apply filtering
		for(int i = 0; i < allDialogsList.size(); i++)
		{
			String dId = allDialogsList.get(i);
			String dTitle =  allDialogsHash.get(dId);
			// Both filters match as case-insensitive substrings, and when both are set a dialog
			// must match both. For example, id filter "cr" with no title filter becomes "CR" and
			// keeps an id such as "myDialogCR". With no filter at all every cached dialog is
			// added.
			if(idFilter.length() > 0 || titleFilter.length() > 0)
			{
				idFilter = idFilter.toUpperCase();
				titleFilter = titleFilter.toUpperCase();
				String upperdId = dId.toUpperCase();
				String upperdTitle = dTitle.toUpperCase();
				
				if(idFilter.length() > 0 && upperdId.contains(idFilter) && titleFilter.length() == 0)
				{
					addMbo(dId);
				}
				else if(titleFilter.length() > 0 && upperdTitle.contains(titleFilter) && idFilter.length() == 0)
				{
					addMbo(dId);
				}
				else if(upperdId.contains(idFilter) && upperdTitle.contains(titleFilter))
				{
					addMbo(dId);
				}
			}
			else
			{
				addMbo(dId);
			}
		}
		return mboSetRemote;
   }
   
   private void addMbo(String dId) throws MXException, RemoteException
   {
	   // addAtEnd makes the new row current, so the following set-level setValue calls fill that
	   // row.
	   mboSetRemote.addAtEnd();
	   mboSetRemote.setValue("id", dId);
	   mboSetRemote.setValue("label", allDialogsHash.get(dId));
   }
   
   public int selectrecord() throws MXException
   {
      // After the inherited selection, both filters are cleared. Any failure while clearing is
      // ignored, and 1 is returned regardless.
      super.selectrecord();
      
      try  
 	  {
 		  // clear the filters when done selecting
		  DataBean parentDB = getParent();
 		  MboRemote offering = parentDB.getMbo();
 		  offering.setValue("pxmlidfilter", "", 11L);
 		  offering.setValue("pxmltitlefilter", "", 11L);
 	  }
 	  catch (Exception e)
 	  {
 	  }
      
      return 1;
   }
   
   /**
    * Orders ids with a default-locale Collator at PRIMARY strength, which ignores case and accent
    * differences, so "abc" and "ABC" compare as equal.
    */
   public class DialogIdComparator implements Comparator<String> 
   {  
		Collator col = null;
		DialogIdComparator() 
		{  
			col = Collator.getInstance();
			col.setStrength(Collator.PRIMARY);
   		}
		
   		@Override
   		public int compare(String first, String second) 
   		{  
   			return col.compare(first, second);  
   		}  
   	}
}
