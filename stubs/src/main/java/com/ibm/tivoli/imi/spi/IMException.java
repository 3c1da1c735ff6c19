// Stand-in for the host's outside server or library (IMException): written from the callers in the program.
package com.ibm.tivoli.imi.spi;

public class IMException extends java.lang.Exception
{
}
