// Stand-in for the host framework's BasicDomain: the plainest field class.
package psdi.mbo;

public class BasicDomain extends MboValueAdapter
{
    public BasicDomain(MboValue mbv)
    {
        super(mbv);
    }
}
