// Stand-in for the host's host framework (MboSetData): copies of some values of a set's records, as the screens read them.
package psdi.mbo;

import java.util.List;

public class MboSetData
{
    private final List<MboData> rows;

    MboSetData(List<MboData> rows)
    {
        this.rows = rows;
    }

    /** the copy of the record at that place among those read, null past the last */
    public psdi.mbo.MboData getMboData(int row) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return row < rows.size() ? rows.get(row) : null;
    }
}
