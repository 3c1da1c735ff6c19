/*
 * Keeps the event names listed in the comma-separated system property mxe.webclient.showOnToolbar
 * and tells ToolbarActions which toolbar options to show; createShowEventList must run before
 * showOnToolbar filters anything.
 */
package psdi.webclient.controls;

import com.ibm.icu.util.StringTokenizer;

import java.util.HashMap;

import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

public class ToolbarActions_ex extends ControlInstance
{
	private HashMap<String, String> showEvents = new HashMap<String, String>();
	
	public void createShowEventList()
	{
		if(!WebClientRuntime.is7504FPEnabled())
		{
			return;
		}
		String showEventList = WebClientRuntime.getWebClientSystemProperty("mxe.webclient.showOnToolbar","");
		
		if(!WebClientRuntime.isNullCheck(showEventList))
		{
			StringTokenizer hEvents = new StringTokenizer(showEventList, ",");

			while (hEvents.hasMoreElements())
			{
				String event = hEvents.nextToken();
				// Duplicate names collapse to one entry.
				showEvents.put(event,event);
			}
		}
	}
	
	public boolean showOnToolbar(String eventName)
	{
		// No filtering when is7504FPEnabled is false, the name is null, or the list is empty; with
		// SAVE,NEXT listed, PRINT is hidden.
		if(!WebClientRuntime.is7504FPEnabled() || WebClientRuntime.isNull(eventName) || showEvents.isEmpty())
		{
			return true;
		}
			
		return (showEvents.get(eventName) != null); 
	}
}
