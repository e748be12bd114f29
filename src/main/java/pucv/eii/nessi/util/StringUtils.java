package pucv.eii.nessi.util;

public class StringUtils {

    /**
     * True for a plain decimal number such as 42, -3.5 or .5; false for anything else, such as abc.
     */
    public static boolean isValidNumber(String str) {
        return str.matches("-?(\\d+\\.?\\d*|\\.\\d+)");
    }
}
