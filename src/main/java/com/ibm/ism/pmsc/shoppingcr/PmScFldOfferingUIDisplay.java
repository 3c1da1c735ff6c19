/*
 * Builds the HTML shown for an offering from the record's own fields: a bold, underlined title
 * from the description, followed by a trimmed, at most two-row excerpt of the long description in
 * which links become clickable anchors. initValue does all the work in one pass. It escapes the
 * title, then rewrites stored anchors through fixAnchor into "url;label " tokens, strips markup,
 * splits the text into rows of about 90 visible characters, and turns http(s) text into anchor
 * elements whose onclick string is escaped by encodeScriptAttrString. The attached field's length
 * bounds every truncation step, and the result is written to OFFERINGUIDISPLAY.
 */
package com.ibm.ism.pmsc.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXException;

public class PmScFldOfferingUIDisplay extends MboValueAdapter
{
   public static final String COPYRIGHT =
      "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";
   
   private static final Class CLASSNAME = PmScFldOfferingUIDisplay.class;

   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

   public PmScFldOfferingUIDisplay(MboValue mbv) throws MXException
   {
      super(mbv);
   }
   
   @Override
   public void initValue() throws MXException, RemoteException
   {
      final String METHOD = "initValue";
      log.debugEntry(CLASSNAME, METHOD);
      Mbo oFFMbo = getMboValue().getMbo();               
      // Maximum length of the attached field; it limits both the link expansion loop and the final
      // string.
      int fieldlen = getMboValue().getLength();     
    
      String itemnum = oFFMbo.getString("description");      
      log.debugNote(CLASSNAME, METHOD, "offering = " + itemnum);
      if (BidiUtils.isBidiEnabled())
      {
         // When bidi support is on, the title is wrapped with the text direction configured for
         // the description attribute.
         itemnum = BidiUtils.enforceBidiDirection(
            itemnum, 
            BidiUtils.getMboTextDirection(
               oFFMbo.getName(),"description",true)); 
      }
             
      // The ampersand is escaped first so the entities added by the next two replacements are not
      // escaped again; "R&D <x>" becomes "R&amp;D &lt;x&gt;".
      itemnum = itemnum.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
      //Added bold,underline to the offering description
      itemnum = "<FONT SIZE=3>".concat("<b>").concat("<u>").concat(itemnum);
      itemnum = itemnum.concat( "</b>").concat("</u>") ;
      // The two trailing breaks put the long description on its own line below the title.
      itemnum = itemnum.concat("</FONT>").concat("<BR>").concat("<BR>");
      
      String longdescription = oFFMbo.getString("DESCRIPTION_LONGDESCRIPTION");
      // The plain description is kept separately for the title attribute of the outer element.
      String tooltip=oFFMbo.getString("DESCRIPTION");  
      log.debugNote(CLASSNAME, METHOD, "LD start = " + longdescription);
      int start = 0;
      
      //some times anchor text get stored in different format
      //"&amp;lt;a href="http://www..." &amp;gt;...&amp;lt;/a&amp;gt;"
      if (longdescription.indexOf("&amp;lt;a") >= 0 && longdescription.indexOf("&amp;lt;/a&amp;gt;") > 0)
      {   
         longdescription = longdescription.replaceAll("&amp;lt;a", "<a");      
         longdescription = longdescription.replaceAll("&amp;lt;/a&amp;gt;", "</a>");           
      }
      
      // Each pass moves start past the region just handled so the loop ends: past the replacement
      // after a rewrite, past "</a>" for a non-matching anchor, or by 2 when no closing tag
      // follows.
      while ((start = longdescription.indexOf("<a",start)) >= 0)      
      {   
         int end = longdescription.indexOf("</a>",start);         
         log.debugNote(CLASSNAME, METHOD, "convert anchor: start = " + start + " end = " + end);
         if (end > 0)               
         {    	 
        	 // end+4 includes the four characters of the closing "</a>".
        	 String starting_anchor = longdescription.substring(start,end+4);
        	 String anchor = starting_anchor;
        	      	 
        	 //unescape the characters inside the anchor tag
        	 anchor = anchor.replaceAll("&amp;gt;", ">");         
        	 anchor = anchor.replaceAll("&amp;quot;", "\"");
        	 log.debugNote(CLASSNAME, METHOD, "anchor = " + anchor);
        	 // matches needs the whole substring to be a single anchor of the form <a
        	 // ...>text</a>; anything else is left in place.
        	 if (anchor.matches("<a[^>]*>(.*?)</a>"))      
        	 {                   
        		 // fixAnchor yields "url;label " or an empty string, so an anchor without an http
        		 // href is removed from the text.
        		 String url = fixAnchor(anchor);
        		 log.debugNote(CLASSNAME, METHOD, "fix anchor returned - " + url); 
        		 // Pattern.quote and quoteReplacement make both sides literal, so characters such
        		 // as $ or ? in a URL are not read as regex syntax.
        		 longdescription = longdescription.replaceFirst(Pattern.quote(starting_anchor), Matcher.quoteReplacement(url));            
        		 log.debugNote(CLASSNAME, METHOD, "New LD = " + longdescription +"\n" ) ;                     
        		 start = start + url.length();             
        	 }
        	 else      
        		 start = end+4; //continue search for more reference to anchor         
         }      
         else      
        	 start = start + 2;          
      }   	       
      log.debugNote(CLASSNAME, METHOD, "LD after anchor convert = " + longdescription) ;       
      //remove html tags from description
      //exception - br, p, and li , 
      //replace li with " - ", br and p with " "      

      //html tags allowed <li><br /><p>
      longdescription = longdescription.replaceAll("<li>", "<li> - ");
      longdescription = longdescription.replaceAll("<br />", " <br />");
      longdescription = longdescription.replaceAll("<p>", " <p>");

      //replace all other tags with empty space
      longdescription = longdescription.replaceAll("(?s)<.*?>", " ");
      
      //unescape ampersands
      longdescription = longdescription.replaceAll("&amp;","&");

      //strip off script, embed and object tags
      longdescription = longdescription.replaceAll("&lt;script.*?&gt;", " ");
      longdescription = longdescription.replaceAll("&lt;/script&gt;", " ");
      longdescription = longdescription.replaceAll("&lt;embed.*?&gt;", " ");
      longdescription = longdescription.replaceAll("&lt;/embed&gt;", " ");
      longdescription = longdescription.replaceAll("&lt;object.*?&gt;", " ");
      longdescription = longdescription.replaceAll("&lt;/object&gt;", " ");
      longdescription = longdescription.replaceAll("&lt;SCRIPT.*?&gt;", " ");
      longdescription = longdescription.replaceAll("&lt;/SCRIPT&gt;", " ");
      longdescription = longdescription.replaceAll("&lt;EMBED.*?&gt;", " ");
      longdescription = longdescription.replaceAll("&lt;/EMBED&gt;", " ");
      longdescription = longdescription.replaceAll("&lt;OBJECT.*?&gt;", " ");
      longdescription = longdescription.replaceAll("&lt;/OBJECT&gt;", " ");
      longdescription = longdescription.replaceAll("<script.*?>", " ");
      longdescription = longdescription.replaceAll("<SCRIPT.*?>", " ");
      longdescription = longdescription.replaceAll("</script>", " ");
      longdescription = longdescription.replaceAll("</SCRIPT>", " ");
      longdescription = longdescription.replaceAll("<embed.*?>", " ");
      longdescription = longdescription.replaceAll("<EMBED.*?>", " ");
      longdescription = longdescription.replaceAll("</embed>", " ");
      longdescription = longdescription.replaceAll("</EMBED>", " ");
      longdescription = longdescription.replaceAll("<object.*?>", " ");
      longdescription = longdescription.replaceAll("</object>", " ");
      longdescription = longdescription.replaceAll("<OBJECT.*?>", " ");
      longdescription = longdescription.replaceAll("</OBJECT>", " ");
      log.debugNote(CLASSNAME, METHOD, "LD after tags removal - " + longdescription) ;
      
      //format long description in 2 lines, if long description is long
      
      String longdescTextDirection =  BidiUtils.getMboTextDirection(oFFMbo.getName(),"DESCRIPTION_LONGDESCRIPTION",true);
      String tooltipTextDirection = BidiUtils.getMboTextDirection(oFFMbo.getName(),"DESCRIPTION",true);
      String firstChar = "";
      String secChar = "";
      String row1 = "";
      String row2 = "";
      String formatted_row1 = "";
      String formatted_row2 = "";
      boolean row1full = false;
      boolean row2full = false;
      // row1 and row2 hold only the visible text and are used to count length, while
      // formatted_row1 and formatted_row2 hold the emitted text, where links keep their
      // "url;label" form. A row is full once it passes 90 visible characters at a space, or right
      // after a label pushes it past 90, and the loop stops when row2 is full.
      for (int index = 0; index < longdescription.length() && !row2full; index++) 
      {
    	  char character = longdescription.charAt(index); // work on each character one by one in the expression
    	  boolean processed = false;
    	  if (longdescription.indexOf("http://",index) == index || longdescription.indexOf("https://",index) == index )
    	  {
    		  //found url
    		  if (longdescription.indexOf(";", index) > 0)
    		  {
    			  //url followed by a label
    			  int delimiter_index = longdescription.indexOf(";", index);
    			  String url = longdescription.substring(index, delimiter_index);
    			  String label = null;
    			  if (longdescription.indexOf(" ",delimiter_index+1) >= 0)
    			  {
    				  label = longdescription.substring(delimiter_index+1,longdescription.indexOf(" ",delimiter_index+1));
    			  }
    			  else
    			  {
    				  label = longdescription.substring(delimiter_index+1, longdescription.length());                
    			  }                       
    			  //reset url if url contains blank (assumption url found - may be wrong)
    			  if (url.indexOf(" ") > 0)
    				  url = null;                       

    			  if (url != null && label != null)
    			  {
    				  //add url and label
    				  if (row1.length() < 90)
    				  {
    					  row1 += label;
                       formatted_row1 += url + ";" + label;
    					  if (row1.length() > 90)
    						  row1full = true;
    				  }
    				  else if (row2.length() < 90)
    				  {
    					  row2 += label;
                       formatted_row2 += url + ";" + label;
    					  if (row2.length() > 90)
    						  row2full = true;
    				  }
    				  // Skips the url, the ";" and the label, minus one because the loop increment
    				  // adds it back. A 10-character url with a 4-character label moves index by
    				  // 14, then by 1, which lands on the space after the label.
    				  index += url.length() + 1 + label.length() -1; //increment index by size of url and label                             
    				  processed = true;
    			  }
    		  }            
    	  }

    	  if (!processed)
    	  {
    		  if (!row1full)
            {
               row1 += character;
               formatted_row1 += character;
    				  if (row1.length() > 90 && character == ' ')
    					  row1full = true;
    			  }
    			  else
    				  if (!row2full)
                   {
                     row2 += character;
                     formatted_row2 += character;
    						  if (row2.length() > 90 && character == ' ')
    							  row2full = true;
    					  }			
    		  }    		 
    	  }
      
         // If the text fit in two rows, the rows are joined with a break. If row2 filled up, "..."
         // marks the cut. Otherwise the whole text fit in the first row and the stripped text is
         // used as it is.
         if (formatted_row2.length() > 0 && !row2full)
         {
             if (BidiUtils.isBidiEnabled())
             {
                longdescription= BidiUtils.enforceBidiDirection(formatted_row1,
                      longdescTextDirection)+"<BR>"+BidiUtils.enforceBidiDirection(formatted_row2,
                          longdescTextDirection);
              }
              else 
              {
                  longdescription = formatted_row1+"<BR>"+formatted_row2;
              }
             
          }
         else if (formatted_row2.length() > 0 && row2full)
         {
             String longdescriptionx = formatted_row1+"<BR>";
             if (BidiUtils.isBidiEnabled())
             {
                 longdescriptionx = BidiUtils.enforceBidiDirection(formatted_row1,
               longdescTextDirection)+"<BR>";
                firstChar = longdescriptionx.substring(0, 1);
                secChar = longdescriptionx.substring(1, 1);
              }
             if (BidiUtils.isBidiEnabled())
             {
                 String desc = formatted_row2+"...";
                 
                 longdescription = longdescriptionx + BidiUtils.enforceBidiDirection(desc,longdescTextDirection);
             }
             else 
             {
                 longdescription = longdescriptionx + formatted_row2 + "...";
             }
         }
         else
         {
             if ( BidiUtils.isBidiEnabled())
             {
                 longdescription = BidiUtils.enforceBidiDirection(longdescription,
                     longdescTextDirection);
                 if (longdescription.length() > 2)
                 {
                     firstChar = longdescription.substring(0, 1);
                     secChar = longdescription.substring(1, 1);
                 }
             }
         }
   	         
     log.debugNote(CLASSNAME, METHOD, "LD after breaking into 2 lines = " + longdescription);
     
      start =0;
      int ldindx = 0;
      int end = 0;
      //change url text to hot link
      while (ldindx < longdescription.length() && (start = longdescription.indexOf("http", ldindx)) >= 0)      
      {   
    	  if (!longdescription.startsWith("http:",start) && !longdescription.startsWith("https:",start))
        	 ldindx = start+1;      
         else 
         {
        	 end = longdescription.indexOf("%2B", start);
        	 if(end==-1) {
        		 end = longdescription.indexOf(" ", start);
        	 }
        	 if (end == -1)                     
        		 end = longdescription.length();                    
        	 String url = longdescription.substring(start,end);
        	 
        	 //strip trailing dots from the url
        	 while (url.endsWith("."))
        	 {                         
        		 end--;
        		 url = longdescription.substring(start,end);                         
        	 }
            // A link that runs into the row break leaves the "<BR>" in the surrounding text
            // instead of inside the link.
            if (url.endsWith("<BR>"))
            {
               end = end - 4; //don't include <BR>
               url =  longdescription.substring(start, end);
            }
        	 String label = url;                          
            int lstart;
        	 // A ";" past position 1 splits the text into the url and the label, which is the form
        	 // fixAnchor produces, and an empty label falls back to the url. lstart stays -1 when
        	 // there is no ";".
        	 if ((lstart = label.indexOf(";")) > 1)
        	 {            
        		  url = label.substring(0,lstart);
        		  label = label.substring(lstart+1);
                  if (label.trim().equals(""))
                      label = url;
        	 } 
        	 if (label.contains("<BR>"))
                label = label.replace("<BR>", "");
        	 
        	 //the label is link text: keep angle brackets from forming tags
        	 label = label.replace("<", "&lt;").replace(">", "&gt;");
        	 
        	 //escape the url for the script string inside the onclick attribute
        	 url = encodeScriptAttrString(url);
        	 
        	 //handle single quote
        	 url=url.replaceAll("'","");
        	 
            log.debugNote(CLASSNAME, METHOD, "handle url - url=" 
            			  + url + " label = " + label);
            if (BidiUtils.isBidiEnabled())
            {
               // A label from a "url;label" pair takes the long description's direction. A bare
               // URL used as link text is treated as a left-to-right URL expression for the user's
               // language.
               if (lstart>1)
               {
                  label = BidiUtils.enforceBidiDirection(label,longdescTextDirection);
               }
               else
               {
                  label = BidiUtils.processComplexexpression(label,"LTR","URL",oFFMbo.getUserInfo().getLangCode());
               }
            }
            
            String longdescriptionp1 = longdescription.substring(0,start) +
            "<A href=" + "\"javascript:void(0)\" onmouseup=\"stopBubble(event);\" " +
            		"onclick=\"window.open('" + url + "', '_blank');stopBubble(event);\">" + label + 
                            "</A>";
                        
             // The search resumes after the inserted anchor, so the "http" inside its onclick url
             // is not matched again.
             ldindx=longdescriptionp1.length();                
             String longdescriptionp2 = longdescription.substring(end);
             if (BidiUtils.isBidiEnabled())
             {
                longdescriptionp1 = longdescription.substring(0,start) +
                "<A href=" + "\"javascript:void(0)\" onmouseup=\"stopBubble(event);\" " +
                		"onclick=\"window.open('" + url + "', '_blank');stopBubble(event);\">" + label + 
                                "</A>"; 
                                    
                 ldindx=longdescriptionp1.length();   
                 longdescriptionp2 = longdescription.substring(end);
             }
            // The check reserves 50 characters on top of the title. With fieldlen 2000, a title of
            // 80, p1 of 1500 and p2 of 400, the total is 2030, which is at least 2000, so the text
            // after this link is dropped, "..." is added, and the loop ends.
            if ( longdescriptionp1.length() + longdescriptionp2.length() + 
            			 itemnum.length() + 50 >= fieldlen)
            {                     
            	//truncate if text can not fit added 50 for the seperate string
            	longdescription = longdescriptionp1 + "...";
            	break;                     
            }                                         
            longdescription = longdescriptionp1 + longdescriptionp2;        	 
           }        
       }
                
       //replace %2B markers with spaces
       longdescription = longdescription.replaceAll("%2B"," ");
       
       //no need to format longdescription text. html supports the required format
       longdescription = "<FONT SIZE=2 align = 'left'>".concat(longdescription).concat("</FONT>");
       
       if (BidiUtils.isBidiEnabled())
        tooltip = BidiUtils.enforceBidiDirection(tooltip,tooltipTextDirection);

       //escape double quotes for the title attribute
       if (tooltip != null)
        tooltip = tooltip.replace("\"", "&quot;");
           
       String newString = itemnum + longdescription;

       // Keeps fieldlen-13 characters and then adds "..." and "</FONT>". With fieldlen 1000 the
       // result is 987+3+7 = 997 characters.
       if (newString.length() > fieldlen)
           newString = newString.substring(0, fieldlen - 13).concat("...").concat("</FONT>");
       
       String copy = newString;
       newString = "<a title=\"" + tooltip + "\" >"+newString+"</a>";
       if (newString.length()>fieldlen) {
    	   // When the title attribute would push past the field length, a bare wrapper without the
    	   // tooltip is used instead.
    	   newString = "<a>"+copy+"</a>";
       }
       log.debugExit(CLASSNAME, METHOD, "LD final = " + newString);
       // The display value is written with access checks, validation and field actions turned off.
       oFFMbo.setValue("OFFERINGUIDISPLAY", newString, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
   }
   
   /**
    * Escapes a value for a JavaScript string inside a double-quoted HTML attribute. Backslashes go
    * first so the ones added for \r and \n are not doubled, and & goes before the entities that
    * contain it; a"b becomes a&#34;b.
    */
   private static String encodeScriptAttrString(String value)
   {
      return value.replace("\\", "\\\\")
                  .replace("\r", "\\r")
                  .replace("\n", "\\n")
                  .replace("&", "&amp;")
                  .replace("\"", "&#34;")
                  .replace("<", "&lt;")
                  .replace(">", "&gt;");
   }

   private String fixAnchor(String anchor)      
   {      
      final String METHOD = "fixAnchor";

      int start = 0;
      if ((start = anchor.indexOf("href=\"http")) > 0)      
      {              

         // Adding 6 skips the characters href=" and puts start on the first character of the URL.
         start = start + 6;      
         int end2 =  anchor.indexOf("\"",start);

         if (end2 == -1)
         {
            log.debugNote(CLASSNAME,  METHOD, "invalid anchor format - " + anchor);
            return "";
         }
         String url = anchor.substring(start,end2);               

         int lstart = anchor.indexOf(">",start);      
         lstart++;
         // The caller has already matched the whole anchor against <a[^>]*>(.*?)</a>, so a closing
         // tag follows the label.
         int lend = anchor.indexOf("</a>",lstart);
         String label = anchor.substring(lstart,lend);

         //spaces need be replace by _ to allow long description text display in 
         //wrapped text format
         label = label.replaceAll(" ","_");
         // Every space has just become an underscore, so this appends the single space that ends
         // the token for the splitter.
         if (!label.endsWith(" "))
         {
            label = label + " ";
         }
         //replace space with %20 in url
         url = url.replaceAll(" ","%20");
         url = url + ";" + label;
         return url;
      }
      else
      {
         log.debugNote(CLASSNAME,  METHOD, "invalid anchor format - " + anchor);   
         return "";
      }

   }

}
