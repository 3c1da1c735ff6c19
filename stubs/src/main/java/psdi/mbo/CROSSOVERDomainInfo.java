// Stand-in for the host's host framework (CROSSOVERDomainInfo): written from the callers in the part folders.
package psdi.mbo;

public class CROSSOVERDomainInfo
{

    public static class Detail
    {
    }
}
