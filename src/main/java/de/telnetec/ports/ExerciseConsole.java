/*
 * A read-only, vertically scrolling text area that reacts to console events: a clear event empties
 * it, a template event wraps the message into the host's template text, and other text is appended
 * on a new line and logged. Leading openURL commands in the text are handled before appending: if
 * showing one succeeds the method returns and nothing is appended, and if it fails the remaining
 * text after the command is still appended.
 */
package de.telnetec.ports;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.TextArea;
import java.net.URL;

import unnamed.AppletHost;
import unnamed.ConsoleEvent;
import unnamed.ConsoleListener;
import unnamed.Log;

public class ExerciseConsole extends TextArea implements ConsoleListener{

    public static Log logger = Log.getLogger ("geometry.logging");

    
    public ExerciseConsole (){
        super ("",0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);
        
        setEditable (false);
        setFont ( AppletHost.getInstance ().getFont("geometry.dialog.font"));
        setForeground (AppletHost.getInstance ().getColor ("geometry.console.foreground", Color.black));
        setBackground (AppletHost.getInstance ().getColor ("geometry.console.background", Color.white));
    }
    
    public void onEvent (ConsoleEvent e){
        String t = e.getMessage();
        
        // Clearing re-lays out and repaints the parent so the area's new empty state is shown.
        if (e.getType () == ConsoleEvent.CLEAR){
            setText ("");
            invalidate ();
            getParent ().validate();
            getParent ().repaint ();
            return;
        }
        
        if (e.getType () == ConsoleEvent.TEMPLATE){
            // substitute the message for every "$s" in the template
            String in = ((AppletHost) e.getSource ()). messageTemplate.getText ();
            int cur = 0;
            String tr = "$s";
            while ((cur=in.indexOf (tr, cur)) != -1){
                StringBuffer out = new StringBuffer ();
                out.append (in.substring (0, cur));
                out.append (e.getMessage ());
                out.append (in.substring (cur + tr.length ()));
                in = out.toString ();
                // Moves past the inserted message so a "$s" inside it is not replaced again.
                // Example: template "Hint: $s!" with message "x" yields "Hint: x!".
                cur += e.getMessage ().length ();
            }
            t = in;
        }
        
        // leading openURL(...)[frame] commands, separated by ';'
        for (; t.trim (). startsWith ("openURL"); t = t.substring (t.indexOf (';') + 1)){
            String url = null;
            // The URL is the text between the first "(" and the first ")"; if either is missing,
            // substring throws and the command is skipped. The frame is read the same way from "["
            // and "]".
            try {url = t.substring (t.indexOf ("(") + 1, t.indexOf (")"));} catch (Exception nopos){};
            
            if (url != null){
                String frame = null;
                try {frame = t.substring (t.indexOf ("[") + 1, t.indexOf ("]"));} catch (Exception namiss){};   
                // The parent is cast to Applet, so a URL command only works when the console sits
                // directly in an applet.
                Applet a = (Applet) getParent ();
                AppletContext ac = a.getAppletContext ();
                URL base = null;
                // Only openURLBASE resolves the URL against the page's document base; plain
                // openURL uses a null base, so its URL has to be absolute.
                if (t.trim ().startsWith ("openURLBASE")) base = a.getDocumentBase();
                
                try {
                    if (frame == null)
                        ac.showDocument (new URL (base,url));
                    else
                        ac.showDocument (new URL (base,url),frame);
                    return;
                } 
                catch (Exception neterror){
                    neterror.printStackTrace (); 
                }
            } 
            // Without this, a command with no ';' would give indexOf + 1 = 0 and the loop would
            // repeat on the same text forever.
            if (t.indexOf (';') == -1) t = "";
        } 
        
        // Leftover text, possibly empty, is appended on its own line and also logged at info
        // level.
        append (System.getProperty ("line.separator")+t);
        logger.info (t);
        
        invalidate ();
        getParent ().validate();
        getParent ().repaint ();
        
    }


}
