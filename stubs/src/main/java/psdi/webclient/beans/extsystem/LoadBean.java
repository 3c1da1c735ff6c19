// Stand-in for the host's host framework (LoadBean): written from the callers in the program.
package psdi.webclient.beans.extsystem;

public class LoadBean extends psdi.webclient.system.beans.DataBean
{

    public int loadData() throws psdi.util.MXException
    {
        return 0;
    }
}
