// Stand-in for the host's outside server or library (IMUserStatusHandler): written from the callers in the program.
package com.ibm.tivoli.imi.spi;

public interface IMUserStatusHandler
{
}
