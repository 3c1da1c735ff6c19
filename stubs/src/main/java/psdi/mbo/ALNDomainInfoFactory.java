// Stand-in for the host's host framework (ALNDomainInfoFactory): written from the callers in the part folders.
package psdi.mbo;

public class ALNDomainInfoFactory
{

    public java.util.List load(java.sql.Connection p0) throws psdi.util.MXException
    {
        return null;
    }

    public java.util.List load(java.sql.Connection p0, java.lang.String p1) throws psdi.util.MXException
    {
        return null;
    }
}
