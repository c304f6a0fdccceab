package conversor.conversaotaxas.utility;

/**
 * The separators of the current locale, set by the main screen when it fills its views.
 */
public class Globais {

    public static String SEPARADOR_DECIMAL = ".";
    public static String SEPARADOR_MILHAR = ",";
}
