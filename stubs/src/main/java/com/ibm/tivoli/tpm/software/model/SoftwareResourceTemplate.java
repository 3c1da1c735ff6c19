// Stand-in for the host's outside server or library (SoftwareResourceTemplate): written from the callers in the part folders.
package com.ibm.tivoli.tpm.software.model;

public class SoftwareResourceTemplate
{

    public void delete(java.sql.Connection p0)
    {
    }

    public static java.util.Collection<com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate> findAllDefinitionTemplates(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, java.lang.Integer p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate findById(java.sql.Connection p0, java.lang.Integer p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.util.Collection<com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate> findByParentTemplate(java.sql.Connection p0, java.lang.Integer p1)
    {
        return null;
    }

    public java.util.Collection<com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate> getChildrenTemplates(java.sql.Connection p0)
    {
        return null;
    }

    public int getId()
    {
        return 0;
    }

    public com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate getInstanceLevelTemplate(java.sql.Connection p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getSoftwareModuleId()
    {
        return null;
    }

    public java.lang.Integer getSourceTemplateId()
    {
        return null;
    }

    public void setSoftwareModuleId(java.lang.Integer p0)
    {
    }

    public void update(java.sql.Connection p0)
    {
    }
}
