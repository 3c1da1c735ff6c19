/*
 * Describes a resource with the base id and name plus a numeric resource type, the id of the
 * managed system it belongs to, a group name, and two flags: whether the resource is managed and
 * whether it is partitionable. The constructor uses the short base constructor, so device model,
 * locale, physical container id and lock time stay null unless they are set later through the
 * inherited setters. Every field added here has a plain getter and setter with no checks.
 */
package com.ibm.ism.pmzhb.os.common;

public class TpmResource extends TpmCommonObjectAttribute
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    private static final String CLASS_NAME = 
        TpmResource.class.getName();
    
    private static final String LOGGER = "maximo.application.pmzhb";
    
    // resource type
    private int resourceType; 
    
    /**
     * This is a primitive int, so unlike the Integer ids in the base class it cannot be null; it
     * holds whatever the caller passes.
     */
    private int systemId; // The managed system id
    
    private String groupName; // group name 
    
    private boolean isManaged; // indicates whether the resource is managed by tpm
    
    private boolean isPartitionable;

    public TpmResource(Integer id, 
            String name,
            int resourceType,
            int systemId,
            String groupName,
            boolean isManaged,
            boolean isPartitionable)
    {
        // Only id and name are passed up; the other base fields start as null.
        super(id, name);
        this.resourceType = resourceType;
        this.systemId = systemId;
        this.groupName = groupName;
        this.isManaged = isManaged;
        this.isPartitionable = isPartitionable;    
    }

    public
    String getGroupName()
    {
        return groupName;
    }
    
    public 
    void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }
    
    /**
     * The boolean getters use the is prefix, while their setters drop it (setManaged,
     * setPartitionable).
     */
    public
    boolean isManaged()
    {	
        return isManaged;
    }
    
    public
    void setManaged(boolean isManaged)
    {
        this.isManaged = isManaged;
    }
    
    public
    boolean isPartitionable()
    {        
        return isPartitionable;
    }
    
    public
    void setPartitionable(boolean isPartitionable)
    {        
        this.isPartitionable = isPartitionable;
    }
    
    public
    int getResourceType()
    {
        return resourceType;
    }
    
    public
    void setResourceType(int resourceType)
    {
        this.resourceType = resourceType;
    }
    
    public
    int getSystemId()
    {
        return systemId;
    }
    
    public
    void setSystemId(int systemId)
    {
        this.systemId = systemId;
    }
}
