// Stand-in for the host's outside server or library (IMUserStatusEvent): written from the callers in the part folders.
package com.ibm.tivoli.imi.spi;

public class IMUserStatusEvent
{

    public IMUserStatusEvent(com.ibm.tivoli.imi.spi.IMUserStatusHandler p0, com.ibm.tivoli.imi.drivers.moc2007.IMSessionMocImpl p1, com.ibm.tivoli.imi.spi.IMUser p2, com.ibm.tivoli.imi.spi.IMUser.IMUserStatus p3)
    {
    }
}
