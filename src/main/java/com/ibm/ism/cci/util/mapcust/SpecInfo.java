/*
 * Holds one attribute-match condition: an attribute id, a value type of alnvalue or numvalue, and
 * match values for equals, like, startswith or endswith. getQuery turns the condition into a SQL
 * predicate that selects actcinum values from actcispec. The setters trim their input and, except
 * for the type, double single quotes through adjustVal. isValid checks that the fields form a
 * usable condition, and getQuery builds the clause, optionally negated and optionally
 * case-insensitive.
 */
package com.ibm.ism.cci.util.mapcust;

public class SpecInfo {
    private static final Class CLASS = SpecInfo.class;
    String specID = null;
    String spectype = null;
    String equals = null;
    String like = null;
    String startswith = null;
    String endswith = null;
    public boolean ignoreCase = false;
    
    public static boolean isNull(String value) {
        return value == null || value.trim().equals("");
    }
    
    /**
     * Validity needs a non-blank id, a type of exactly alnvalue or numvalue, at least one
     * non-blank match value, and for numvalue an equals that parses as a decimal; numvalue with
     * equals 12.5 passes, with equals abc fails.
     */
    public boolean isValid() {
        boolean iAmValid = true; 
        
        if (isNull(specID)) {
            iAmValid = false;
        } else {
            if (isNull(spectype) || !(("alnvalue".equals(spectype)) || ("numvalue".equals(spectype)))) {
                iAmValid = false;
            } else {
                if ( (isNull(equals)) &&
                     (isNull(like)) &&
                     (isNull(startswith)) &&
                     (isNull(endswith))) {
                    iAmValid = false;
                } else if ("numvalue".equals(spectype) && !isNull(equals) && !isNumber(equals)) {
                    iAmValid = false;
                }
            }
        }
        
        return iAmValid;
    }
    
    protected void setSpecID(String s) {
        // Setters call trim before anything else, so they must be given non-null text; quote
        // doubling runs on the trimmed value.
        specID = adjustVal(s.trim());
    }

    protected void setSpecType(String s) {
        // The type is trimmed but not quote-escaped; isValid is what limits it to the two accepted
        // names.
        spectype = s.trim();
    }

    protected void setEquals(String s) {
        equals = adjustVal(s.trim());
    }

    protected void setLike(String s) {
        like = adjustVal(s.trim());
    }

    protected void setStartsWith(String s) {
        startswith = adjustVal(s.trim());
    }

    protected void setEndsWith(String s) {
        endswith = adjustVal(s.trim());
    }

    /**
     * Only the exact text true, after trimming, turns case folding on; TRUE or yes leave it false.
     */
    protected void setIgnoreCase(String s) {
        ignoreCase = false;
        if (!isNull(s) && s.trim().equals("true")) {
            ignoreCase = true;
        } 
    }
    
    // true if the value can be read as a decimal number
    private static boolean isNumber(String value) {
        try {
            // BigDecimal accepts forms such as -3, 1.5 and 2E3, and rejects anything else with
            // NumberFormatException.
            new java.math.BigDecimal(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // render a numeric value as a plain SQL number literal
    private static String numericLiteral(String value) {
        // toPlainString drops exponent notation, so 2E3 is written as 2000.
        return new java.math.BigDecimal(value.trim()).toPlainString();
    }

    // double any single quotes so the value can sit in a SQL literal
    protected String adjustVal(String setting) {
        // For example, O'Brien becomes O''Brien, which a SQL string literal reads back as O'Brien.
        if ( setting.indexOf("'") < 0) {
            return setting;
        } else {
            return setting.replaceAll("'", "''");
        }
    }
    
    
    /**
     * Checks equals, then startswith, then endswith, then like, and returns the clause for the
     * first one that is non-null, so any later ones are ignored; not turns = into <> and like into
     * not like. A value set to empty text is still non-null and wins, comparing against ''.
     */
    protected String getQuery(boolean not) {
        // A missing type defaults to alnvalue; the type name is also used as the column being
        // compared.
        if (spectype == null) spectype = "alnvalue";
        
        // hold the 'query part' of everything at this level    
        String start =  " (actcinum in (select actcinum from actcispec where ";
        
        String query = "1=0";
        
        if (equals != null) {                            
            if ("alnvalue".equals(spectype)) {
                if (ignoreCase) {
                    if (!not) {
                        // Both sides are upper-cased, the column through UPPER and the value in
                        // Java, so equals abc gives UPPER(alnvalue) = 'ABC'.
                        query = "assetattrid='" + specID + "' and UPPER(" + spectype + ") = '" + equals.toUpperCase() + "'";
                    } else {
                        query = "assetattrid='" + specID + "' and UPPER(" + spectype + ") <> '" + equals.toUpperCase() + "'";                    
                    }
                } else {
                    if (!not) {
                        query = "assetattrid='" + specID + "' and " + spectype + " = '" + equals + "'";
                    } else {
                        query = "assetattrid='" + specID + "' and " + spectype + " <> '" + equals + "'";                    
                    }                
                }            
            } else {
                // numvalue compares without quotes through numericLiteral; a non-numeric equals
                // makes BigDecimal throw NumberFormatException here.
                if (!not) {
                    query = "assetattrid='" + specID + "' and " + spectype + " = " + numericLiteral(equals) + "";
                } else {
                    query = "assetattrid='" + specID + "' and " + spectype + " <> " + numericLiteral(equals) + "";                    
                }
            }
            // With id OS, equals linux, no negation and no case folding, the result is " (actcinum
            // in (select actcinum from actcispec where assetattrid='OS' and alnvalue = 'linux'))".
            return start + query + "))";
        } 
        
        // The pattern branches always quote the value whatever the type; startswith puts % after
        // it, so ab gives like 'ab%'.
        if (startswith != null) {
            if (ignoreCase) {
                if (!not) {
                    query = "assetattrid='" + specID + "' and UPPER(" + spectype + ") like '" + startswith.toUpperCase() + "%'";
                } else {
                    query = "assetattrid='" + specID + "' and UPPER(" + spectype + ") not like '" + startswith.toUpperCase() + "%'";                    
                }
            } else {
                if (!not) {
                    query = "assetattrid='" + specID + "' and " + spectype + " like '" + startswith + "%'";
                } else {
                    query = "assetattrid='" + specID + "' and " + spectype + " not like '" + startswith + "%'";                    
                }                
            }
            return start + query + "))";
        } 
        
        // endswith puts % before the value, so ab gives like '%ab'.
        if (endswith != null) {
            if (ignoreCase) {
                if (!not) {
                    query = "assetattrid='" + specID + "' and UPPER(" + spectype + ") like '%" + endswith.toUpperCase() + "'";
                } else {
                    query = "assetattrid='" + specID + "' and UPPER(" + spectype + ") not like '%" + endswith.toUpperCase() + "'";                    
                }                
            } else {
                if (!not) {
                    query = "assetattrid='" + specID + "' and " + spectype + " like '%" + endswith + "'";
                } else {
                    query = "assetattrid='" + specID + "' and " + spectype + " not like '%" + endswith + "'";                    
                }                
            }
            return start + query + "))";
        } 
        
        // like puts % on both sides, so ab gives like '%ab%'.
        if (like != null) {
            if (ignoreCase) {
                if (!not) {
                    query = "assetattrid='" + specID + "' and UPPER(" + spectype + ") like '%" + like.toUpperCase() + "%'";                    
                } else {
                    query = "assetattrid='" + specID + "' and UPPER(" + spectype + ") not like '%" + like.toUpperCase() + "%'";                     
                }
            } else {
                if (!not) {
                    query = "assetattrid='" + specID + "' and " + spectype + " like '%" + like + "%'";
                } else {
                    query = "assetattrid='" + specID + "' and " + spectype + " not like '%" + like + "%'";                    
                }
            }
            return start + query + "))";
        } 
        
        // default
        return query;
    }

}
