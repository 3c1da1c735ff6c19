// Stand-in for the host's outside server or library (ApplicationException): written from the callers in the program.
package com.ibm.itim.apps;

public class ApplicationException extends java.lang.Exception
{
}
