// Stand-in for the host's outside server or library (AuthorizationException): written from the callers in the program.
package com.ibm.itim.apps;

public class AuthorizationException extends java.lang.Exception
{
}
