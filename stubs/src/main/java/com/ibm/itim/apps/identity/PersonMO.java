// Stand-in for the host's outside server or library (PersonMO): written from the callers in the program.
package com.ibm.itim.apps.identity;

public class PersonMO
{

    public PersonMO(com.ibm.itim.apps.PlatformContext platform, javax.security.auth.Subject subject, java.lang.Object dn)
    {
    }
}
