// Stand-in for the host's outside server or library (IMSessionMocImpl): written from the callers in the program.
package com.ibm.tivoli.imi.drivers.moc2007;

public interface IMSessionMocImpl
{
}
