// Stand-in for the host's host framework (DMMaxDomainProcess): the processing class of the domains' data migration
// (MAXDOMAIN, its values and conditions): a message's domains load as the integration framework's inbound processing
// loads any record (MicSetIn), its current record the domain's.
package psdi.dm.procclass;

public class DMMaxDomainProcess extends psdi.iface.mic.MicSetIn
{
}
