package net.eldarex.rst;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import net.eldarex.rst.directive.element.DirectiveBase;
import net.eldarex.rst.directive.element.GenericDirective;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.StructureElement;
import net.eldarex.rst.element.TextModel;
import net.eldarex.rst.parser.IndentedBlock;
import net.eldarex.rst.parser.LinesTokenizer;
import net.eldarex.rst.parser.Text;
import net.eldarex.rst.parser.text.TextTokenizer;

/**
 * The utility class for Restructured Text.
 */
public class RstUtils {
	private static final Set URI_SCHEME_SET = new HashSet();

	private static final boolean HAS_WINDOWS31J_ENCODING;

	private static final String URI_END_DELIMITER_CHARS = "\'\")]}>\u2019\u201d\uff09\u300d\uff5d\uff1e";

	static {
		URI_SCHEME_SET.add("http");
		URI_SCHEME_SET.add("https");
		URI_SCHEME_SET.add("ftp");
		URI_SCHEME_SET.add("mailto");

		boolean hasWindows31JEncoding = true;
		try {
			"".getBytes("Windows-31J");
		} catch (UnsupportedEncodingException ex) {
			hasWindows31JEncoding = false;
		}
		HAS_WINDOWS31J_ENCODING = hasWindows31JEncoding;
	}

	private RstUtils() {
	}

	/**
	 * Check that the reference-name is valid.
	 */
	public static boolean isValidReferenceName(String name) {
		if (name.length() == 0) {
			return false;
		} else {
			// check the each character.
			char pre = 0;
			for (int i = 0; i < name.length(); i++) {
				char ch = name.charAt(i);
				if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')
						|| (ch >= 'A' && ch <= 'Z')) {
					// ok.
				} else if (ch == '-' || ch == '_' || ch == '.') {
					// check ch is not equal to pre.
					if (ch == pre) {
						return false; // '--' or '__' or '..' is NG.
					}
				} else {
					return false;
				}
				pre = ch;
			}
			return true;
		}
	}

	/**
	 * Check that ch is valid character in reference-name.
	 */
	public static boolean isValidReferenceNameCharacter(char ch) {
		return (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')
				|| (ch >= 'A' && ch <= 'Z') || ch == '-' || ch == '_'
				|| ch == '.';
	}

	/**
	 * Check that the fotnote-reference-name is valid.
	 */
	public static boolean isValidFootnoteReferenceName(String name) {
		if (name.length() == 0) {
			return false;
		} else if (name.length() == 1) {
			char ch = name.charAt(0);
			return (ch >= '0' && ch <= '9' || ch == '#' || ch == '*');
		} else {
			char ch = name.charAt(0);
			if (ch == '#') {
				return isValidReferenceName(name.substring(1));
			} else {
				for (int i = 0; i < name.length(); i++) {
					ch = name.charAt(i);
					if (ch < '0' || ch > '9') {
						return false;
					}
				}
				return true;
			}
		}
	}

	/**
	 * Get the end position of URI. Return -1 if string is not URI.
	 */
	public static int getURIEndPosition(String string) {
		int idx;
		URI uri;

		if (string == null || string.length() == 0) {
			return -1;
		}

		// scheme
		boolean valid = false;
		for (idx = 0; idx < string.length(); idx++) {
			char ch = string.charAt(idx);
			if ( !((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))) {
				if (idx <= 0 || ch != ':') {
					return -1;
				} else {
					valid = true;
					break;
				}
			}
		}
		if ( !valid) {
			return -1;
		}

		// URI
		for (idx++; idx < string.length(); idx++) {
			char ch = string.charAt(idx);
			if (URI_END_DELIMITER_CHARS.indexOf(ch) >= 0) {
				break;
			}
		}
		try {
			uri = new URI(string.substring(0, idx));
		} catch (URISyntaxException ex) {
			return -1;
		}
		if (URI_SCHEME_SET.contains(uri.getScheme().toLowerCase())) {
			return idx;
		} else {
			return -1;
		}
	}

	/**
	 * Find the specified token character from the string. This method considers
	 * the escape-character.
	 */
	public static int findToken(String str, char tkn, int offset) {
		boolean escaped = false;

		for (int i = offset; i < str.length(); i++) {
			char ch = str.charAt(i);
			if ( !escaped) {
				if (ch == '\\') {
					escaped = true;
				} else if (ch == tkn) {
					return i;
				}
			} else {
				escaped = false;
			}
		}
		return -1;
	}

	/**
	 * Find the specified token string from the string. This method considers the
	 * escape-character.
	 */
	public static int findToken(String str, String tkn, int offset) {
		boolean escaped = false;
		final int len = str.length() - tkn.length() + 1;

		for (int i = offset; i < len; i++) {
			char ch = str.charAt(i);
			if ( !escaped) {
				if (ch == '\\') {
					escaped = true;
				} else if (str.substring(i, i + tkn.length()).equals(tkn)) {
					return i;
				}
			} else {
				escaped = false;
			}
		}
		return -1;
	}

	/**
	 * Normalize the reference-name.
	 */
	public static String normalizeRefname(String refname) {
		if (refname == null) {
			return null;
		}

		// set lower-case and, replace whitespace to ' '(space)
		StringBuffer sb = new StringBuffer();
		boolean space = false;
		for (int i = 0; i < refname.length(); i++) {
			char ch = refname.charAt(i);
			// whitespace runs collapse into a single space
			if (ch == ' ' || ch == '\t' || ch == '\u000b' || ch == '\f'
					|| ch == '\r' || ch == '\n') {
				if ( !space) {
					sb.append(' ');
					space = true;
				}
			} else {
				sb.append(Character.toLowerCase(ch));
				space = false;
			}
		}
		return sb.toString();
	}

	/**
	 * Create the id value.
	 */
	public static String normalizeId(TextModel id) {
		return normalizeId(toPlainText(id));
	}

	public static String normalizeId(String id) {
		if (id == null) {
			return null;
		}

		// set lower-case, encode non-ASCII characters as UTF-8 hex and
		// replace runs of other ASCII characters with '-'
		StringBuffer sb = new StringBuffer();
		boolean theOthers = false;
		for (int i = 0; i < id.length(); i++) {
			char ch = id.charAt(i);
			if ( ( (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
					|| (ch >= '0' && ch <= '9'))) {
				theOthers = false;
				sb.append(Character.toLowerCase(ch));
			} else if ( !isAscii(ch)) {
				try {
					byte[] bytes = Character.toString(ch).getBytes("UTF-8");
					for (int j = 0; j < bytes.length; j++) {
						String h = Integer.toHexString(bytes[j] >= 0
								? bytes[j]
								: bytes[j] + 256);
						if (h.length() == 1) {
							sb.append('0');
						}
						sb.append(h);
					}
				} catch (UnsupportedEncodingException ex) {
					throw new RuntimeException("Can't happen!");
				}
			} else if ( !theOthers) {
				theOthers = true;
				sb.append('-');
			}
		}

		return sb.toString();
	}

	/**
	 * Does the char ch has the same encoding between "US-ASCII" and "UTF-8"?
	 */
	public static boolean isAscii(char ch) {
		return ch < 128;
	}

	public static int getRawLength(String string) {
		if (HAS_WINDOWS31J_ENCODING) {
			try {
				return string.getBytes("Windows-31J").length;
			} catch (UnsupportedEncodingException ex) {
				throw new RuntimeException("Can't happen!");
			}
		} else {
			return string.length();
		}
	}

	public static String getRawString(String cookedString) {
		if (cookedString == null || !HAS_WINDOWS31J_ENCODING) {
			return cookedString;
		} else {
			try {
				return new String(cookedString.getBytes("Windows-31J"),
						"ISO-8859-1");
			} catch (UnsupportedEncodingException ex) {
				throw new RuntimeException("Can't happen!");
			}
		}
	}

	public static String getCookedString(String rawString) {
		if (rawString == null || !HAS_WINDOWS31J_ENCODING) {
			return rawString;
		} else {
			try {
				return new String(rawString.getBytes("ISO-8859-1"),
						"Windows-31J");
			} catch (UnsupportedEncodingException ex) {
				throw new RuntimeException("Can't happen!");
			}
		}
	}

	public static String filter(String line) {
		return filter(line, true, false);
	}

	public static String filter(String line, boolean escapeSingleQuote) {
		return filter(line, escapeSingleQuote, false);
	}

	/**
	 * Filter the line.
	 */
	public static String filter(String line, boolean escapeSingleQuote,
			boolean escapeSpace) {
		if (line == null) {
			return line;
		}

		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(line, "&<> \"'", true);

		while (st.hasMoreTokens()) {
			String encode;
			String token = st.nextToken();
			if (token.equals("&")) {
				encode = "&amp;";
			} else if (token.equals("<")) {
				encode = "&lt;";
			} else if (token.equals(">")) {
				encode = "&gt;";
			} else if (token.equals(" ")) {
				if (escapeSpace) {
					encode = "&nbsp;";
				} else {
					encode = token;
				}
			} else if (token.equals("\"")) {
				encode = "&quot;";
			} else if (token.equals("'")) {
				if (escapeSingleQuote) {
					encode = "&#39;";
				} else {
					encode = token;
				}
			} else {
				encode = token;
			}
			sb.append(encode);
		}
		return sb.toString();
	}

	/**
	 * Is the line blank line?
	 */
	public static boolean isBlankLine(String line) {
		return line == null || line.trim().length() == 0;
	}

	public static int getIndent(String line) {
		return getIndent(line, 0);
	}

	/**
	 * Get the indent of the specified line. Return -1 if line is null.
	 */
	public static int getIndent(String line, int offset) {
		if (line == null) {
			return -1;
		}

		for (int i = offset; i < line.length(); i++) {
			if (line.charAt(i) != ' ') {
				return i;
			}
		}
		return line.length();
	}

	/**
	 * Trim the left space.
	 */
	public static String trimLeft(String string) {
		if (string == null) {
			return null;
		}

		return string.substring(getIndent(string));
	}

	public static String trimLeft(String string, int length) {
		if (string == null) {
			return null;
		}
		if (string.trim().length() == 0) {
			return "";
		}
		if (string.length() < length) {
			return null;
		}
		return string.substring(length);
	}

	/**
	 * Trim the right space.
	 */
	public static String trimRight(String string) {
		if (string == null) {
			return null;
		}
		for (int i = string.length() - 1; i >= 0; i--) {
			if (string.charAt(i) != ' ') {
				return string.substring(0, i + 1);
			}
		}
		return "";
	}

	/**
	 * Does the charactor is the white space ?
	 */
	public static boolean isWhitespace(char ch) {
		return ch == ' ';
	}

	/**
	 * Check the directive-type is valid or not.
	 */
	public static boolean isValidDirectiveType(String type) {
		if (type.length() == 0) {
			return false;
		}

		// first character
		char ch = type.charAt(0);
		if ( ! ( (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')
				|| (ch >= 'A' && ch <= 'Z'))) {
			return false;
		}

		// other characters
		for (int i = 1; i < type.length(); i++) {
			ch = type.charAt(i);
			if ( ! ( (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')
					|| (ch >= 'A' && ch <= 'Z') || ch == '-' || ch == '_'
					|| ch == '.')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Normalize the directive-type.
	 */
	public static String normalizeDirectiveType(String type) {
		return type.toLowerCase();
	}

	/**
	 * Populate the options of the generic-directive to the directive-base.
	 */
	public static DirectiveBase populateOptions(
			GenericDirective directive, DirectiveBase directiveBase) {
		String[] optionNames = directive.getOptionNames();
		for (int i = 0; i < optionNames.length; i++) {
			String option = directive.getOption(optionNames[i]);
			if (option != null) {
				directiveBase.setOption(optionNames[i], option);
			}
		}
		return directiveBase;
	}

	/**
	 * Does Object being equal?
	 */
	public static boolean equals(Object o1, Object o2) {
		if (o1 == null) {
			if (o2 != null) {
				return false;
			}
		} else if ( !o1.equals(o2)) {
			return false;
		}
		return true;
	}

	/**
	 * Does Object array being equal?
	 */
	public static boolean equals(Object[] o1, Object[] o2) {
		if (o1 == null) {
			if (o2 != null) {
				return false;
			}
		} else if (o2 == null) {
			return false;
		} else {
			if (o1.getClass() != o2.getClass()) {
				return false;
			}
			if (o1.length != o2.length) {
				return false;
			}
			for (int i = 0; i < o1.length; i++) {
				if ( !equals(o1[i], o2[i])) {
					return false;
				}
			}
		}
		return true;
	}

	public static String getClassName(Object o) {
		String className = o.getClass().getName();
		int dot = className.lastIndexOf('.');
		if (dot >= 0) {
			return className.substring(dot + 1);
		}
		return className;
	}

	public static StringBuffer toString(StringBuffer sb, Object[] objs) {
		if (objs == null) {
			return sb.append("null");
		}
		sb.append("[");
		String delim = "";
		for (int i = 0; i < objs.length; i++) {
			sb.append(delim);
			delim = ", ";
			sb.append(objs[i]);
		}
		sb.append("]");
		return sb;
	}

	public static String toPlainText(TextModel textModel) {
		if (textModel == null) {
			return null;
		}
		InlineElement[] elements = textModel.getElements();
		if (elements == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elements.length; i++) {
			sb.append(elements[i].getBody());
		}
		return sb.toString();
	}

	public static String[] readIndentedBlock(LinesTokenizer lines, int indent) {
		return readIndentedBlock(lines, indent, null);
	}

	/**
	 * Read the indented block from the lines and return it.
	 */
	public static String[] readIndentedBlock(LinesTokenizer lines, int indent,
			String addedLine) {
		List lineList = new ArrayList();
		if (addedLine != null) {
			lineList.add(addedLine);
		}
		String line;

		while ( (line = lines.peekLine()) != null) {
			if (isBlankLine(line)) {
				// Read blank lines. (accept the blank line in the block.)
				int pointer = lines.getNonBlankLinePointer();
				if (getIndent(lines.getLine(pointer)) >= indent) {
					for (; lines.getPointer() <= pointer;) {
						lineList.add(trimLeft(lines.readLine(), indent));
					}
					continue;
				}
			} else {
				if (getIndent(line) >= indent) {
					lineList.add(trimLeft(lines.readLine(), indent));
					continue;
				}
			}
			break;
		}

		return (String[]) lineList.toArray(new String[0]);
	}

	public static IndentedBlock readIndentedBlock(LinesTokenizer lines) {
		return readIndentedBlock(lines, null);
	}

	/**
	 * Read the line-block from the lines and return it.
	 */
	public static IndentedBlock readIndentedBlock(LinesTokenizer lines,
			String addedLine) {
		List lineList = new ArrayList();
		if (addedLine != null) {
			lineList.add(addedLine);
		}
		String line;
		int indent;
		int minIndent = -1;

		while ( (line = lines.peekLine()) != null) {
			if (isBlankLine(line)) {
				// Read blank lines. (accept the blank line in the block.)
				int idx = lines.getNonBlankLinePointer();
				if (getIndent(lines.getLine(idx)) > 0) {
					for (; lines.getPointer() < idx;) {
						lineList.add(lines.readLine());
					}
				} else {
					break;
				}
			} else {
				// Be careful for the level zero indent.
				indent = getIndent(line);
				if (indent == 0) {
					break;
				} else {
					lineList.add(lines.readLine());
					if (minIndent == -1 || indent < minIndent) {
						minIndent = indent;
					}
				}
			}
		}

		// remove the common indent from the non-blank lines
		if (minIndent == -1) {
			minIndent = 0;
		}
		String[] strings = new String[lineList.size()];
		for (int i = 0; i < strings.length; i++) {
			line = (String) lineList.get(i);
			if (addedLine == null || i > 0) {
				if ( ! isBlankLine(line)) {
					line = line.substring(minIndent);
				}
			}
			strings[i] = line;
		}

		return new IndentedBlock(minIndent, strings);
	}

	/**
	 * Return the value. If it is null, return empty List.
	 */
	public static List getNonNullList(List list) {
		if (list == null) {
			return new ArrayList();
		} else {
			return list;
		}
	}

	public static TextModel tokenizeTextModel(Text text) {
		return new TextModel(new TextTokenizer(text).tokenize());
	}

	/**
	 * Convert this object's class name to human-readable name.
	 */
	public static String getElementType(StructureElement element) {
		if (element == null) {
			return null;
		}

		String name = element.getClass().getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			name = name.substring(dot + 1);
		}
		return uncamel(name);
	}

	/**
	 * Split the camel-case name to the white-space separated name.
	 */
	static String uncamel(String name) {
		if (name == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		String delim = "";
		int pre = 0;
		boolean capital = false;
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);

			if (Character.isLowerCase(ch)) {
				if (capital) {
					if (i - 1 - pre > 0) {
						sb.append(delim);
						delim = " ";
						sb.append(name.substring(pre, i - 1).toLowerCase());
						pre = i - 1;
					}
					capital = false;
				}
			} else {
				if ( !capital) {
					if (i - pre > 0) {
						sb.append(delim);
						delim = " ";
						sb.append(name.substring(pre, i).toLowerCase());
						pre = i;
					}
					capital = true;
				}
			}
		}

		sb.append(delim);
		sb.append(name.substring(pre).toLowerCase());

		return sb.toString();
	}
}
