// Stand-in for the host's outside server or library (ILMasterImageEntry): written from the callers in the program.
package com.ibm.tivoli.tpm.imagelibrary.model;

public interface ILMasterImageEntry
{
    public static com.ibm.tivoli.tpm.imagelibrary.model.ILMasterImageEntry findILMasterImageEntryByPrimaryKey(java.sql.Connection conn, int id) { return null; }
    java.lang.Object getId();
    java.lang.String getName();
    java.lang.Integer getSoftwareStackId();
    java.lang.Integer getVirtualServerTemplateId();
    public static java.util.Collection<com.ibm.tivoli.tpm.imagelibrary.model.ILMasterImageEntry> findMasterImagesByParentId(java.sql.Connection conn, java.lang.Object parentId) { return null; }
}
