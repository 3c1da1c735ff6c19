// Stand-in for the host's outside server or library (SLRouteSetRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.slroute;

public interface SLRouteSetRemote extends psdi.mbo.MboSetRemote
{
}
