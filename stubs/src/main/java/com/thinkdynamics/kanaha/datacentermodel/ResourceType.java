// Stand-in for the provisioning server's ResourceType: the kinds of resource a virtual server asks for.
package com.thinkdynamics.kanaha.datacentermodel;

public class ResourceType
{
    public static final ResourceType CPU = new ResourceType(1);
    public static final ResourceType MEMORY = new ResourceType(2);
    public static final ResourceType DISK = new ResourceType(3);

    private final int id;

    private ResourceType(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }
}
