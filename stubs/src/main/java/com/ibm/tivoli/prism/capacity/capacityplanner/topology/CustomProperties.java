// Stand-in for the resource management server's custom properties (CustomProperties): written from the callers in the program.
package com.ibm.tivoli.prism.capacity.capacityplanner.topology;

/** The custom properties of a resource. */
public class CustomProperties
{
    private final CustomProperty[] customProperty;

    public CustomProperties(CustomProperty[] customProperty)
    {
        this.customProperty = customProperty;
    }

    public CustomProperty[] getCustomProperty()
    {
        return customProperty;
    }
}
