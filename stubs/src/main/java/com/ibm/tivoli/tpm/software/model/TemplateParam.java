// Stand-in for the host's outside server or library (TemplateParam): written from the callers in the part folders.
package com.ibm.tivoli.tpm.software.model;

public class TemplateParam
{

    public static com.ibm.tivoli.tpm.software.model.TemplateParam findByTemplateAndName(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, int p1, java.lang.String p2)
    {
        return null;
    }

    public static com.ibm.tivoli.tpm.software.model.TemplateParam findByTemplateAndName(java.sql.Connection p0, java.lang.Integer p1, java.lang.String p2)
    {
        return null;
    }

    public void setChangeable(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setValue(java.lang.String p0)
    {
    }

    public void update(java.lang.Object p0)
    {
    }
}
