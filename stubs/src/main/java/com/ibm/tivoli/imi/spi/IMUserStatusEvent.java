// Stand-in for the host's outside server or library (IMUserStatusEvent): written from the callers in the program.
package com.ibm.tivoli.imi.spi;

public class IMUserStatusEvent
{

    public IMUserStatusEvent(com.ibm.tivoli.imi.spi.IMUserStatusHandler handler, com.ibm.tivoli.imi.drivers.moc2007.IMSessionMocImpl session, com.ibm.tivoli.imi.spi.IMUser user, com.ibm.tivoli.imi.spi.IMUser.IMUserStatus userStatus)
    {
    }
}
