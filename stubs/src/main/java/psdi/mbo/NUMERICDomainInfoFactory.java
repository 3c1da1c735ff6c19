// Stand-in for the host's host framework (NUMERICDomainInfoFactory): written from the callers in the part folders.
package psdi.mbo;

public abstract class NUMERICDomainInfoFactory extends DomainInfoFactory
{
}
