// Stand-in for the host framework's holder of a control's properties (what ControlHandler.getProperties()
// gives): the property values by name.
package psdi.webclient.system.controller;

import java.util.HashMap;
import java.util.Map;

public class ControlProperties
{
    private final Map<String, String> values = new HashMap<>();

    public void setPropertyValue(String name, String value)
    {
        values.put(name, value);
    }

    public String getPropertyValue(String name)
    {
        return values.get(name);
    }
}
