// Stand-in for the host's host framework (NUMERICDomainInfoFactory): written from the callers in the program.
package psdi.mbo;

public abstract class NUMERICDomainInfoFactory extends DomainInfoFactory
{
}
