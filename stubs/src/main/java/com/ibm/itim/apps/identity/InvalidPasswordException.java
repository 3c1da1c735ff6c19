// Stand-in for the host's outside server or library (InvalidPasswordException): written from the callers in the program.
package com.ibm.itim.apps.identity;

public class InvalidPasswordException extends java.lang.Exception
{
}
