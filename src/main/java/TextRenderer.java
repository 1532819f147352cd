/*
 * Turns one section of a text resource into screen-width lines and draws them a page at a time.
 * load reads the file, finds and wraps the section and sets the page size; getPageCount and draw
 * then work from that line list until reset or the next load clears it. lineHeight both sizes
 * pages and spaces the drawn lines.
 */
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Paged text from a UTF-8 file. Each section opens with a line that starts with '#', counted from
 * 0; the rest of that line only names the section and is not shown.
 */
public final class TextRenderer {
    private int lineHeight;
    private int linesPerPage;
    private Vector lines = new Vector();

    public TextRenderer(int lineHeight, int mode) {
        this.lineHeight = lineHeight;
    }

    /**
     * Wraps the section to width with the font, breaking at any character, and keeps the line
     * breaks of the file. A page holds as many lines as fit in height.
     */
    public void load(String path, int section, Font font, int mode, int width, int height) {
        lines.removeAllElements();
        linesPerPage = height / lineHeight;
        // The leading newline lets a '#' on the file's very first line match the same
        // newline-then-'#' search as every later header.
        StringBuffer file = new StringBuffer("\n");
        try {
            InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream(path), "UTF-8");
            for (int c = in.read(); c != -1; c = in.read()) {
                if (c != '\r') {
                    file.append((char) c);
                }
            }
            in.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        String text = file.toString();
        int start = 0;
        // Each pass finds the next header and moves start to the newline that ends it, so section
        // 2 takes three passes. A missing header, or a header with no newline after it, leaves
        // start at -1 and no lines.
        for (int i = 0; i <= section && start >= 0; i++) {
            start = text.indexOf("\n#", start);
            if (start >= 0) {
                start = text.indexOf('\n', start + 1);
            }
        }
        if (start < 0) {
            return;
        }
        int end = text.indexOf("\n#", start);
        if (end < 0) {
            end = text.length();
        }
        StringBuffer line = new StringBuffer();
        for (int i = start + 1; i < end; i++) {
            char c = text.charAt(i);
            // A newline, or a character that would widen the line past width, first closes the
            // current line; the character then opens the next line, so a blank line in the file
            // becomes an empty line.
            if (c == '\n' || font.stringWidth(line.toString() + c) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (c != '\n') {
                line.append(c);
            }
        }
        lines.addElement(line.toString());
    }

    public int getPageCount() {
        // Rounds up: 25 lines at 12 a page make 3 pages.
        return (lines.size() + linesPerPage - 1) / linesPerPage;
    }

    // Pages are numbered from 1.
    public void draw(Graphics g, int page, int x, int y) {
        for (int i = (page - 1) * linesPerPage; i < page * linesPerPage && i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), x, y, Graphics.TOP | Graphics.LEFT);
            y += lineHeight;
        }
    }

    public void reset() {
        lines.removeAllElements();
    }
}
