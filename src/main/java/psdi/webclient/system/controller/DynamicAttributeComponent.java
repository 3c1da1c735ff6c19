package psdi.webclient.system.controller;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.MboValueInfoStatic;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Extended class which will dynamically set the dataattribute based on which row is being processed
 */
public class DynamicAttributeComponent extends ComponentInstance implements DataBeanListener
{
  private static final String MXEVENT = "mxevent";
  private static final String ALNVALUE = "alnvalue";
  private static final String SHOWMENU ="showmenu";
  private static final String SELECTVALUE ="selectvalue";
  private static final String MENUTYPE = "menutype";
  private static final String MENUTYPE_NORMAL = "normal";

  
  public static final String DYNAMICATTRIBUTE = "{CLASSSPECVALUE}";
  public static final String[] CLASSSPECVALUEATTRIBUTES =
  {"alnvalue", "numvalue", "tablevalue"};
  private String currentAttribute = ALNVALUE;
  private boolean attributeChanged;
  private boolean useDynamicAttribute;
  private DataBean dataBean;
  private int rowForAttribute = -1;
  private boolean tableValue;
  
  public DynamicAttributeComponent()
  {
    super();
  }

  
  /**
   * Find out which of the value attributes is not readonly and set the current attribute for
   * this component. This is done when getProperty is called, or hasChanged.  
   *
   */
  private void setAttribute()
  {
    ControlInstance control = getControl();
    
    String rowString = control.getRowNum();
    
    int row = -1;
    
    if (!WebClientRuntime.isNull(rowString)) {
      row = Integer.parseInt(rowString);
    }      
    
    if (row < 0)
    {
      row = dataBean.getCurrentRow();
      
      // With no valid row the cache is left alone, and the method is tried again on the next call.
      if (row < 0) {
        /*
         * If the value attribute is a table and the row number is not valid, we need to remove the
         * menutype property from the rendering so that the change popup does not render or if defaulted
         * from an app level property, it needs to be refreshed.
         */
        if(tableValue) {
            control.removeProperty(MENUTYPE);
        }
        return;
      }
    }
    
    if (rowForAttribute == row) {
      return;  // Already set, we have been here before
    }
    
    // The row is recorded before the lookup, so if the lookup throws, the row is not tried again
    // until resetAttribute is called.
    rowForAttribute = row;

    String oldAttribute = currentAttribute;
    
    try
    {
      MboRemote mbo = dataBean.getMbo(row);
      if( mbo != null )
      {
        MboValueData[] mvd = mbo.getMboValueData(CLASSSPECVALUEATTRIBUTES);
        for (int i = 0; i < mvd.length; i++)
        {
          if (!mvd[i].isReadOnly())
          {
            currentAttribute = CLASSSPECVALUEATTRIBUTES[i];
            // Index 2 is tablevalue, which gets the normal menu type.
            tableValue = (i == 2);
            break;
          }
        }
      }
      else
        tableValue = false;
      control.setProperty(MENUTYPE, tableValue ? MENUTYPE_NORMAL: "");

    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    catch (MXException e)
    {
      e.printStackTrace();
    }
    
    
    // When the attribute changes, the component reports itself as changed until the next render
    // clears the flag.
    attributeChanged  = !currentAttribute.equals(oldAttribute);
    
    if (attributeChanged)
    {
      MboValueInfoStatic mviStatic = null;
      try
      {
        mviStatic = dataBean.getMboValueInfo(currentAttribute);
        
        // These copy the metadata of the new value attribute so that rendering matches it.
        setProperty("truelength",String.valueOf( mviStatic.getLength(false)));
        setProperty("length",String.valueOf( mviStatic.getLength()));
        setProperty("isnumeric",String.valueOf(mviStatic.isNumeric()));
        setProperty("inttype",String.valueOf(mviStatic.getTypeAsInt()));
        setProperty("ispersistent",String.valueOf(mviStatic.isPersistent()));

        setProperty("entityname",mviStatic.getEntityName());
        setProperty("objectname",mviStatic.getObjectName());
        setProperty("attributename",mviStatic.getAttributeName());
        setProperty("columnname",mviStatic.getEntityColumnName());
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
      catch (MXException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  
  public boolean hasChanged()
  {
    if (useDynamicAttribute){
      setAttribute();
    }
    
    return (attributeChanged || super.hasChanged());
  }
  
  /**
   * For a dynamic component, every property read first recalculates the attribute, and
   * dataattribute returns the chosen value attribute.
   */
  public String getProperty(String key)
  {
    if ( useDynamicAttribute )
    {
      setAttribute();
      if ( "dataattribute".equals(key) )
        return currentAttribute;  // Dynamically substitute current value attribute in our getProperty
    }
    
    return super.getProperty(key);
  }
  
  public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
  {
    int ret = 1;
    try
    {
      ret = super.render();
    }
    finally
    {
      // Cleared in finally so a failed render does not leave the component marked as changed.
      attributeChanged = false;
    }
    return ret;
  }
  
  
  public boolean needsRender()
  {
    if (useDynamicAttribute){
      setAttribute();
    }
    return (attributeChanged || super.needsRender());
  }
  
  public boolean hasAnyPropertyChanged()
  {
    return (attributeChanged || super.hasAnyPropertyChanged());
  }
  
  
  public void initialize()
  {
    // Register events with values
    ControlInstance control = getControl();
    
    // Only a control whose dataattribute is exactly {CLASSSPECVALUE} gets the dynamic behaviour
    // and the listener.
    useDynamicAttribute = DYNAMICATTRIBUTE.equals(control.getProperty("dataattribute")); // Only process if dynamic attribute

    if (useDynamicAttribute)
    {
      dataBean = control.getDataBean();
  
      dataBean.addListener(this);  // I want to know whn databean refreshes
    }
    super.initialize();
  }
  
  public void resetAttribute()
  {
    rowForAttribute = -1;
  }

  /**
   * Check whether value should be manually selected, or if value involves opening table menu.
   */
  public int click() throws RemoteException, MXException {
    if (useDynamicAttribute) {
      //            need to reset internal attribute before checking the current attribute
      //            dataBean may have been moved
      resetAttribute();
      setAttribute();
      // The base property is read here so the event can be switched to match the type: non-table
      // values are selected directly, and table values open the menu.
      String mxEvent = super.getProperty(MXEVENT);
      if (SHOWMENU.equals(mxEvent) && !tableValue) {
        setProperty(MXEVENT, SELECTVALUE);
      }
      else if (SELECTVALUE.equals(mxEvent) && tableValue) {
        setProperty(MXEVENT, SHOWMENU);
      }
    }

    return super.click();
  }

  /**
   * Any change to the data bean clears the row cache, so the next read picks the attribute again.
   */
  public void dataChangedEvent(DataBean speaker)
  {
    resetAttribute();
  }


  public void structureChangedEvent(DataBean speaker)
  {
    resetAttribute();
  }
  
  public void cleanup() {
    dataBean = null;
    super.cleanup();
  }
}
