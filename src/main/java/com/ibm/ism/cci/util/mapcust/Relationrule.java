/*
 * Holds one relationrules row: source and target class structure ids, relation number, a reverse
 * flag, and containFlag, where 1 marks containment.
 */
package com.ibm.ism.cci.util.mapcust;

/*****
 * Conveniece class for tracking out of the database
 *
 */

public class Relationrule {

   protected String source = null;
   protected String target = null;
   protected String relationnum = null;
   protected int revFlag = 0;
   protected int containFlag = 0;

   protected Relationrule(String s, String r, String t, int rev, int c){
      source = s;
      target = t;
      relationnum = r;
      revFlag = rev;
      containFlag = c;
   }
  }
