// Stand-in for the host's outside server or library (AMCrewLabPosRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.amcrew.app;

public interface AMCrewLabPosRemote
{
}
