/*
 * Drives a command-line conversion. main parses options into launcher settings plus a map of extra
 * --key=value options, creates the converter by class name and an instance of whichever launcher
 * class started the program, then calls launch. launch walks files and directories through the two
 * convert overloads, mirroring subdirectories under the output directory. convertFile parses each
 * file with the shared RstParser, renders it through the converter into memory and writes it with
 * the configured encodings. Subclasses override launch to read their own options from the map
 * before delegating here.
 */
package net.eldarex.rst;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.eldarex.rst.converter.Converter;
import net.eldarex.rst.parser.RstParser;

public class Launcher {
    public static final String OPTION_OUTPUT = "--output=";
    public static final String OPTION_CONVERTER = "--converter=";
    public static final String OPTION_ENCODING = "--encoding=";
    public static final String OPTION_INPUT_ENCODING = "--input-encoding=";
    public static final String OPTION_OUTPUT_ENCODING = "--output-encoding=";
    public static final String OPTION_LOCALE = "--locale=";

    /** 起動Launcherクラス。 */
    private static Class launcherClass_;

    private RstParser parser_ = new RstParser();
    private Converter converter_;

    private File[] inputFiles_;
    private File outputFile_;
    private String inputEncoding_ = System.getProperty("file.encoding");
    private String outputEncoding_ = System.getProperty("file.encoding");
    private Locale locale_ = Locale.getDefault();

    public static void main(String[] args)
            throws Exception {
        String converterClassName = null;
        List inputList = new ArrayList();
        String output = null;
        String encoding = null;
        String inputEncoding = null;
        String outputEncoding = null;
        Locale locale = null;

        // 起動Launcherを取得
        resolveLauncherClass();

        // 引数を解析
        Map argMap = new LinkedHashMap();
        // Prefixes are tested in order and the first match wins, and a repeated option keeps its
        // last value. Any other argument starting with -- goes into argMap: --template=a.html
        // becomes template -> a.html, and --verbose becomes verbose -> null. Anything else is an
        // input path.
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith(OPTION_CONVERTER)) {
                converterClassName = args[i].substring(OPTION_CONVERTER.length());
            } else if (args[i].startsWith(OPTION_OUTPUT)) {
                output = args[i].substring(OPTION_OUTPUT.length());
            } else if (args[i].startsWith(OPTION_ENCODING)) {
                encoding = args[i].substring(OPTION_ENCODING.length());
            } else if (args[i].startsWith(OPTION_INPUT_ENCODING)) {
                inputEncoding = args[i].substring(OPTION_INPUT_ENCODING.length());
            } else if (args[i].startsWith(OPTION_OUTPUT_ENCODING)) {
                outputEncoding = args[i].substring(OPTION_OUTPUT_ENCODING.length());
            } else if (args[i].startsWith(OPTION_LOCALE)) {
                locale = new Locale(args[i].substring(OPTION_LOCALE.length()));
            } else if (args[i].startsWith("--")) {
                String key;
                String value;
                int eq = args[i].indexOf("=");
                if (eq < 0) {
                    key = args[i].substring(2);
                    value = null;
                } else {
                    key = args[i].substring(2, eq);
                    value = args[i].substring(eq + 1);
                }
                argMap.put(key, value);
            } else {
                inputList.add(args[i]);
            }
        }

        // 変換器クラス、入力ファイル、出力ファイルが指定されていなかったら終了
        if (converterClassName == null || inputList.size() == 0 || output == null) {
            System.out.println("Usage: " + getUsage());
            System.exit(1);
        }

        // 変換器を作成
        Converter converter = null;
        try {
            // Only a missing class is reported here. A class that can't be instantiated, or isn't
            // a Converter, propagates out of main as an exception.
            converter = (Converter) Class.forName(converterClassName)
                    .newInstance();
        } catch (ClassNotFoundException ex) {
            System.out.println("Unknown converter class: " + converterClassName);
            System.exit(1);
        }
        File[] inputFiles = new File[inputList.size()];
        for (int i = 0; i < inputList.size(); i++) {
            inputFiles[i] = new File((String) inputList.get(i));
        }
        File outputFile = new File(output);

        Launcher launcher = newLauncher();
        launcher.setConverter(converter);
        // エンコーディング諸設定のデフォルトは各々の設定があった場合それを使用、
        // ない場合は--encodingの設定を使用する。
        if (inputEncoding == null) {
            inputEncoding = encoding;
        }
        if (outputEncoding == null) {
            outputEncoding = encoding;
        }
        if (inputEncoding != null) {
            launcher.setInputEncoding(inputEncoding);
        }
        if (outputEncoding != null) {
            launcher.setOutputEncoding(outputEncoding);
        }
        if (locale != null) {
            launcher.setLocale(locale);
        }
        launcher.setInputFiles(inputFiles);
        launcher.setOutputFile(outputFile);
        try {
            if (launcher.launch(argMap)) {
                System.out.println("[SUCCEED] Successfully converted.");
            } else {
                System.out.println("[FAILURE] Conversion failure.");
            }
        } catch (IllegalFormatRuntimeException ex) {
            System.out.println("[ERROR] (" + ex.getLineNumber() + "/"
                    + ex.getColumnNumber() + "): "
                    + ex.getMessageDetail(Locale.getDefault()));
        }
    }

    private static void resolveLauncherClass()
            throws ClassNotFoundException {
        // The last stack element is the outermost frame, the main that started the thread. So
        // running HTMLLauncher makes HTMLLauncher the class to instantiate, even though this code
        // lives in Launcher. This depends on main being reached from the entry class's own main on
        // the starting thread.
        StackTraceElement[] elements = new Exception().getStackTrace();
        String className = elements[elements.length - 1].getClassName();
        launcherClass_ = Class.forName(className); 
    }
    
    /**
     * 現在のLauncherサブクラスのインスタンスを生成して返す。
     * @return Launcher サブクラスで入れ替えられたLauncher。
     */
    private static Launcher newLauncher()
            throws InstantiationException, IllegalAccessException {
        return (Launcher) launcherClass_.newInstance();
    }

    /**
     * 現在のLauncherサブクラスのuseメッセージを取得する。
     * @return 現在のLauncherサブクラスに応じたuseメッセージ 
     */
    private static String getUsage()
            throws IllegalArgumentException, SecurityException,
            IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {
        // getDeclaredMethod looks only at the class itself, not its superclasses, so every class
        // used as an entry point must declare its own static getUsageString.
        return (String) launcherClass_.getDeclaredMethod("getUsageString")
                .invoke(null);
    }

    protected static String getUsageString() {
        return "Launcher --converter=CONVERTER_CLASS "
                + " --output=OUTPUT_DIR "
                + " [--encoding=DEFAULT_ENCODING] "
                + " [--input-encoding=INPUT_ENCODING] "
                + " [--output-encoding=OUTPUT_ENCODING] "
                + " [--locale=LOCALE] "
                + " INPUT_FILE, INPUT_FILE,...";
    }

    public Converter getConverter() {
        return converter_;
    }

    public void setConverter(Converter converter) {
        converter_ = converter;
    }

    public String getInputEncoding() {
        return inputEncoding_;
    }

    public void setInputEncoding(String inputEncoding) {
        inputEncoding_ = inputEncoding;
    }

    public String getOutputEncoding() {
        return outputEncoding_;
    }

    public void setOutputEncoding(String outputEncoding) {
        outputEncoding_ = outputEncoding;
    }

    public Locale getLocale() {
        return locale_;
    }

    public void setLocale(Locale locale) {
        locale_ = locale;
    }

    public File[] getInputFiles() {
        return inputFiles_;
    }

    public void setInputFiles(File[] inputFiles) {
        inputFiles_ = inputFiles;
    }

    public File getOutputFile() {
        return outputFile_;
    }

    public void setOutputFile(File output) {
        outputFile_ = output;
    }

    public boolean launch(Map argMap) {
        // A single directory argument has its children converted straight into the output, so the
        // directory's own name is not repeated there. Several arguments are each converted into
        // the output, which must then be a directory.
        if (inputFiles_.length == 1) {
            if (inputFiles_[0].isDirectory()) {
                return convert(inputFiles_[0].listFiles(), outputFile_);
            } else {
                return convert(inputFiles_[0], outputFile_);
            }
        } else {
            return convert(inputFiles_, outputFile_);
        }
    }

    boolean convert(File[] inputs, File output) {
        // An existing plain file is rejected as the target for many inputs, while a missing output
        // is fine because the single-file overload creates it. A failed input does not stop the
        // loop: the result is false if any input failed, and true for an empty array.
        if (output.exists() && output.isDirectory() == false) {
            throw new IllegalArgumentException(
                    "[ERROR] Output must be a directory: " + output.getPath());
        }
        boolean succeed = true;
        for (int i = 0; i < inputs.length; i++) {
            if (convert(inputs[i], output) == false) {
                succeed = false;
            }
        }
        return succeed;
    }

    boolean convert(File input, File output) {
        // A missing input only warns and counts as success, so it never makes the overall result
        // false.
        if (input.exists() == false) {
            System.out.println("[WARNING] inputFile does not exist: "
                    + input.getPath());
            return true;
        }
        if (input.isDirectory()) {
            // Recursion mirrors the tree. Input directory docs/a holding b.rst, converted into
            // out, yields out/a/b.<type> through a nested output directory.
            return convert(input.listFiles(), new File(output, input.getName()));
        }
        // A missing output is always created as a directory, so a path that doesn't exist yet gets
        // a generated file name inside it. Only an output that already exists as a plain file is
        // written to directly.
        if (output.exists() == false) {
            output.mkdirs();
        }
        File outputFile;
        if (output.isDirectory()) {
            outputFile = new File(output, getOutputFileName(input.getName()));
        } else {
            outputFile = output;
        }
        return convertFile(input, outputFile);
    }

    boolean convertFile(File inputFile, File outputFile) {
        boolean succeed = true;
        // Stops the input from being truncated by opening it for writing. The paths are compared
        // made absolute and normalized, so "./a.rst" is the same file as "a.rst".
        if (inputFile.getAbsoluteFile().toPath().normalize().equals(
                outputFile.getAbsoluteFile().toPath().normalize())) {
            throw new IllegalArgumentException(
                    "[ERROR] input and output are the same: "
                    + inputFile.getPath());
        }
        System.out.println("[INFO] Conversion started: " + inputFile.getPath());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(inputFile);
            out = new FileOutputStream(outputFile);
            Reader reader = new BufferedReader(new InputStreamReader(in,
                    inputEncoding_));
            Writer writer = new BufferedWriter(new OutputStreamWriter(out,
                    outputEncoding_));
            StringBuffer sb = new StringBuffer();
            // The whole document is parsed and rendered into memory before any text is written.
            converter_.convert(parser_.parse(reader), sb);
            writer.write(sb.toString());
            // The flush is required because only the underlying stream is closed below. Without
            // it, text held in the BufferedWriter and the encoder would never reach the file.
            writer.flush();
            System.out.println("[INFO] Conversion succeed: output="
                    + outputFile.getPath());
        } catch (IOException ex) {
            System.out.println("[WARN] Can't process: input="
                    + inputFile.getPath() + ", output=" + outputFile.getPath());
            ex.printStackTrace();
            succeed = false;
        } catch (IllegalFormatRuntimeException ex) {
            // Positions of 0 print as ?, as in (12/?). The text is localized with this launcher's
            // locale rather than the JVM default used in main.
            System.out.println("[ERROR] (" + filter(ex.getLineNumber()) + "/"
                    + filter(ex.getColumnNumber()) + "): "
                    + ex.getMessageDetail(locale_));
            succeed = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return succeed;
    }

    String getOutputFileName(String name) {
        // Strips only the last extension and appends the converter's type. guide.v2.rst becomes
        // guide.v2.<type>, README just gains the suffix, and .profile becomes .<type>.
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        return name + "." + converter_.getType();
    }

    String filter(int number) {
        if (number == 0) {
            return "?";
        }
        return String.valueOf(number);
    }
}
