// Stand-in for the host's outside server or library (IMUserStatusListener): written from the callers in the program.
package com.ibm.tivoli.imi.spi;

public interface IMUserStatusListener
{
    void userStatusChanged(com.ibm.tivoli.imi.spi.IMUserStatusEvent event);
}
