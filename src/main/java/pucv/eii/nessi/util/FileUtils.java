package pucv.eii.nessi.util;

import java.io.File;

public class FileUtils {

    /**
     * The name's text after its last dot, in lower case, or "" when the name has no dot.
     */
    public static String getExtension(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /**
     * The name without its path and without the text from its last dot on.
     */
    public static String removeExtension(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
