// Stand-in for the host's outside server or library (SoftwareResourceTemplate): written from the callers in the program.
package com.ibm.tivoli.tpm.software.model;

public class SoftwareResourceTemplate
{

    /**
     * In this stub, delete and update write nothing to the database.
     */
    public void delete(java.sql.Connection conn)
    {
    }

    public static java.util.Collection<com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate> findAllDefinitionTemplates(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection conn, java.lang.Integer softwareModuleId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate findById(java.sql.Connection conn, java.lang.Integer id) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.util.Collection<com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate> findByParentTemplate(java.sql.Connection conn, java.lang.Integer parentTemplateId)
    {
        return null;
    }

    public java.util.Collection<com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate> getChildrenTemplates(java.sql.Connection conn)
    {
        return null;
    }

    /**
     * This stub always gives 0, so every template reports the same id.
     */
    public int getId()
    {
        return 0;
    }

    public com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate getInstanceLevelTemplate(java.sql.Connection conn) throws psdi.util.MXException, java.rmi.RemoteException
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

    public void setSoftwareModuleId(java.lang.Integer softwareModuleId)
    {
    }

    public void update(java.sql.Connection conn)
    {
    }
}
