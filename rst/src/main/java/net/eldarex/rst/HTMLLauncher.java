/*
 * Runs the generic launcher with the HTML converter forced in. main appends the converter option
 * and hands off to Launcher.main, which instantiates this class because it started the program,
 * and also takes its usage text from it. launch sets the converter's charset, locale and optional
 * template from the launcher's settings, then runs the inherited conversion.
 */
package net.eldarex.rst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

import net.eldarex.rst.converter.HTMLConverter;

public class HTMLLauncher extends Launcher {
    public static final String ARG_TEMPLATE = "template";

    public static void main(String[] args)
            throws Exception {
        // net.eldarex.rst.converter.HTMLConverterを付与
        String[] newArgs = new String[args.length + 1];
        System.arraycopy(args, 0, newArgs, 0, args.length);
        // Appended last so it replaces any --converter the user passed, since the option loop
        // keeps the final value.
        newArgs[args.length] = OPTION_CONVERTER + HTMLConverter.class.getName();
        
        Launcher.main(newArgs);
    }

    protected static String getUsageString() {
        return "rst2html --output=OUTPUT_DIR " + " [--encoding=DEFAULT_ENCODING] "
                + " [--input-encoding=INPUT_ENCODING] "
                + " [--output-encoding=OUTPUT_ENCODING] "
                + " [--locale=LOCALE] "
                + " [--template=TEMPLATE_FILE] "
                + " INPUT_FILE, INPUT_FILE,...";
    }

    @Override
    public boolean launch(Map argMap) {
        HTMLConverter converter = ((HTMLConverter) getConverter());
        converter.setCharset(getOutputEncoding());
        converter.setLocale(getLocale());
        // The value comes from the generic --key=value handling in Launcher.main. A bare
        // --template with no '=' maps to null, so it means no template, and a missing file stops
        // the run before any conversion.
        String template = (String) argMap.get(ARG_TEMPLATE);
        if (template != null) {
            try {
                converter.setTemplate(new FileInputStream(new File(template)),
                        getInputEncoding());
            } catch (FileNotFoundException ex) {
                System.out.println("[ERROR] Can't find template file: "
                        + template);
                return false;
            }
        }
        return super.launch(argMap);
    }

}
