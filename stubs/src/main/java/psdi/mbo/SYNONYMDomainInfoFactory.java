// Stand-in for the host's host framework (SYNONYMDomainInfoFactory): written from the callers in the part folders.
package psdi.mbo;

public abstract class SYNONYMDomainInfoFactory extends DomainInfoFactory
{
}
