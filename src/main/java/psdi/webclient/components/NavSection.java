/*
 * Renders a navigation section whose data is a JSON object with a "menu" entry holding "items".
 * initialize reads the component's properties, maps menutype to a numeric menuType, and creates a
 * hidden runtime Menus control used only to fetch menu definitions. Each render calls buildData,
 * which fills dataObject either by calling a bean method through reflection or from Menus.
 * buildData then disables items the user lacks signature-option access to and sets the changed
 * flag when the data differs from the cached copy. click and queryclick match the clicked item id
 * in dataObject and dispatch that item's event, and getData writes dataObject as the response
 * body.
 */
package psdi.webclient.components;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import psdi.util.MXException;
import psdi.webclient.controls.Menus;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class NavSection extends ComponentInstance
{
  /**
   * -1 means no menu type. initialize sets 1, 2, 3, 5, 6 or 7 from the menutype property.
   */
  int menuType;
  String methodName;
  String dataSrcId;
  /**
   * A clone of the last built data, compared against each rebuild to decide whether to mark the
   * section changed.
   */
  JSONObject cachedDataObject;
  JSONObject dataObject;
  Object instance;
  String menuId;
  /**
   * When true, the data is rebuilt on every render. The static property turns this off, so the
   * data is built only once.
   */
  boolean dynamic;
  /**
   * These three hold localized messages built with the section title as their argument.
   */
  public String minimize = "";
  public String maximize = "";
  public String restore = "";
  private Menus menus = null;
  private NavSection_ex navSectionEx = null;
  
  public NavSection()
  {
    super();
    methodName = null;
    dataSrcId = null;
    dataObject = null;
    cachedDataObject = null;
    menuType = -1;
    dynamic = false;
  }

  public void initialize()
  {
    super.initialize();
    methodName = getProperty("methodname");
    dataSrcId = getProperty("datasrcid");
    String type = getProperty("menutype");
    dynamic = !getBoolean("static");
    menuId = getProperty("menuid");
    minimize = getWebClientSession().getMessage("navsection", "minimize", new String[]{getProperty("title")});
    maximize = getWebClientSession().getMessage("navsection", "maximize", new String[]{getProperty("title")});
    restore = getWebClientSession().getMessage("navsection", "restore", new String[]{getProperty("title")});

    if (menuId.length() > 0) {
    	// Only the first {APPID} is replaced. For example, "{APPID}_ACTIONS" in app "asset"
    	// becomes "ASSET_ACTIONS".
    	menuId = menuId.replaceFirst("\\{APPID\\}", getPage().getAppInstance().getId().toUpperCase());
    }

    // A menutype that matches none of the names below leaves menuType at -1 but still sets
    // methodName to fetchMenuDef.
    if (dataSrcId.equals("Menus") || type.length() > 0)
    {
      methodName = "fetchMenuDef";
      if (type.equals("goto")){
    	menuType = 1;
      }else if (type.equals("query")){
        menuType = 2;
      }else if (type.equals("actions")) {
        menuType = 3;
      }else if (type.equals("reports")) {
        menuType = 5;
      }else if (type.equals("profile")) {
        menuType = 6;
      }else if (type.equals("toolbar")) {
        menuType = 7;
      }
    }
    
    // The id comes from this component's id, so each section gets its own Menus control.
    String id = getId() + "_menus";
    getPage().createRuntimeControlInstance(id, "menus", getControl());
    menus = (Menus) getPage().getControlInstance(id);
    /*
     * The menus control is only used for its fetchMenuDef method, so it never renders itself
     */
    menus.setNeedsRender(false);
    
    navSectionEx = new NavSection_ex();
  }
  
  public void buildData()
  throws RemoteException, MXException
  {
    if (dynamic || dataObject == null)
	{
    	// Bean data is used only when there is neither a menu type nor a menu id. A menu id alone
    	// goes through getMenuData with menuType -1.
    	if(menuType == -1 && menuId.length() <= 0)
    		getBeanData();
    	else
    		getMenuData();
    }	
    JSONArray menuItems = (JSONArray) ((JSONObject) dataObject.get("menu")).get("items");
    
    // Disable appropriate menus items based on signature options
    DataBean dataBean = getPage().getAppInstance().getDataBean();
    // The bean named by datasrcid takes precedence, then this component's bean, and otherwise the
    // app's bean.
    if (dataSrcId.length() > 0)
    {
      dataBean = getWebClientSession().getDataBean(dataSrcId);
      if (dataBean == null)
        dataBean = getDataBean();
    }
    if (dataBean != null && menuItems != null)
    {
      AppInstance app = getPage().getAppInstance();
      Iterator iterator = menuItems.iterator();
      while (iterator.hasNext())
      {
        Object object = iterator.next();
        JSONObject menuItem = (JSONObject) object;
        String event = (String) menuItem.get("mxevent");
        // An item is disabled only when its event is a signature option of the app and the bean
        // denies access to it.
        if (event != null && app.isSigOption(event) && !dataBean.hasSigOptionAccess(event))
          menuItem.put("disabled", "true");
        // For items with a cmsitem, targetId is set to that cmsitem and value is set to the item's
        // id.
        if ( menuItem.get("cmsitem")!=null ){
    	menuItem.put("targetId", menuItem.get("cmsitem") );
    	menuItem.put("value", menuItem.get("id"));
        }
      }
    }
    // The clone is taken after the items were changed above, so a newly disabled item also counts
    // as a change on the next comparison.
    if (!dataObject.equals(cachedDataObject))
      setChangedFlag(true);
    cachedDataObject = (JSONObject) dataObject.clone();
  }

  public String getDataString()
  throws RemoteException, MXException
  {
    return dataObject.toString();
  }

  /**
   * Writes the current data to the HTTP response and closes the writer. It always returns 1. An
   * IOException is logged, with a stack trace only in debug mode.
   */
  public int getData()
  throws MXException
  {
    try
    {
      String dataString = getDataString();
      HttpServletResponse response = getWebClientSession().getResponse();
      PrintWriter writer = response.getWriter();
      if (dataString != null && dataString.length() > 0)
      {
        writer.write(dataString);
      }
      writer.flush();
      writer.close();
    }
    catch (IOException ex)
    {
      System.err.println("Exception in NavSection.java#getData (" + this + ").");
      if (getWebClientSession().getDebug())
        ex.printStackTrace();
      else
        System.err.println(ex.getMessage());
    }

    return 1;
  } 
  
  /**
   * Fetch Menu Definition from <code>Menus.java</code>
   * @return JSONObject
   */
  private JSONObject getMenuData()
  {
	// dataObject stays an empty object when there is no Menus control or nothing is fetched, and
	// the post-processing below is then skipped.
	dataObject = new JSONObject();
    if(menus != null)
    		dataObject = menus.fetchMenuDef(menuType, getId(), menuId, true);
    
    if(dataObject != null && dataObject.size() > 0)
    {
    	JSONObject menuObject = (JSONObject)dataObject.get("menu");
    	if(menuObject != null)
    	{
    		// The component id is added to the menu id. For example, menu "m1" in component "ns"
    		// becomes "m1ns".
    		menuObject.put("id", menuObject.get("id") + getId());
    		JSONArray menuItems = (JSONArray) ((JSONObject) dataObject.get("menu")).get("items");
    		if(menuItems != null)
    		{
    			switch(menuType)
    			{
    				// Reached when only menuid is set. Any CHANGEAPP item whose upper-cased
    				// eventvalue is not among the user's apps is removed.
    				case -1:
    					
    					Set <String>appList = getWebClientSession().getUserApps();
    					if(menuItems != null)
    					{
    						for(Iterator iterator = menuItems.iterator(); iterator.hasNext();){
    							JSONObject menuItem = (JSONObject)iterator.next();
    							String value = (String)menuItem.get("eventvalue");
    							String event = (String)menuItem.get("mxevent");
    							//removing navbar items that don't belong to the current user
    							if ( event.toUpperCase().equals("CHANGEAPP") && !appList.contains(value.toUpperCase()))
    							{
	    							iterator.remove();
    							}
	    					}
    					}
    				
    					break;
    					
    				case 2:
    				{
    					int counter = 0;
    					for(Object object : menuItems)
    					{
    						JSONObject menuItem = (JSONObject)object;
    						// The underscore-prefixed event is then copied to backendevent by
    						// markQuery. markQuery also sets mxevent to queryclick and renames the
    						// item to queryMenuItem_N by its position.
    						menuItem.put("mxevent", "_" + (String)menuItem.get("mxevent"));
    						navSectionEx.markQuery(menuItem, dataSrcId, getWebClientSession(), this, counter);
    						counter++;
    					}
    					break;
    				}
    				case 3:
    					
    					//remove any menu items that are already on the toolbar
    					JSONObject toolbarObject = menus.fetchMenuDef(7, getId(), menuId+"_temp");
    					JSONArray toolbarItems = (JSONArray) ((JSONObject) toolbarObject.get("menu")).get("items");
    					for(Iterator iterator = menuItems.iterator(); iterator.hasNext();){
    						JSONObject actionMenuItem = (JSONObject)iterator.next();
    						String actionEvent = (String)actionMenuItem.get("mxevent");
    						boolean removed = false;
    						if( actionEvent != null)
    						{
    							//For save option, keep it grayed out if there is no modifications made
    							if(actionEvent.equalsIgnoreCase("save"))
    								actionMenuItem.put("disabled",!((AppBean)getControl().getPage().getAppInstance().getAppBean()).hasModifications());
    																
    							for(Iterator innerIterator = toolbarItems.iterator(); innerIterator.hasNext();){
    								JSONObject toolbarMenuItem = (JSONObject)(innerIterator.next());
    								String toolbarEvent = (String)toolbarMenuItem.get("mxevent");
    								if(toolbarEvent != null && toolbarEvent.equals(actionEvent))
    								{
    									iterator.remove();
    									// This flag keeps hideOnNavbar from calling remove again
    									// on the same iterator position, which would throw
    									// IllegalStateException.
    									removed = true;
    									break;
    								}
    							}
    						}
    						//remove the items that are set to hide on the nav bar
    						if (!removed)
    							navSectionEx.hideOnNavbar(actionMenuItem, iterator);

    					}
    					break;  	
    				// Toolbar items are only filtered through the hide list. Types 1, 5 and 6
    				// receive no further processing.
    				case 7:
    				{
    					for(Iterator iterator = menuItems.iterator(); iterator.hasNext();){
        						JSONObject tbMenuItem = (JSONObject)iterator.next();

        						navSectionEx.hideOnNavbar(tbMenuItem, iterator);
        				}
    					break;
    				}
    			
    			}
    		}
    	}
    }
    return dataObject;
  }  

  /**
   * The methodname property is re-read here. With no name, the method returns null while
   * dataObject stays an empty object.
   */
  private JSONObject getBeanData()
  {
    dataObject = new JSONObject();
    String methodName = getProperty("methodname");
    if (methodName.length() == 0)
      return null;
    instance = getPage().getAppInstance().getDataBean();
    if (dataSrcId.length() > 0)
    {
      instance = getWebClientSession().getDataBean(dataSrcId);
    }
    if (instance != null)
    {
    try {
    	// The bean must have a public method with no parameters. Any failure in the lookup or the
    	// call is rethrown as a RuntimeException naming this component and the method.
    	Method m = instance.getClass().getMethod(methodName, (Class[])null);
    	dataObject = (JSONObject) m.invoke(instance, (Object[])null);   	    
    } catch (Exception ex) { throw new RuntimeException("NavSection " + getId() + ": bean method " + methodName + " failed", ex); }
  }
    return dataObject;
  }

  public int render()
  throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
  {
    try
    {
      // A failure while building the data is printed, and rendering goes on with whatever data is
      // present.
      buildData();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    
    // A query menu (type 2) is never rendered again in a single-page app, even when it has
    // changed.
    if ((hasChanged() || needsRender()) && !(isSinglePageApp() && menuType == 2))
      return super.render();
    else
      return 1;
  }
  
  /**
   * A page counts as single-page when it has no main tab id, or when its main tab group has at
   * most one child.
   */
  private boolean isSinglePageApp()
  {
    PageInstance page = getPage();
    String tabBroupId = page.getMainTabId();
    if (tabBroupId!=null && tabBroupId.length()>0)
    {
      ControlInstance tabGroup = page.getControlInstance(tabBroupId);
      return ( tabGroup.getChildCount() <= 1);
    }
    else
      return true;
  }


  public void cleanup()
  {
    super.cleanup();
    methodName = null;
    dataSrcId = null;
    // dataObject is cleared in place, while cachedDataObject and the Menus control are left as
    // they are.
    if (dataObject != null)
      dataObject.clear();
    instance = null;
    menuType = -1;
    menuId = null;
    dynamic = false;
  }

  
  /**
   * Finds the first item whose id equals the event value and sends its mxevent with its
   * eventvalue. The target comes from the item's targetid key, or the app id when that is empty.
   */
  public int click()
   {
    JSONArray menuItems = (JSONArray) ((JSONObject) dataObject.get("menu")).get("items");
    WebClientEvent event = getWebClientSession().getCurrentEvent();
    String menuKey = (String)event.getValueString();
    Iterator iterator = menuItems.iterator();
    while (iterator.hasNext())
    {
      Object object = iterator.next();
      JSONObject item = (JSONObject) object;
      Object value = item.get("id");
      if (value.equals(menuKey))
      {
    	String target = (String)item.get("targetid");
    	if (target == null || target.length() == 0)
    		target = getPage().getAppInstance().getId();    	
        WebClientRuntime.sendEvent(new WebClientEvent((String)item.get("mxevent"), target, (String)item.get("eventvalue"), getWebClientSession()));
        break;
      }
    }
    return 1;
  }
  
  /**
   * Matches the clicked item by id, in the queryMenuItem_N form set by markQuery. It stores the
   * item's text as the current query description on the results bean, or on the app bean if there
   * is no results bean. It then sends the item's backendevent to this component with the query
   * name as its value.
   */
  public int queryclick()
  { 
    JSONArray queryMenuItems = (JSONArray) ((JSONObject) dataObject.get("menu")).get("items");
    WebClientEvent event = getWebClientSession().getCurrentEvent();
    String menuKey = (String)event.getValueString();
    Iterator iterator = queryMenuItems.iterator();
    while (iterator.hasNext())
    {
      Object object = iterator.next();
      JSONObject item = (JSONObject) object;
      Object value = item.get("id");
      if (value.equals(menuKey))
      {
        AppInstance app = getPage().getAppInstance();
        DataBean results = app.getResultsBean();
        if (results == null)
          results = app.getAppBean();
        
        String queryName = (String)item.get("query");
        String queryDescription = (String)item.get("text");
   
        WebClientEvent wce = new WebClientEvent((String)item.get("backendevent"), getId(), queryName, getWebClientSession());

        results.setCurrentQueryDescription(queryDescription);
        WebClientRuntime.sendEvent(wce);
        break;
      }
    }
    return 1;
  }
}
