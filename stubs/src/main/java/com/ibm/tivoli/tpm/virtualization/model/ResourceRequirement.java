// Stand-in for the host's outside server or library (ResourceRequirement): written from the callers in the program.
package com.ibm.tivoli.tpm.virtualization.model;

public class ResourceRequirement
{

    /** the requirements of a virtual server template: the stand-in's provisioning server keeps none */
    public static java.util.Collection findByVirtualServerTemplate(java.sql.Connection conn, int virtualServerTemplateId)
    {
        return new java.util.ArrayList();
    }

    public java.lang.Integer getResourceType()
    {
        return null;
    }

    public double getSize()
    {
        return 0;
    }

    public void setGroupName(java.lang.String groupName)
    {
    }

    public void setHowMany(int howMany)
    {
    }

    public void setShared(boolean shared)
    {
    }

    public void setSize(double size)
    {
    }

    public void update(java.sql.Connection conn)
    {
    }
}
