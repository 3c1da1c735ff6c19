// Stand-in for the host's outside server or library (TKServiceAddressRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.srvad.app.ticket;

public interface TKServiceAddressRemote
{
}
