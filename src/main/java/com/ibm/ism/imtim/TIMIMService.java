/*
 * Wraps the identity platform's client API in a service that looks up accounts, people,
 * organizational containers and roles, and changes or resets passwords. init must run first,
 * because it fills the connection, login and search settings that every later call reads. Each
 * password operation builds a fresh PlatformContext with getPlatform, logs in through JAAS with
 * getSubject, and passes both into the search helpers, which run a SearchMO rooted at the tenant
 * DN or at an organizational container. Most failures are printed and turned into null, an empty
 * string or a message string rather than thrown. resetNotesPassword leaves the generated password
 * in instance state for getLotusNewPwd to read.
 */
package com.ibm.ism.imtim;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.InitialPlatformContext;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.Request;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.identity.OrganizationalContainerMO;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.jaas.callback.PlatformCallbackHandler;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.apps.provisioning.PasswordManager;
import com.ibm.itim.apps.provisioning.PasswordRuleException;
import com.ibm.itim.apps.search.SearchMO;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.Role;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class TIMIMService {
	
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"+
	"The source code for this program is not published or otherwise divested\n"+
	"of its trade secrets, irrespective of what has been deposited with the\n"+ 
	"U.S. Copyright Office.";

	/**
	 * Context factory class placed in the platform environment by getPlatform; init never changes
	 * it.
	 */
	private String PLATFORM_CONTEXT_FACTORY = "com.ibm.itim.apps.impl.websphere.WebSpherePlatformContextFactory";	//$NON-NLS-1$
	/**
	 * Search profile used by every search helper except getNotesAccounts, which takes its profile
	 * as an argument.
	 */
	private String PROFILENAME;
	/**
	 * Root DN for account and person searches.
	 */
	private String tenantDN;
	/**
	 * Container DN that getDivision searches under.
	 */
	private String defaultOrg;
	/**
	 * Administrator credentials used by the one-argument getSubject; the Notes methods do their
	 * account work under this login.
	 */
	private String itimAdmin;
	private String itimAdminPw;
	private String appServerURL;
	/**
	 * Name of the JAAS login configuration entry passed to LoginContext; it defaults to "ITIM"
	 * unless preferences override it.
	 */
	private String loginContext;
	/**
	 * Principal and credentials placed in the platform environment for the application server
	 * connection.
	 */
	private String ejbUser;
	private String ejbPwd;
	/**
	 * Password generated by the last successful resetNotesPassword on this instance; null until
	 * then. Every call shares it, so a later reset overwrites an earlier one.
	 */
	private String lotusNewPwd;
	
	/**
	 * With null prefs the arguments are stored directly. Otherwise each preference key wins and
	 * the matching argument is only its default. The profile always comes from the argument. The
	 * login entry falls back to "ITIM" in both branches. Until this runs, every field read by the
	 * other methods is null.
	 */
	public void init(Preferences prefs,String itimAdmistrator,String itimAdmistratorPwd, String itimURL, String tenant, String org, String beanUser, String beanPwd,String profile)
	{
		if (prefs == null)
		{
			tenantDN = tenant;
			defaultOrg = org;		
			itimAdmin = itimAdmistrator;
			itimAdminPw = itimAdmistratorPwd;
			appServerURL = itimURL;		
			loginContext = "ITIM"; //$NON-NLS-1$
			ejbUser = beanUser;
			ejbPwd = beanPwd;
			PROFILENAME = profile;
		} else
		{
			// For example, if prefs has no "tenantDN" key, get returns the tenant argument.
			tenantDN = prefs.get("tenantDN", tenant); //$NON-NLS-1$
			defaultOrg = prefs.get("defaultOrg", org); //$NON-NLS-1$
			itimAdmin = prefs.get("itimAdmin", itimAdmistrator); //$NON-NLS-1$
			itimAdminPw = prefs.get("itimAdminPW", itimAdmistratorPwd); //$NON-NLS-1$
			appServerURL = prefs.get("appServerURL", itimURL); //$NON-NLS-1$
			loginContext = prefs.get("loginContext", "ITIM"); //$NON-NLS-1$
			ejbUser = prefs.get("userid", beanUser); //$NON-NLS-1$
			ejbPwd = prefs.get("password", beanPwd); //$NON-NLS-1$
			PROFILENAME = profile;
		}
	}
	
		
	public void destroy()
	{
		// nothing to do
	}
	
	
	/**
	 * Builds a four-entry environment from the fields set by init and creates the context from it.
	 * If creation throws, the error is printed and null is returned, so callers receive a null
	 * PlatformContext instead of an exception.
	 */
	public PlatformContext getPlatform(){
		Hashtable env = new Hashtable();	
		
		env.put("enrole.platform.contextFactory", PLATFORM_CONTEXT_FACTORY);
		env.put("enrole.appServer.url", appServerURL);		
		env.put("enrole.appServer.ejbuser.principal", ejbUser);
		env.put("enrole.appServer.ejbuser.credentials", ejbPwd);

		InitialPlatformContext context = null;	
		try {
			context = new InitialPlatformContext(env);
		} catch (RemoteException e) {
            String statusValue = "Can't create a new platform because of a RemoteException : " + e;
            e.printStackTrace();
		} catch (ApplicationException e) {
            String statusValue = "Can't create a new platform because of a ApplicationException : " + e;
            e.printStackTrace();
		} catch (Exception e) {
            String statusValue = "Can't create a new platform because of Exception : " + e;
            e.printStackTrace();
		}
		
		return context;
	}
	

	
	/**
	 * Logs in as the configured administrator. The callback handler supplies the name, password
	 * and platform to the login module selected by loginContext. Returns the authenticated
	 * Subject, or null if login throws LoginException.
	 */
	public Subject getSubject(PlatformContext platform){
	
		Subject subject = null;
		try {
			PlatformCallbackHandler handler = new PlatformCallbackHandler(itimAdmin, itimAdminPw);
			handler.setPlatformContext(platform);
			LoginContext lc = new LoginContext(loginContext, handler );
			
	        lc.login();
	        subject = lc.getSubject();
	        
		} catch (LoginException e) {
			e.printStackTrace();
	  }
		return subject;
	}

	
	
	/**
	 * Same login as above but with caller-supplied credentials. changeNotesPassword relies on the
	 * null result to detect a wrong old password.
	 */
	public Subject getSubject(PlatformContext platform, String user, String password){
		
		Subject subject = null;
		try {
			PlatformCallbackHandler handler = new PlatformCallbackHandler(user, password);
			handler.setPlatformContext(platform);
			LoginContext lc = new LoginContext(loginContext, handler );
			
	        lc.login();
	        subject = lc.getSubject();
	        
		} catch (LoginException e) {
			e.printStackTrace();
	  }
		return subject;
	}
	
	
	

	
	/**
	 * Searches the Account category under tenantDN with the configured profile. Returns only the
	 * first result, or null when nothing matches or the search throws.
	 */
	public Account getAccount(String filter, PlatformContext platform, Subject subject ){
		Account account = null;
		try {
			SearchMO searchMO = new SearchMO(platform, subject);  		
			searchMO.setCategory("Account");   		 
			DistinguishedName dn = new DistinguishedName(tenantDN);
			CompoundDN cdn = new CompoundDN(dn);                      
			searchMO.setContext(cdn);                                 
			searchMO.setProfileName(PROFILENAME);                           // Change profile name
			// The filter is wrapped in parentheses and then in literal double quotes, so
			// "eruid=jdoe" becomes "(eruid=jdoe)" with the quote characters included; every search
			// helper here builds its filter this way.
			searchMO.setFilter("\"(" + filter + ")\"");         
			Collection accounts = searchMO.execute().getResults();    
			Iterator it = accounts.iterator();

			// When several accounts match, the one returned depends on the order of the search
			// results; the rest are ignored.
			if (it.hasNext()) {	    	    		   
					account = (Account) it.next(); 
			} 			
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (ApplicationException e) {
			e.printStackTrace();
		}//catch
		return account;	
		
	}
    
    

	/**
	 * Differs from getAccounts in two ways: the caller chooses the profile, and the scope is set
	 * to subtree. Returns the whole result collection, or null only when the search throws.
	 */
	public Collection getNotesAccounts(String filter, PlatformContext platform, Subject subject, String NOTESPROFILENAME ){
		Collection accounts = null;
		try {
			SearchMO searchMO = new SearchMO(platform, subject);  		
			searchMO.setCategory("Account");   		 
			DistinguishedName dn = new DistinguishedName(tenantDN);                   
			CompoundDN cdn = new CompoundDN(dn);                      
			searchMO.setContext(cdn);                                 
			searchMO.setProfileName(NOTESPROFILENAME);                           // Change profile name
			// Subtree scope reaches entries at any depth below tenantDN; the other helpers leave
			// the scope at the SearchMO default.
			searchMO.setScope(SearchMO.SUBTREE_SCOPE);
			searchMO.setFilter("\"(" + filter + ")\"");         
			accounts = searchMO.execute().getResults();    						
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (ApplicationException e) {
			e.printStackTrace();
		}//catch
		return accounts;	
		
	}
    
	/**
	 * Returns every account matching the filter under tenantDN, or null if the search throws.
	 */
	public Collection getAccounts(String filter, PlatformContext platform, Subject subject ){
		Collection accounts = null;
		try {
			SearchMO searchMO = new SearchMO(platform, subject);  		
			searchMO.setCategory("Account");   		 
			DistinguishedName dn = new DistinguishedName(tenantDN);                   
			CompoundDN cdn = new CompoundDN(dn);                      
			searchMO.setContext(cdn);                                 
			searchMO.setProfileName(PROFILENAME);                           // Change profile name
			searchMO.setFilter("\"(" + filter + ")\"");         
			accounts = searchMO.execute().getResults();    						
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (ApplicationException e) {
			e.printStackTrace();
		}//catch
		return accounts;	
		
	}
    
	/**
	 * Returns the first Person matching the filter under tenantDN. Callers treat null as "not
	 * found", which also covers a search that threw.
	 */
	public Person getPerson(String filter, PlatformContext platform, Subject subject ){
		Person person = null;
		try {
			SearchMO searchMO = new SearchMO(platform, subject);  		
			searchMO.setCategory("Person");   		 
			DistinguishedName dn = new DistinguishedName(tenantDN);        
			CompoundDN cdn = new CompoundDN(dn);                      
			searchMO.setContext(cdn);                                 
			searchMO.setProfileName(PROFILENAME);                           // Change profile name
			searchMO.setFilter("\"(" + filter + ")\"");         
			Collection persons = searchMO.execute().getResults();    

			Iterator it = persons.iterator();

			if (it.hasNext()){
				person = (Person)it.next();
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (ApplicationException e) {
			e.printStackTrace();
		}//catch
		return person;	
		
	}

    
    /**
     * Searches organizational containers below defaultOrg. Unlike the tenant searches, the context
     * is an OrganizationalContainerMO built from that DN. Returns null on error.
     */
    public Collection getDivision(String filter, PlatformContext platform, Subject subject ){
        Collection division = null;
        try {   SearchMO searchMO = new SearchMO(platform, subject);         
            searchMO.setCategory("OrganizationalContainer");              
            DistinguishedName dn = new DistinguishedName(defaultOrg);
            
            CompoundDN cdn = new CompoundDN(dn);                      
            OrganizationalContainerMO ocmo = new OrganizationalContainerMO(platform, subject, dn); 
            searchMO.setContext(ocmo);  
            searchMO.setProfileName(PROFILENAME);                           // Change profile name
            searchMO.setFilter("\"(" + filter + ")\"");         
            division = searchMO.execute().getResults();    
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (ApplicationException e) {
            e.printStackTrace();
        }//catch
        return division;    
        
    }
    
    /**
     * Same search as getDivision, but rooted at the caller's division DN, so the departments of
     * one division come back.
     */
    public Collection getDepartment(String divisionDN, String filter, PlatformContext platform, Subject subject ){
        Collection department = null;
        try {   SearchMO searchMO = new SearchMO(platform, subject);         
            searchMO.setCategory("OrganizationalContainer");              
            DistinguishedName dn = new DistinguishedName(divisionDN);
            OrganizationalContainerMO ocmo = new OrganizationalContainerMO(platform, subject, dn); 
            searchMO.setContext(ocmo);  
            searchMO.setProfileName(PROFILENAME);                           // Change profile name
            searchMO.setFilter("\"(" + filter + ")\"");         
            department = searchMO.execute().getResults();    
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (ApplicationException e) {
            e.printStackTrace();
        }//catch
        return department;    
        
    }
    
    
    /**
     * Searches roles under the given container DN with the caller's filter; null on error.
     */
    public Collection getRole(DistinguishedName dn,String filter, PlatformContext platform, Subject subject ){
        Collection roles = null;
        try {   SearchMO searchMO = new SearchMO(platform, subject);         
                searchMO.setCategory("Role");              
                OrganizationalContainerMO ocmo = new OrganizationalContainerMO(platform, subject, dn);  
                searchMO.setContext(ocmo);  
                searchMO.setProfileName( PROFILENAME );                      // Change profile name
                searchMO.setFilter("\"(" + filter + ")\"");         
                roles = searchMO.execute().getResults();    
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (ApplicationException e) {
            e.printStackTrace();
        }//catch
        return roles;    
        
    }

	
    /**
     * Uses the role DN itself as the search context and sets no filter. Returns the name of the
     * first role found, or an empty string when nothing matches or the search throws.
     */
    public String getEmpRolesNames(PlatformContext platform, Subject subject, DistinguishedName dnRole) {
    
    	String roleName = "";
    	try {       	
            SearchMO searchMO = new SearchMO(platform, subject);                
            searchMO.setCategory("Role");   	
	        CompoundDN cdn = new CompoundDN(dnRole);               
	        searchMO.setContext(cdn);                                
	        searchMO.setProfileName(PROFILENAME);                         
	          Collection employeeRoles = searchMO.execute().getResults(); 
	          // Each iterator() call starts from the beginning, so the next() below reads the same
	          // first element that hasNext just checked.
	          if (employeeRoles.iterator().hasNext()) {
	          Role employeeRoleName = (Role) employeeRoles.iterator().next();
	          roleName = employeeRoleName.getName();
	          }
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (ApplicationException e) {
				e.printStackTrace();
			}//catch       
    	return roleName;
    }
    

	// Escapes LDAP filter special characters in a value taken from user input
	private static String escapeFilterValue(String value){
		// A null value passes through, so the callers' concatenation would produce the text
		// "uid=null".
		if (value == null){
			return null;
		}
		// Each filter special character becomes a backslash followed by its two-digit hex code;
		// for example, "a*(b" becomes "a\2a\28b". Every input character is visited once, so the
		// backslashes added here are never escaped again.
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()){
			switch (c){
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	
	/**
	 * Flow: check that the two new passwords match, log in as the user with the old password, find
	 * the person by uid, validate the new password against the person's password accounts, then
	 * submit a synchronization request. Every outcome is reported through the returned message.
	 * confirmPassword must be non-null, because the comparison runs before any try block.
	 */
	public String changePassword(String userid,String oldPassword,String newPassword,String confirmPassword){
		String msg = "";
		if (!confirmPassword.equals(newPassword)){
			msg="New password not entered correctly twice.  Please try again.";
			return msg;
		}
		PlatformContext platform;
		Subject subject;
		Person person;

		try {
			platform = this.getPlatform();
			subject = this.getSubject(platform,userid,oldPassword);
			String filter = "uid=" + escapeFilterValue(userid);
			// The lookup runs under the user's own login, and a missing person is reported as a
			// failed old-password check.
			person = this.getPerson(filter,platform,subject);
			if (person == null){
				msg = "Cannot login to confirm old password.";
				return msg;
			}
		} catch (Exception e) {
			msg = "Exception getting API Service: " + e.getMessage();
			return msg;
		}

		PasswordManager pManager = new PasswordManager(platform,subject);
		// isValid stays false if any validation call throws. The submit step below is then
		// skipped, and msg keeps the text set by the catch.
		boolean isValid = false;
		Collection accountMOs = new Vector();
		PersonMO personMO = new PersonMO(platform, subject, person.getDistinguishedName());
		try {
			accountMOs = pManager.getPasswordAccounts(personMO);
			// Validates the new password against all accounts the manager returns for this person.
			isValid = pManager.isPasswordValid(accountMOs, newPassword);
		} catch (InvalidPasswordException e) {
			e.printStackTrace();
			msg = "Password does not comply with standards.  Please try again.";
		} catch (PasswordRuleException e) {
			e.printStackTrace();
			msg = "Password does not comply with standards.  Please try again.";
		} catch (RemoteException e) {
			e.printStackTrace();
			msg = "RemoteException 1: " + e.getMessage();
		} catch (AuthorizationException e) {
			e.printStackTrace();
			msg = "AuthorizationException: " + e.getMessage();
		} catch (ApplicationException e) {
			e.printStackTrace();
			msg = "ApplicationException 1: " + e.getMessage();
		}
		try {
			// Only a valid password replaces msg with the request ID. If isPasswordValid returns
			// false without throwing, msg is still the empty string that is returned.
			if (isValid){
				Request request = pManager.synchPasswords(personMO, newPassword, null);
				msg = "Change Request Pending...Request has been submitted as " + request.getID();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			msg = "RemoteException 2: " + e.getMessage();
		} catch (ApplicationException e) {
			e.printStackTrace();
			msg = "ApplicationException 2: " + e.getMessage();
		}
		return msg;
	}
	
	
	/**
	 * Like changePassword, but the user's own login serves only to prove the old password. The
	 * person lookup and the password change then run under the administrator login, and they
	 * target only the accounts matched by eruid in the given profile, changing them directly
	 * instead of synchronizing all of the person's accounts.
	 */
	public String changeNotesPassword(String userid,String oldPassword,String newPassword,String confirmPassword,String NOTESPROFILENAME){
		String msg = "";
		if (!confirmPassword.equals(newPassword)){
			msg="New password not entered correctly twice.  Please try again.";
			return msg;
		}
		PlatformContext platform;
		Subject subject;
		Person person;

		try {
			platform = this.getPlatform();
			Subject userSubject = this.getSubject(platform,userid,oldPassword);
			if (userSubject == null){
				msg = "Cannot login to confirm old password.";
				return msg;
			}
			// Switches to the administrator subject after the user's credentials have been
			// checked.
			subject = this.getSubject(platform);
			String filter = "uid=" + escapeFilterValue(userid);
			person = this.getPerson(filter,platform,subject);
			if (person == null){
				msg = "Cannot login to confirm old password.";
				return msg;
			}
		} catch (Exception e) {
			msg = "Exception getting API Service: " + e.getMessage();
			return msg;
		}
        

		PasswordManager pManager = new PasswordManager(platform,subject);
		boolean isValid = false;
		Collection accountMOs = new Vector();
		PersonMO personMO = new PersonMO(platform, subject, person.getDistinguishedName());
		Collection cl = new Vector();
		try {
            String idFilter = "eruid="+escapeFilterValue(userid);
        	accountMOs = getNotesAccounts(idFilter,platform,subject,NOTESPROFILENAME);
        	// Null means the search threw. An empty result is not caught here, so cl stays empty
        	// and is validated and submitted as is.
        	if (accountMOs == null){
        		msg = "Cannot find Notes account for user ID: " + userid;
        		return msg;
        	}
        	Iterator it = accountMOs.iterator();
        	while (it.hasNext()){
      	  		Account ac = (Account)it.next();
      	  		DistinguishedName dm = ac.getDistinguishedName();
		        // Each found Account is wrapped as an AccountMO under the administrator subject,
		        // because the password manager calls below take the collection cl.
		        AccountMO mo = new AccountMO(platform,subject,dm);
		        cl.add(mo);
        	}
            isValid = pManager.isPasswordValid(cl, newPassword);
		} catch (InvalidPasswordException e) {
			e.printStackTrace();
			msg = "Password does not comply with standards.  Please try again.";
		} catch (PasswordRuleException e) {
			e.printStackTrace();
			msg = "Password does not comply with standards.  Please try again.";
		} catch (RemoteException e) {
			e.printStackTrace();
			msg = "RemoteException 1: " + e.getMessage();
		} catch (AuthorizationException e) {
			e.printStackTrace();
			msg = "AuthorizationException: " + e.getMessage();
		} catch (ApplicationException e) {
			e.printStackTrace();
			msg = "ApplicationException 1: " + e.getMessage();
		}
		try {
			if (isValid){
				Request request = pManager.changePassword(cl, newPassword, null, false);
				msg = "Change Request Pending...Request has been submitted as " + request.getID();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			msg = "RemoteException 2: " + e.getMessage();
		} catch (ApplicationException e) {
			e.printStackTrace();
			msg = "ApplicationException 2: " + e.getMessage();
		}
		return msg;
	}
	/**
	 * Resets without any old password: runs entirely under the administrator login, generates a
	 * new password for the user's matching accounts, submits the change, and returns the request
	 * ID in the message.
	 */
	public String resetNotesPassword(String userid,String NOTESPROFILENAME){
		String msg = "";
		PlatformContext platform;
		Subject subject;
		Person person;

		try {
			platform = this.getPlatform();
			subject = this.getSubject(platform);
			String filter = "uid=" + escapeFilterValue(userid);
			person = this.getPerson(filter,platform,subject);
			if (person == null){
				msg = "Cannot find user ID: " + userid;
				return msg;
			}
		} catch (Exception e) {
			msg = "Exception getting API Service: " + e.getMessage();
			return msg;
		}
        

		PasswordManager pManager = new PasswordManager(platform,subject);
		boolean isValid = false;
		Collection accountMOs = new Vector();
		PersonMO personMO = new PersonMO(platform, subject, person.getDistinguishedName());
		Collection cl = new Vector();
		try {
            String idFilter = "eruid="+escapeFilterValue(userid);
        	accountMOs = getNotesAccounts(idFilter,platform,subject,NOTESPROFILENAME);
        	if (accountMOs == null){
        		msg = "Cannot find Notes account for user ID: " + userid;
        		return msg;
        	}
        	Iterator it = accountMOs.iterator();
        	while (it.hasNext()){
      	  		Account ac = (Account)it.next();
      	  		DistinguishedName dm = ac.getDistinguishedName();
		        AccountMO mo = new AccountMO(platform,subject,dm);
		        cl.add(mo);
        	}
            	// The password is generated for the collected accounts and then applied to the
            	// same collection.
            	String password = pManager.generatePassword(cl);
            	Request request = pManager.changePassword(cl,password,null,false);
            	msg = "Reset Request Pending...Request has been submitted as " + request.getID();
            	// Stored only after the request has been submitted; if a call above throws, the
            	// field keeps its earlier value.
            	lotusNewPwd = password;
		} catch (RemoteException e) {
			e.printStackTrace();
			msg = "RemoteException 2: " + e.getMessage();
		} catch (ApplicationException e) {
			e.printStackTrace();
			msg = "ApplicationException 2: " + e.getMessage();
		}
		return msg;
	}
	
	/**
	 * Returns the password from the most recent successful resetNotesPassword on this instance, or
	 * null if none has run.
	 */
	public  String getLotusNewPwd(){
		return lotusNewPwd;
	}
	
	
	
}
