// Stand-in for the host's outside server or library (NrsDatabaseException): written from the callers in the program.
package com.ibm.tivoli.namereconciliation.common;

public class NrsDatabaseException extends java.lang.Exception
{
}
