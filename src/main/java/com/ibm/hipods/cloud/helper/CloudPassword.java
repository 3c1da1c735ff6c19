package com.ibm.hipods.cloud.helper;

import java.security.SecureRandom;

public class CloudPassword
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n"
        + "5724-W78\n"
        + "(C) Copyright Acme Systems 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + " disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

	/**
	 * Generator bounds, each overridable by a password.gen.* config key. With the defaults, a
	 * password has 8 chars, 2 to 3 digits and 0 or 1 special.
	 */
	public static int MIN_GEN_DIGIT = 2; 
	public static int MAX_GEN_DIGIT = 3; 
	public static int MIN_GEN_SPECIAL = 0; 
	public static int MAX_GEN_SPECIAL = 1; 
	public static int MIN_GEN_LENGTH = 8; 
	public static int MAX_GEN_LENGTH = 8; 
	public final static String SPEC_CHARS = "!%*?+#";
	/**
	 * Upper bound of rand(0, mixcase): 1 gives an even lower/upper mix, 0 gives only lowercase.
	 */
	public final static int MIX_CASE = 1; 
	
	private static final SecureRandom RANDOM = new SecureRandom();
	
	public final static String generate()
	{
		CloudConfiguration cfg = CloudConfiguration.getInstance(); 
		// Pick a length 
		int genLen = rand(cfg.getInt("password.gen.length.min", MIN_GEN_LENGTH), cfg.getInt("password.gen.length.max", MAX_GEN_LENGTH));
		// If nodigits reaches genLen, the digit loop stops at genLen and no letters are produced.
		int nodigits = rand(cfg.getInt("password.gen.digits.min", MIN_GEN_DIGIT), cfg.getInt("password.gen.digits.max", MAX_GEN_DIGIT));
		int nospec = rand(cfg.getInt("password.gen.special.min", MIN_GEN_SPECIAL), cfg.getInt("password.gen.special.max", MAX_GEN_SPECIAL));
		String specialChars = cfg.get("password.special.chars", SPEC_CHARS); 
		int mixcase = cfg.getInt("password.gen.mixcase", MIX_CASE); 
		
		// Now generate a password conforming to those rules
		char ch[] = new char[genLen];
		int p = 0;
		
		for (int i = 0; ((i < nodigits) && (p < genLen)); i++, p++)
		{
			ch[p] = (char) ('0' + rand(0,9)); 
		}
	
		// Digits come first, then the alpha chars, then the special chars;
		// afterwards the positions are randomly swapped.
		
		// ASCII values for letters
		// a := 97, z := 122
		// A := 65, Z := 90
		for (; p < (genLen - nospec); p++)
		{
			// Letters fill the slots between the digits and the trailing nospec specials.
			boolean lc = (rand(0, mixcase) == 0); 
			ch[p] = (char) ((lc ? 'a' : 'A') + rand(0, 25)); 
		}
	
		// Insert the special class after alphas
		for (; p < genLen; p++)
		{
			ch[p] = specialChars.charAt(rand(0, specialChars.length()-1)); 
		}
	
		// Shuffle pass. For tail positions the swap target starts at 1, so index 0 never receives
		// a special; a password never starts with one.
		for (int i1 = 1; i1 < genLen; i1++)
		{
			// Randomly swap position i1 with a random
			// position between 0 (or 1 for special chars) and i1 
			p = rand((i1 < (genLen - nospec)) ? 0 : 1, i1); 
			
			// swap ch[p] with ch[i1]
			char c = ch[p]; 
			ch[p] = ch[i1]; 
			ch[i1] = c;  
		}
		return new String(ch); 
	}
	
	private static int rand (int min, int max)
	{
		// Both bounds are inclusive: nextDouble() is below 1, so the result spans min..max, e.g.
		// rand(0,9) gives 0 to 9.
		return (min == max) ? min : min + (int)(RANDOM.nextDouble() * (1 + max - min));
	}
	
	/**
	 * Validation minimums, overridable by password.validate.* config keys.
	 */
	public static int MIN_NEW_LENGTH = 6; 
	public static int MIN_NEW_DIG_AND_SPEC = 2; 
	public static int MIN_NEW_ALPH = 2; 
	
	/**
	 * Verifies if the password is a valid one
	 * Returns null if no errors
	 * Returns a MsgId in case of any errors 
	 * @return msgId
	 */
	public static String validate (String newPassword)
	{
		CloudConfiguration cfg = CloudConfiguration.getInstance();

		// Password must be at least MIN_NEW_LENGTH characters
		// Password must be valid characters: alpha, numeric or one of the special chars.
		// Must contain at least MIN_NEW_DIG_AND_SPEC digits & spec chars
		// Must contain at least MIN_NEW_ALPH alpha characters

		// Length check
		if ((newPassword == null) || (newPassword.length() < cfg.getInt("password.validate.length.min", MIN_NEW_LENGTH)))
		{
			// Null and short passwords share one message id.
			return "CTJZI1887E";
		}

		int scount = 0, // # of special chars
			ncount = 0, // # of numeric chars
			acount = 0; // # of alpha chars
		
		char[] chars = newPassword.toCharArray();
		String specialChars = cfg.get("password.special.chars", SPEC_CHARS); 

		for (int i = 0; i < chars.length; i++)
		{
			char c = chars[i]; 
			
			// Specials are tested first, so a configured special that is also a digit or letter
			// counts only as a special.
			if (specialChars.indexOf(c) >= 0)
			{
				scount++; 
				continue; 
			}
			if (('0' <= c) && (c <= '9'))
			{
				ncount++; 
				continue; 
			}
			if ((('a' <= c) && (c <= 'z')) || (('A' <= c) && (c <= 'Z')))
			{
				acount++; 
				continue;
			}
			
			// Any character outside the three classes rejects at once, before the count checks.
			return "pass_invalid_char"; 
		}
	
		// Enough special & numeric chars? 
		if ((ncount + scount) < cfg.getInt("password.validate.digitsandspecial.min", MIN_NEW_DIG_AND_SPEC))
		{
			return "CTJZI1888E"; 
		}
		
		// Enough alpha chars? 
		if (acount < cfg.getInt("password.validate.alpha.min", MIN_NEW_ALPH))
		{
			return "CTJZI1889E"; 
		}

		// Null means valid; callers treat any non-null value as a message id.
		return null; 
	}
}
