// Stand-in for the host framework's UIERMEntity: the object that a bean's controls show, with an
// attribute for each of the object's attributes in the registry.
package psdi.webclient.system.erm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.common.erm.ERMAttribute;
import psdi.common.erm.ERMEntity;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;

public class UIERMEntity extends ERMEntity
{
    private final String name;
    private final Map<String, UIERMAttribute> attributes = new LinkedHashMap<>();

    public UIERMEntity(MboSetInfo info)
    {
        name = info.getName();
        for (MboValueInfo vi : info.attributes.values())
            attributes.put(vi.getName(), new UIERMAttribute(vi.getName(), vi.isRequired()));
    }

    public String getName()
    {
        return name;
    }

    public UIERMAttribute getAttribute(String attribute)
    {
        return attribute == null ? null : attributes.get(attribute.toUpperCase());
    }

    public List<ERMAttribute> getAttributes()
    {
        return new ArrayList<>(attributes.values());
    }
}
