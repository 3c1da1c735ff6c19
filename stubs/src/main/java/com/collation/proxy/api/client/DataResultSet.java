// Stand-in for the configuration database client's query result (DataResultSet): the model objects found, one a row.
package com.collation.proxy.api.client;

public class DataResultSet
{
    private final java.util.List<Object> rows;
    private int row = -1;

    public DataResultSet(java.util.List<Object> rows)
    {
        this.rows = rows;
    }

    public void first() throws psdi.util.MXException, java.rmi.RemoteException
    {
        row = 0;
    }

    /** the current row's model object (its only column) */
    public com.collation.platform.model.topology.app.SoftwareImage getModelObject(int column) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return row >= 0 && row < rows.size() ? (com.collation.platform.model.topology.app.SoftwareImage) rows.get(row) : null;
    }
}
