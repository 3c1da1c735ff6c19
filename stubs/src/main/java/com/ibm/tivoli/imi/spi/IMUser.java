// Stand-in for the host's outside server or library (IMUser): written from the callers in the program.
package com.ibm.tivoli.imi.spi;

public interface IMUser
{

    public static class IMUserStatus
    {
    }
}
