/*
 * Builds a JSON array of icons for one Image from the menu named by that image's iconmenu property
 * in the "menus" library descriptor. initializeMenuIcons must run first, because it stores the
 * image that addApplinks reads later. Each menuitem element must pass license, signature-option,
 * event and disable-flag checks to become an entry. Both methods append to the shared icons array.
 * No entry is added once the array holds iconsToDisplay items.
 */
package psdi.webclient.components;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.LabelCache;
import psdi.webclient.system.controller.LabelCacheMgr;
import psdi.webclient.system.runtime.WebClientRuntime;

public class Image_ex {
	  private JSONArray icons=new JSONArray();
	  private Image image;
	  /**
	   * This default of 3 is replaced from the mxe.webclient.iconsToDisplay system property when
	   * initializeMenuIcons runs.
	   */
	  int iconsToDisplay = 3;
	  
	/**
	* Initializes the menu's icons
	*/
	public void initializeMenuIcons(Image image) {
	    this.image = image;
	    String maxIcons = WebClientRuntime.getWebClientSystemProperty("mxe.webclient.iconsToDisplay","3");
	    // A value that is not numeric makes the Integer constructor throw NumberFormatException.
	    iconsToDisplay = new Integer(maxIcons);
	    String iconMenu = image.getProperty("iconmenu");

	    WebClientRuntime runtime = WebClientRuntime.getWebClientRuntime();

	    // The menu is looked up by the upper-cased iconmenu value. If no menu has that name, no
	    // icons are built.
	    Element menuElement = runtime.getLibraryDescriptor("menus", image.getWebClientSession()).getElement(iconMenu.toUpperCase());
	    
	    if (menuElement!=null){
	        // The descriptor document is locked while its nodes are walked, so other code that
	        // synchronizes on the same document cannot run at the same time.
	        synchronized(menuElement.getOwnerDocument())
	        {
	          // getElementsByTagName returns matching descendants at any depth, so nested menu
	          // items are visited too.
	          NodeList menuitems = menuElement.getElementsByTagName("menuitem");
	          for (int i = 0, len = menuitems.getLength(); i < len; ++i)
	          {
	            if (!(menuitems.item(i) instanceof Element))
	              continue;
	            Element itemElement = (Element) menuitems.item(i);
	            if(itemElement.getNodeName().equalsIgnoreCase("menuitem")){
	              String licenseKey = itemElement.getAttribute("licensekey");
	              // An item with no license key always passes this check. An item with a license
	              // key passes only if the runtime grants access to that key.
	              if (WebClientRuntime.isNull(licenseKey) || runtime.hasLicenseAccess(licenseKey)) {
	                String sigOption = itemElement.getAttribute("sigoption");
	                if (!WebClientRuntime.isNull(sigOption)){
	                  String sigOptionDataSrc = itemElement.getAttribute("sigoptiondatasrc");
	                  DataBean dataBean = null;
	                  // The signature option is checked against the bean named by sigoptiondatasrc
	                  // if one is given, and otherwise against the image's own bean. A
	                  // RemoteException or MXException during the check skips the item.
	                  if (!WebClientRuntime.isNull(sigOptionDataSrc))
	                    dataBean = image.getWebClientSession().getDataBean(sigOptionDataSrc);
	                  else if (image != null && null != image.getDataBean())
	                  		dataBean = image.getDataBean();
	                  try { if(!dataBean.hasSigOptionAccess(sigOption)){continue;} } 
	                  catch (RemoteException e) { e.printStackTrace(); continue; } 
	                  catch (MXException e) { e.printStackTrace(); continue; }
	                }

	                JSONObject item = new JSONObject();
	                String event = itemElement.getAttribute("event");
	                String icon = itemElement.getAttribute("image");
	                LabelCache syscache = LabelCacheMgr.getSystemLabelCache(image.getWebClientSession());
	                // The label comes from the system label cache, keyed by the item's id
	                // attribute and "label".
	                String label = syscache.getString(itemElement.getAttribute("id"), "label");
	                boolean isApphelp = "apphelp".equals(itemElement.getAttribute("event"));

	                // For apphelp items the application title is put before the label. For
	                // example, title "Assets" and label "Help" give "Assets Help".
	                if (isApphelp){
	                  label = image.getPage().getAppInstance().getAppTitle()+" "+label;
	                }

	                if (WebClientRuntime.isNull(label)) //if no cached label was found, fall back to the label attribute
	                  label =  itemElement.getAttribute("label");	               
                  // Applink items go to addApplinks, which applies its own icon and label checks.
                  // DOM getAttribute returns an empty string for a missing attribute, so event is
                  // never null here.
                  if (event.equals("applink"))
                  {
	          		  	addApplinks(itemElement);
                  }
	          		  else if (event.length()>0 &&icon.length()>0 && label.length()>0){
	                String lookupName = image.getLookupName();
	                // selectvalue items are dropped when the image has no lookup name, since the
	                // event would have nothing to look up.
	                if (event.equalsIgnoreCase("selectvalue") && WebClientRuntime.isNull(lookupName))
	                  continue;

	                boolean disabled = false;
	              
	                // Each flag counts as set only when its trimmed text equals "true", ignoring
	                // case.
	                boolean disableNull = itemElement.getAttribute("disablenull").trim().equalsIgnoreCase("true");
	                boolean disableQuery = itemElement.getAttribute("disablequery").trim().equalsIgnoreCase("true");
	                boolean disableReadonly = itemElement.getAttribute("disablereadonly").trim().equalsIgnoreCase("true");

	                // items with any disable flag are not shown as icons
	                disabled = (disableNull || disableQuery || disableReadonly);
	              
	                // Qualifying items beyond the cap are dropped, but the loop keeps going. With
	                // iconsToDisplay 3, the fourth and later qualifying items are ignored.
	                if (!disabled  && getIcons().size() < iconsToDisplay) {
	                	item.put("event",event);
	                	item.put("image",icon);
	                	item.put("label",label);
	                	getIcons().add(item);
	                }
	        	  }
	            }
	          }
	        }
	      }
	    }
	}
	  
	/**
	 * Adds an applink icon only if the user's app set contains the upper-cased applinkid. The
	 * entry's label has the app description added after it, and the entry also records the image
	 * id as target and the app name.
	 */
	private void addApplinks(Element itemElement)
	{
		String appLink = itemElement.getAttribute("applinkid");
		Set<String>userApps = image.getWebClientSession().getUserApps();
    	if ( userApps != null && userApps.contains(appLink.toUpperCase()))
    	{
    		JSONObject item = new JSONObject();
    		String icon = itemElement.getAttribute("image");
    		LabelCache syscache = LabelCacheMgr.getSystemLabelCache(image.getWebClientSession());
	    	String label = syscache.getString(itemElement.getAttribute("id"), "label");
	    	boolean isApphelp = "apphelp".equals(itemElement.getAttribute("event"));
    		
	    	if (isApphelp)
	    		label = image.getPage().getAppInstance().getAppTitle()+" "+label;
	    	if (WebClientRuntime.isNull(label)) //if no cached label was found, fall back to the label attribute
	    		label =  itemElement.getAttribute("label");
	    	// The app description is added after any apphelp prefix or fallback label has been
	    	// applied.
	    	label = label + " " + image.getWebClientSession().getAppDesc(appLink);
	    	
	    	if (icon.length()>0 && label.length()>0)
	    	{
    			item.put("event","applink");
    			item.put("image",icon);
    			item.put("label",label);
    			item.put("target",image.getId());
    			item.put("app",appLink);
    			// The same iconsToDisplay cap used in initializeMenuIcons applies here.
    			if (getIcons().size()<iconsToDisplay)
    				getIcons().add(item);
	    	}
    	}
	}
	
	/*
	 * Getter Methods
	 */
	public JSONArray getIcons() {
		// Returns the live array itself, so callers that add to it change the count used by the
		// cap.
		return icons;
	}
}
