package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Opens the input of a file to load.
 */
public class Streams {

    /**
     * source is an InputStream (returned as it is), a URL, a File, or a String naming a file or,
     * if no such file exists, a URL.
     */
    public static InputStream open(Object source) throws IOException {
        if (source instanceof InputStream)
            return (InputStream) source;
        if (source instanceof URL)
            return ((URL) source).openStream();
        if (source instanceof File)
            return new FileInputStream((File) source);
        String name = String.valueOf(source);
        File file = new File(name);
        if (!file.exists()) {
            try {
                return new URL(name).openStream();
            } catch (MalformedURLException e) {
                // not a URL either: report the missing file below
            }
        }
        return new FileInputStream(file);
    }
}
