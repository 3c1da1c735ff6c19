// Stand-in for the host's BaseInstance (the base of controls, components and pages), so that stubs/ compile on
// their own: the program ships its own copy (src/main/java/psdi/webclient/system/controller/BaseInstance.java), which
// the build compiles in place of this one (pom.xml leaves this file out). Same members, no behaviour.
package psdi.webclient.system.controller;

import java.util.ArrayList;
import java.util.List;

import psdi.webclient.system.session.WebClientSession;

public class BaseInstance implements Cloneable
{
    protected java.util.Map<String, String> properties;
    protected String type;

    public String getId()
    {
        return null;
    }

    public String getRenderId()
    {
        return null;
    }

    public void setRenderId(String id)
    {
    }

    public void setWebClientSession(WebClientSession wcs)
    {
    }

    public WebClientSession getWebClientSession()
    {
        return null;
    }

    public void addChild(BaseInstance child)
    {
    }

    public List<BaseInstance> getChildren()
    {
        return null;
    }

    public void clearChildren()
    {
    }

    public BaseInstance getParentInstance()
    {
        return null;
    }

    public void setParent(BaseInstance parent)
    {
    }

    public boolean hasLocalProperty(String key)
    {
        return false;
    }

    public boolean isOnTableRow()
    {
        return false;
    }

    public String getRowNum()
    {
        return null;
    }

    /**
     * In this stub every key gives null and the properties field is never read, whereas the host's
     * BaseInstance returns the value of the instance's named property.
     */
    public String getProperty(String key)
    {
        return null;
    }

    /**
     * The value is dropped in this stub, so a later getProperty still gives null.
     */
    public void setProperty(String key, String value)
    {
    }

    public void removeProperty(String key)
    {
    }

    public String getString(String key)
    {
        return null;
    }

    public boolean getBoolean(String property)
    {
        return false;
    }

    public int handleEvent(WebClientEvent event) throws NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException
    {
        return 0;
    }

    public void initialize()
    {
    }

    public String getType()
    {
        return type;
    }

    public int getChildCount()
    {
        return 0;
    }

    public void cleanup()
    {
    }

    public boolean hasPropertyChanged(String property)
    {
        return false;
    }

    public boolean hasAnyPropertyChanged()
    {
        return false;
    }

    protected ArrayList<String> getChangedProperties()
    {
        return null;
    }

    public boolean isVisible()
    {
        return false;
    }

    public PageInstance getPage()
    {
        return null;
    }
}
