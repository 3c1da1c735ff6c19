/*
 * Holds one user's values as a mutable bean with one plain getter and setter per field and no
 * checks, copying or conversion; every string field reads null until set, so readers must allow
 * for values the request left out.
 */
package com.ibm.ism.pmrdp.action.user;

/**
 * The values of one user as a create or modify user service request gives them, handed to the
 * directory (LDAP) and to the user and person records.
 */
public class UserObject {

    private String uid;
    /**
     * Kept in a plain String exactly as set; the bean neither encodes, checks nor clears it, and
     * getUserPassword hands it back unchanged.
     */
    private String userPassword;
    private String givenName;
    private String sn;
    private String cn;
    private String displayName;
    private String emailAddress;
    private String phoneNum;
    private String address;
    private String city;
    private String stateProvince;
    private String country;
    /**
     * Free text: no set of allowed statuses is enforced here, so any string the caller sets is
     * passed on.
     */
    private String status;
    /**
     * language, locale and timeZone are separate unchecked strings; nothing here parses them or
     * keeps them consistent with each other.
     */
    private String language;
    private String locale;
    private String timeZone;
    private String role;
    /**
     * A primitive int, so before setUserID it reads 0, which can't be told apart from a real ID of
     * 0.
     */
    private int userID;

    /**
     * setUid stores the value as given, with no trimming or case change.
     */
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }

    public String getUserPassword() { return userPassword; }
    public void setUserPassword(String userPassword) { this.userPassword = userPassword; }

    public String getGivenName() { return givenName; }
    public void setGivenName(String givenName) { this.givenName = givenName; }

    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }

    public String getCn() { return cn; }
    public void setCn(String cn) { this.cn = cn; }

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public String getEmailAddress() { return emailAddress; }
    public void setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; }

    public String getPhoneNum() { return phoneNum; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getStateProvince() { return stateProvince; }
    public void setStateProvince(String stateProvince) { this.stateProvince = stateProvince; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }

    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }

    public String getTimeZone() { return timeZone; }
    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }

    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }

    public int getUserID() { return userID; }
    public void setUserID(int userID) { this.userID = userID; }
}
