// Stand-in for the host's outside server or library (SKDProjectSetRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.app;

public interface SKDProjectSetRemote extends psdi.mbo.MboSetRemote
{
}
