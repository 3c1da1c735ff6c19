// Stand-in for the host's outside server or library (PasswordRuleException): written from the callers in the program.
package com.ibm.itim.apps.provisioning;

public class PasswordRuleException extends java.lang.Exception
{
}
