// Stand-in for the host's outside server or library (MapManagerRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.map.mapman.app;

public interface MapManagerRemote
{
}
