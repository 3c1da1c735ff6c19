/*
 * Parses an HTML file into a list of table header texts and a list of data rows, where each row is
 * a list of cell texts, using the Swing HTML parser with an inner callback. convert creates fresh
 * result lists, then runs the parser with a new callback that writes into them, and always closes
 * the reader. The callback tracks whether it is inside a table, thead and tbody, and gathers cell
 * text in a buffer that is cleared at each th or td start and stored at the matching end tag.
 * getColumnHeader and getRowData return the lists from the latest convert call, and null before
 * the first.
 */
package psdi.tamit.iface.app.shopz.cron;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tloam.app.common.CopyRight;

public class ShopzConvertHTML extends HTMLEditorKit {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    private static final Class CLASS = ShopzConvertHTML.class;
    private static final String CLASS_NAME = "ShopzConvertHTML";

    /**
     * Inner class so it can fill the enclosing converter's headerColumns and rowData directly; a
     * new instance is made per convert call, so its flags always start false.
     */
    private class MyCallBack extends HTMLEditorKit.ParserCallback {

        private static final String CB_CLASS_NAME = CLASS_NAME + ".MyCallBack";

        /**
         * Flush, comment, end-of-line and simple-tag events carry nothing needed for the table, so
         * they are ignored.
         */
        @Override
        public void flush() {
        }

        @Override
        public void handleComment(char[] data, int pos) {
        }

        @Override
        public void handleEndOfLineString(String eol) {
        }

        /**
         * The parser reports thead and tbody as ignored-tag errors rather than as start and end
         * tags. Each report flips the matching flag: the opening tag turns it on and the closing
         * one turns it off. Both spellings of the message are matched, and reports outside a table
         * are not counted.
         */
        @Override
        public void handleError(String errorMsg, int pos) {
            if (table) {
                if (errorMsg.contains("tag.ignorethead") || errorMsg.contains("tag.ignore thead")) {
                    thead = !thead;
                    return;
                }

                if (errorMsg.contains("tag.ignoretbody") || errorMsg.contains("tag.ignore tbody")) {
                    tbody = !tbody;
                    return;
                }
            }
        }

        @Override
        public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
        }

        @Override
        public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
            if (t == HTML.Tag.TABLE) {
                table = true;
            } else if (t == HTML.Tag.TH) {
                th = true;
                // Clearing here drops any text gathered between cells, so only the text after this
                // tag reaches the header list.
                if (sb.length() > 0) {
                    sb.delete(0, sb.length());
                }
            } else if ((t == HTML.Tag.TD) && (table)) {
                td = true;
                if (sb.length() > 0) {
                    sb.delete(0, sb.length());
                }
            } else if ((t == HTML.Tag.TR) && (table) && tbody) {
                row = new ArrayList<String>();
                rowData.add(row);
            }
        }

        @Override
        public void handleEndTag(HTML.Tag t, int pos) {
            if (t == HTML.Tag.TABLE) {
                table = false;
            } else if ((t == HTML.Tag.TH) && (table) && thead) {
                th = false;
                headerColumns.add(sb.toString());
            } else if ((t == HTML.Tag.TD) && (table) && tbody) {
                td = false;
                row.add(sb.toString());
            }
        }

        @Override
        public void handleText(char[] data, int pos) {
            // Each text chunk is trimmed before appending, so two chunks in one cell join without
            // a space. For example, "Foo " and " Bar" become "FooBar".
            String temp = String.valueOf(data);
            temp = temp.replaceAll("&nbsp;", " ");
            // Character 160 is the non-breaking space. It is replaced before trim because trim
            // removes only characters up to the plain space.
            temp = temp.replaceAll(Character.toString((char) 160), " "); // non-breaking space
            temp = temp.trim();
            // A leading ">" left over in the text is dropped.
            if (temp.startsWith(">")) {
                temp = temp.substring(1);
            }

            sb.append(temp);

        }

        private boolean table = false;
        private boolean thead = false;
        private boolean tbody = false;

        private boolean th = false;
        private boolean td = false;

        /**
         * Holds the text of the current cell; it is reset at each th or td start, and its content
         * is copied into the result lists at the end tag.
         */
        private StringBuffer sb = new StringBuffer();

        /**
         * The row that td end tags append to; it is set by each tbody tr start.
         */
        private List<String> row = null;

    }

    /**
     * Method which converts a HTML input file to 2 custom objects.
     *
     * @param input The HTML Input file
     * @throws Exception
     */
    public void convert(File input) throws Exception {

        final String METHOD = "convert";
        tamitCronLogHelper.debugEntry(CLASS, METHOD, "");

        // open the input file
        FileReader reader = new FileReader(input);
        Parser parser = getParser();

        headerColumns = new ArrayList<String>();
        rowData = new ArrayList<List<String>>();

        // parse the HTML input stream
        try {
            // Passing true tells the parser to ignore any charset declared inside the document and
            // keep reading with the reader as given.
            parser.parse(reader, new MyCallBack(), true);
        } finally {
            reader.close();
        }

        tamitCronLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Only delegates to HTMLEditorKit; convert calls this to get the parser.
     */
    @Override
    protected Parser getParser() {
        return super.getParser();
    }

    // get header columns
    public List<String> getColumnHeader() {
        return headerColumns;
    }

    // get row data
    public List<List<String>> getRowData() {
        return rowData;
    }


    /**
     * Replaced with new lists by every convert call, so callers holding an older list keep the
     * earlier results.
     */
    private List<String> headerColumns = null;
    private List<List<String>> rowData = null;

}
