/*
 * Sets up an image component that may be bound to data. A tooltip written as a message lookup
 * reference is replaced by the text of the message it names. When is7504FPEnabled is true and an
 * iconmenu property is set, an Image_ex helper builds the JSON icon list that getIcons returns.
 */
package psdi.webclient.components;

import com.ibm.json.java.JSONArray;

import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 *
 * Image component that can also show icons from a configured icon menu.
 *
 */
public class Image extends BoundComponentInstance {
	
	private Image_ex image_ex = null;
	
  public void initialize() {
    super.initialize();
    String tooltip = getProperty("tooltip");
    if (WebClientRuntime.isNull(tooltip) == false)
    {
      // See if this is a message lookup reference
      if (tooltip.indexOf("#") > 0)
      {
    	String[] checkedMsgPair = WebClientRuntime.breakupMsgLookup(tooltip);
    	tooltip = getWebClientSession().getMaxMessage(checkedMsgPair[0], checkedMsgPair[1]).getMessage();
    	setProperty("tooltip", tooltip);
      }
    }
    // image_ex is created only here, so getIcons works only after this branch has run.
    if(WebClientRuntime.is7504FPEnabled()) {
    	String iconMenu = getProperty("iconmenu");
    	if(!WebClientRuntime.isNull(iconMenu)) {
    		image_ex = new Image_ex();
    		image_ex.initializeMenuIcons(this);
    	}
    }
  }
  
  public JSONArray getIcons() {
	  return image_ex.getIcons();
  }
}
