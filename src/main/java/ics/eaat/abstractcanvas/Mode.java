/*
 * Pairs a display label with an integer mode code and has no setters; toString returns only the
 * label.
 */
package ics.eaat.abstractcanvas;

public class Mode {

    private String text; 
    private int mode; 
    
    public Mode(String text, int mode) {
        this.text = text; 
        this.mode = mode; 
    }

    public String getText() {
        return text;
    }

    public int getMode() {
        return mode;
    }
    
    public String toString() {
        return this.text;
    }
    
}
