// Stand-in for the host's outside server or library (IMUserStatusHandler): written from the callers in the part folders.
package com.ibm.tivoli.imi.spi;

public interface IMUserStatusHandler
{
}
