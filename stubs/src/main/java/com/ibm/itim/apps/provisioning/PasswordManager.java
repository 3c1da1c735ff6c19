// Stand-in for the host's outside server or library (PasswordManager): written from the callers in the program.
package com.ibm.itim.apps.provisioning;

public class PasswordManager
{

    public com.ibm.itim.apps.Request changePassword(java.util.Collection accounts, java.lang.String newPassword, java.lang.Object p2, boolean p3) throws java.rmi.RemoteException, com.ibm.itim.apps.ApplicationException
    {
        return null;
    }

    public java.lang.String generatePassword(java.util.Collection accounts) throws java.rmi.RemoteException, com.ibm.itim.apps.ApplicationException
    {
        return null;
    }

    public java.util.Collection getPasswordAccounts(com.ibm.itim.apps.identity.PersonMO person) throws java.rmi.RemoteException, com.ibm.itim.apps.AuthorizationException, com.ibm.itim.apps.ApplicationException
    {
        return null;
    }

    public boolean isPasswordValid(java.util.Collection accounts, java.lang.String newPassword) throws java.rmi.RemoteException, com.ibm.itim.apps.AuthorizationException, com.ibm.itim.apps.identity.InvalidPasswordException, PasswordRuleException, com.ibm.itim.apps.ApplicationException
    {
        // Always false in this stub, so every password fails the check; the real manager tests it
        // against the accounts' password rules.
        return false;
    }

    public com.ibm.itim.apps.Request synchPasswords(com.ibm.itim.apps.identity.PersonMO person, java.lang.String newPassword, java.lang.Object p2) throws java.rmi.RemoteException, com.ibm.itim.apps.ApplicationException
    {
        return null;
    }

    public PasswordManager(com.ibm.itim.apps.PlatformContext platform, javax.security.auth.Subject subject)
    {
    }
}
