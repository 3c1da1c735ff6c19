// Stand-in for the host's outside server or library (NrsApiException): written from the callers in the program.
package com.ibm.tivoli.namereconciliation.common;

public class NrsApiException extends java.lang.Exception
{
}
