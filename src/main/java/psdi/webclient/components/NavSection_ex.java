package psdi.webclient.components;

import com.ibm.json.java.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * Navbar helpers for hiding configured events and marking query menu items.
 */
public class NavSection_ex
{
	// Events configured to be hidden on the navbar menus
	private HashMap<String, String> hideEvents = new HashMap<String, String>();

	NavSection_ex()
	{
	    // With the feature flag off the hide list stays empty and all helpers do nothing.
	    if(!WebClientRuntime.is7504FPEnabled()) return;
		
		String hideEventList = WebClientRuntime.getWebClientSystemProperty("mxe.webclient.hideOnNavbar","");
	
		if (!WebClientRuntime.isNullCheck(hideEventList))
		{
			// Tokens are trimmed, so "save, print" stores "print" without its leading space.
			StringTokenizer hEvents = new StringTokenizer(hideEventList, ",");
			while (hEvents.hasMoreElements())
			{
				String event = hEvents.nextToken().trim();
				hideEvents.put(event, event);
			}
		}
	}
	
	void hideOnNavbar(JSONObject actionMenuItem, Iterator iterator)
	{
	    if(!WebClientRuntime.is7504FPEnabled()) return;

		String eventName = (String)actionMenuItem.get("mxevent");
	
	    if (hideEvents.size() > 0 && hideEvents.get(eventName) != null)
	    	iterator.remove();
	}
	
	
	void markQuery(JSONObject menuItem, String dataSrcId, WebClientSession wcs, NavSection navSection, int counter)
	{
	    if(!WebClientRuntime.is7504FPEnabled()) return;

		DataBean dataBean = null;
	    if (dataSrcId.length() > 0)
	    {
	      dataBean = wcs.getDataBean(dataSrcId);
	      if (dataBean == null)
	        dataBean = navSection.getDataBean();
	    }
	    // Moves the original event and value aside before the generic queryclick routing
	    // overwrites them.
	    menuItem.put("backendevent", (String)menuItem.get("mxevent"));
	    menuItem.put("query", (String)menuItem.get("eventvalue"));
	    menuItem.put("mxevent", "queryclick");
	
		menuItem.put("targetId", navSection.getId());
		String itemId = "queryMenuItem_" + counter;
		menuItem.put("value", itemId);
		menuItem.put("eventvalue", itemId);
		menuItem.put("id", itemId);
		
		if (dataBean != null)
		{
			String text = (String)menuItem.get("text");
			// Marks the item as selected when the current query description equals its text or its
			// saved query name.
			if (dataBean.getCurrentQueryDescription().equals(text) ||
					dataBean.getCurrentQueryDescription().equals(menuItem.get("query")))
			{
				menuItem.put("className", "selectedQuery");
				menuItem.put("innerClassName", "checked");
			}
		}
		
	}

}
