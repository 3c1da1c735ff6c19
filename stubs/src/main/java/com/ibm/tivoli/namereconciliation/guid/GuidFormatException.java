// Stand-in for the host's outside server or library (GuidFormatException): written from the callers in the program.
package com.ibm.tivoli.namereconciliation.guid;

public class GuidFormatException extends java.lang.Exception
{
}
