// Stand-in for the host's host framework (SYNONYMDomainInfoFactory): written from the callers in the program.
package psdi.mbo;

public abstract class SYNONYMDomainInfoFactory extends DomainInfoFactory
{
}
