// Stand-in for the host's host framework (DMPersonGroupProcess): written from the callers in the program.
// The processing class of the person groups' data migration: a message's person groups load as the integration
// framework's inbound processing loads any record (MicSetIn).
package psdi.dm.procclass;

public class DMPersonGroupProcess extends psdi.iface.mic.MicSetIn
{
}
