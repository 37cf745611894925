/*
 * Splits one block of Text into inline elements by moving a single cursor, idx_, from left to
 * right. At each position, tokenize0 tries the markup recognizers in a fixed order. Each
 * recognizer either consumes its span and returns an element, or restores idx_ and returns null,
 * and most of them share tokenizeInlineMarkup for the delimiter rules. Text that no recognizer
 * takes is read one edge-bounded token at a time, unescaped and collected in buffer_. That buffer
 * is flushed as a single PlainText before the next real element and at the end. Malformed markup
 * throws IllegalFormatRuntimeException carrying the line and column of the offending position.
 */
package net.eldarex.rst.parser.text;

import java.util.ArrayList;
import java.util.List;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.Cite;
import net.eldarex.rst.element.Emphasis;
import net.eldarex.rst.element.HyperlinkReference;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.InlineLiteral;
import net.eldarex.rst.element.PlainText;
import net.eldarex.rst.element.StandaloneHyperlink;
import net.eldarex.rst.element.StrongEmphasis;
import net.eldarex.rst.parser.Text;

/**
 * テキストToken化クラスです。
 */
public class TextTokenizer {
    /**
     * The generator classes have no fields, so one instance of each is shared by every tokenizer.
     */
    private static final InlineMarkupGenerator GENERATOR_INTERPRETEDTEXT = new
        InterpretedTextGenerator();
    private static final InlineMarkupGenerator GENERATOR_CITATIONREFERENCE = new
        CitationReferenceGenerator();
    private static final InlineMarkupGenerator GENERATOR_SUBSTITUTIONREFERENCE = new
        SubstitutionReferenceGenerator();
    private static final InlineMarkupGenerator GENERATOR_INLINEINTERNALTARGET = new
        InlineInternalTargetGenerator();
    private static final InlineMarkupGenerator GENERATOR_STRONGEMPHASIS = new
        StrongEmphasisGenerator();
    private static final InlineMarkupGenerator GENERATOR_EMPHASIS = new
        EmphasisGenerator();
    /**
     * {@link #tokenizeInterpretedText()}の場合、終了文字列としては"long start-end `"や"hyperlink_"が
     * 判定できる順に記載する必要がある(hyperlink判定が先に来ると、"hyperlink"という識別子を判定した後に
     * ``_``が余る事になるため)
     */
    static final String[] ELEMENT_INTERPRETEDTEXT_ENDS = new String[] { "`__", "`_", "`"
    };
    static final String ELEMENT_INTERPRETEDTEXT_START = "`";
    /** 終了文字列はSTART文字列と同じ */
    static final String ELEMENT_INLINELITERAL_START = "``";
    /** 終了文字列はSTART文字列と同じ */
    static final String ELEMENT_INLINELITERAL_END = "``";
    /** 終了文字列はSTART文字列と同じ */
    static final String ELEMENT_EMPHASIS_START = "*";
    /** 終了文字列はSTART文字列と同じ */
    static final String ELEMENT_EMPHASIS_END = "*";
    /** 終了文字列はSTART文字列と同じ */
    static final String ELEMENT_STRONGEMPHASIS_START = "**";
    /** 終了文字列はSTART文字列と同じ */
    static final String ELEMENT_STRONGEMPHASIS_END = "**";
    static final String ELEMENT_INLINEINTERNALTARGET_START = "_`";
    static final String ELEMENT_INLINEINTERNALTARGET_END = "`";
    static final String ELEMENT_SUBSTITUTIONREFERENCE_START = "|";
    /**
     * As with the interpreted-text ends, the longest ending comes first, so "|name|__" is matched
     * as a whole instead of stopping at the bare "|".
     */
    static final String[] ELEMENT_SUBSTITUTIONREFERENCE_ENDS = new String[] { "|__", "|_", "|"
    };
    /** [#], [*], [#word], [num]_, [word]_が対象 */
    static final String ELEMENT_CITATIONREFERENCE_START = "[";
    /** ``]``と``]_``が判定できる順に記載 */
    static final String[] ELEMENT_CITATIONREFERENCE_ENDS = new String[] {
        "]_", "]"
    };
    /** roleの開始文字列 */
    static final String ELEMENT_ROLE_START = ":";
    /** roleの終了文字列 */
    static final String ELEMENT_ROLE_END = ":";
    /** 開始デリミタの文字 */
    private static final String START_DELIMITER_CHARS = "'\"([{<-/:";
    /** 終端デリミタの文字 */
    private static final String END_DELIMITER_CHARS = "'\")]}>-/:.,;!?\\";
    /** デリミタの前にくる事ができる文字か否かを判定する */
    private static final String PRECEDING_CHARS = "'\"([{<";
    /** デリミタの後にくる事ができる文字か否かを判定する */
    private static final String FOLLOWING_CHARS = "'\")]}>";

    /**
     * The block being tokenized. idx_ and every saved position are offsets into it, and its line
     * and column lookups turn them into locations.
     */
    private Text text_;
    /**
     * Cursor into text_. A recognizer that fails must put it back where it started, because
     * tokenize0 then tries the next recognizer from the same spot.
     */
    private int idx_ = 0;
    /**
     * Plain text read since the last non-plain element, so that each run of plain text ends up as
     * one PlainText.
     */
    private StringBuffer buffer_ = new StringBuffer();
    private List elementList_ = new ArrayList();

    /**
     * Result cache, filled by the first tokenize call.
     */
    private InlineElement[] elements_;

    public TextTokenizer(Text text) {
        text_ = text;
    }

    /**
     * Tokenizeします。
     */
    public InlineElement[] tokenize() {
        // The scan consumes idx_, buffer_ and elementList_, so it runs only once and later calls
        // return the same array.
        if (elements_ == null) {
            elements_ = tokenize0();
        }
        return elements_;
    }

    /**
     * tokenize
     * <p>
     * 字句解析は、context-free syntaxに対して、一般にleft-to-rightに解析を行うが、 特定のコンテキストについて効率のよい解析を行う
     * (character×block→list→table・・・の順に解析が行われる)。
     * </p>
     * <p>
     * 字句解析のルールは、基本的にauto longest-matchに基づいて、複数の種類のマークアップを利用する場合、 インラインマークアップのルールを見た後に、他のインラインマークアップのルールで再評価されることはない。
     * ただし、aaa-bbb-cccの場合は例外適用となる。（マークアップの文字列の途中で修正が行われる。
     * マッチした文字列の途中に開始文字列と一致しないマークアップの終了文字列がある場合には、 そこで1つの文字列が終了し、新しく別の文字列が開始される。つまり、aaa`bbb**ccc`ddd**のような場合は，`
     * と**が有効になる。また本ルールはinline markupのルールな都合上、1文字幅の文字列変換などにも存在しえるため注意。
     * ex：.. _international*
     * standard*：という変換を行うのが正しいのであって、「ここ**の解析でエラー」というのが正しい。）
     * </p>
     * <p>
     * インラインマークアップは入れ子構造にすることができる。つまり、*a_structure.*のような構造も存在できる。
     * また、青天井のリスト（on-demand number of lists）であるため、任意の数の構造を許可する
     * docutilsも同様の形式である
     * </p>
     * <p>
     * phrase-level element構造（リテラルなどのinline markupを含むような場合）は、 どの階層レベルにあった場合にも解析されるように、
     * 急所で行と同じように再帰的に再構造化を行う。
     * </p>
     */
    InlineElement[] tokenize0() {
        // Only spaces at the very start are skipped; spaces later in the block become part of the
        // plain-text tokens.
        skipBlankChars();
        while (!isEmpty()) {
            int startIdx = idx_;
            InlineElement element;
            // Order matters. "**" is tried before "*", and "``" before "`", because each shorter
            // start is a prefix of the longer one. The word-level hyperlink reference comes last,
            // just before the plain-text fallback.
            if ((element = tokenizeStrongEmphasis()) != null) {
                // "**"
                addElement(element, startIdx);
            } else if ((element = tokenizeEmphasis()) != null) {
                // "*"
                addElement(element, startIdx);
            } else if ((element = tokenizeInlineInternalTarget()) != null) {
                // "_`"
                addElement(element, startIdx);
            } else if ((element = tokenizeSubstitutionReference()) != null) {
                // "|"
                addElement(element, startIdx);
            } else if ((element = tokenizeCitationReference()) != null) {
                // "["
                addElement(element, startIdx);
            } else if ((element = tokenizeInlineLiteral()) != null) {
                // "``"
                addElement(element, startIdx);
            } else if ((element = tokenizeInterpretedText()) != null) {
                // のっぽ，"`"，hyperlink_, hyperlink__，":" role ":"
                addElement(element, startIdx);
            } else if ((element = tokenizeStandaloneHyperlink()) != null) {
                // email，RFC2396(http://www.rfc-editor.org/rfc/rfc2396.txt)
                addElement(element, startIdx);
            } else if ((element = tokenizeHyperlinkReference()) != null) {
                // 1語
                addElement(element, startIdx);
            } else {
                // それ以外
                addToBuffer(new Unescaped(readToken()).getUnescapedString());
            }
        }
        // Emits any plain text still waiting after the last element.
        flushBuffer();

        return (InlineElement[])elementList_
                .toArray(new InlineElement[0]);
    }

    InlineElement tokenizeCitationReference() {
        return tokenizeInlineMarkup(ELEMENT_CITATIONREFERENCE_START,
            ELEMENT_CITATIONREFERENCE_ENDS, GENERATOR_CITATIONREFERENCE);
    }

    InlineElement tokenizeSubstitutionReference() {
        return tokenizeInlineMarkup(ELEMENT_SUBSTITUTIONREFERENCE_START,
            ELEMENT_SUBSTITUTIONREFERENCE_ENDS,
            GENERATOR_SUBSTITUTIONREFERENCE);
    }

    InlineElement tokenizeInlineInternalTarget() {
        return tokenizeInlineMarkup(ELEMENT_INLINEINTERNALTARGET_START,
            ELEMENT_INLINEINTERNALTARGET_END, GENERATOR_INLINEINTERNALTARGET);
    }

    InlineElement tokenizeStrongEmphasis() {
        return tokenizeInlineMarkup(ELEMENT_STRONGEMPHASIS_START,
            ELEMENT_STRONGEMPHASIS_END, GENERATOR_STRONGEMPHASIS);
    }

    InlineElement tokenizeEmphasis() {
        return tokenizeInlineMarkup(ELEMENT_EMPHASIS_START,
            ELEMENT_EMPHASIS_END, GENERATOR_EMPHASIS);
    }

    /**
     * An inline literal takes its content raw, with no escape processing and no edge checks, so
     * "``a\*b``" yields the literal text a\*b.
     */
    InlineElement tokenizeInlineLiteral() {
        int savepoint = idx_;

        if (tokenizeLiteral(ELEMENT_INLINELITERAL_START) == null) {
            idx_ = savepoint;
            return null;
        }
        // A "``" at the very end of the block is left to the later recognizers instead of being
        // reported as unclosed.
        if (isEmpty()) {
            idx_ = savepoint;
            return null;
        }

        // The first "``" after the opening closes the literal. When there is none, E00001 is
        // thrown at the position just after the opening delimiter.
        int end = text_.indexOf(ELEMENT_INLINELITERAL_END, idx_);
        if (end < 0) {
            throw prepareException(new IllegalFormatRuntimeException("E00001"));
        }

        InlineLiteral inlineLiteral = new InlineLiteral(text_.substring(idx_,
            end));
        idx_ = end + ELEMENT_INLINELITERAL_END.length();
        return inlineLiteral;
    }

    /**
     * スタンドアロンハイパーリンクのパースを行う。
     * <p>
     * リンク文字列はhtmlとして取り扱える文字列とする 終端文字列は空白文字とする
     * </p>
     * 
     * @return {@link StandaloneHyperlink}、解析出来ない場合にはnull
     */
    InlineElement tokenizeStandaloneHyperlink() {
        // Reads up to the next space and passes the unescaped form to RstUtils.getURIEndPosition.
        // A non-negative result is an end index in that unescaped string and is mapped back to the
        // raw text, so idx_ stops right after the URI. A negative result means no match here.
        int savepoint = idx_;
        String mayURI = readURILikeToken();
        if (mayURI == null) {
            idx_ = savepoint;
            return null;
        }

        Unescaped unescaped = new Unescaped(mayURI);
        String unescapedString = unescaped.getUnescapedString();

        int unescapedEndPosition = RstUtils.getURIEndPosition(unescapedString);
        if (unescapedEndPosition >= 0) {
            idx_ = savepoint
                    + unescaped.toEscapedPosition(unescapedEndPosition);
            return new StandaloneHyperlink(unescapedString.substring(0,
                unescapedEndPosition));
        } else {
            idx_ = savepoint;
            return null;
        }
    }

    /**
     * ハイパーリンクのパースを行う。
     * <p>
     * リンク文字列はhtmlとして取り扱える文字列とする
     * </p>
     * 
     * @return {@link HyperlinkReference}、解析出来ない場合にはnull
     */
    InlineElement tokenizeHyperlinkReference() {
        // referenceは_で始まってはいけない
        // TODO パフォーマンスチェック。
        if (text_.charAt(idx_) == '_') {
            // A leading underscore cannot start a reference name, so nothing is consumed.
            return null;
        }

        int savepoint = idx_;
        boolean isAnonymous = false;
        String body = null;

        // pre1 and pre2 hold the last two accepted characters. A name ending in one underscore is
        // a named reference; one ending in two is anonymous.
        char pre1 = 0;
        char pre2 = 0;
        while (idx_ < text_.length()) {
            char ch = text_.charAt(idx_);
            // A word ends when whitespace or an end delimiter follows an underscore. For "word_ "
            // the body is "word". For "word__," it is also "word", but anonymous. idx_ is left on
            // the delimiter so the next round handles it.
            if ((isWhitespace(ch) || isEndDelimiter(ch)) && pre2 == '_') {
                // ここを抜けた場合のpre1は1つ前の文字のため、以下のbodyの範囲計算は-1を付ける
                // TODO リファクタリング(意味のあるメソッドに切り出し)
                isAnonymous = pre1 == '_';
                int endpoint = idx_ - 1 - (isAnonymous ? 1 : 0);
                if (endpoint == savepoint) {
                    // body部分がない場合は何もしない。
                    idx_ = savepoint;
                    return null;
                }
                body = text_.substring(savepoint, endpoint);
                // hyperlink_の部分は過ぎた状態(ch部分を読んでいない)であるため、
                // idx_を減らさない
                break;
            }

            // [A-Za-z]
            // [0-9]
            // "-_.:+"のみを許可
            // TODO
            if (RstUtils.isValidReferenceNameCharacter(ch)) {
                // A character outside the reference-name set aborts the attempt, and the word
                // falls through to the plain-text fallback.
                pre1 = pre2;
                pre2 = ch;
                idx_++;
            } else {
                // ここまでの状態を破棄する
                idx_ = savepoint;
                return null;
            }
        }
        // Reaching the end of the block is the other way a reference can end. "a__" at the very
        // end gives the anonymous body "a", and a final word not ending in "_" is rejected.
        if (idx_ == text_.length()) {
            // 行末の場合
            if (pre2 == '_') {
                if (pre1 == '_') {
                    isAnonymous = true;
                    body = text_.substring(savepoint, idx_ - 2);
                } else {
                    isAnonymous = false;
                    body = text_.substring(savepoint, idx_ - 1);
                }

                // idx_は1文字先に繰り進んでいるため、マイナスを補正しない。
            } else {
                idx_ = savepoint;
                return null;
            }
        }

        // bodyに非エスケープ文字があるか否か(?)(Unescapedオブジェクトを作成し、サイズが異なる場合)
        // target reference name 基本的にはinline internal target、citation reference、
        // ファイル名等に使われる

        // bodyはエスケープ文字列は除かない。
        HyperlinkReference reference = new HyperlinkReference();
        reference.setBody(body);

        // Anonymous references ("name__") carry a body but no refname.
        if (!isAnonymous) {
            // TODO 同じ名称を許可するか。docutilsでは名称が重複している場合はwarning
            reference.setRefname(body);
        }

        return reference;
    }

    /**
     * Recognizes ":role:`text`", "`text`:role:", plain "`text`", and "`text`_" or "`text`__"
     * hyperlink references. A role may appear on only one side and never on a hyperlink reference.
     */
    InlineElement tokenizeInterpretedText() {
        // TODO role condidate
        // :title-reference: `Text`
        //
        // ..role::
        //
        // `abc` のようにroleが明示されていない場合、以下の優先順で決定される
        // 1. first prefix_role
        // 2. default_role
        // 3. system default role(title-reference)
        int startpoint = idx_;
        int savepoint = idx_;
        String role = null;
        // A leading ':' followed by no name or no closing ':' is not a role. The cursor is
        // restored so other recognizers get the ':'.
        if (tokenizeLiteral(ELEMENT_ROLE_START) != null) {
            // The role name runs up to the next ':', so ":title-reference:" gives the role
            // "title-reference".
            role = readRoleName();
            if (role == null) {
                idx_ = savepoint;
                return null;
            }
            if (tokenizeLiteral(ELEMENT_ROLE_END) == null) {
                idx_ = savepoint;
                return null;
            }
        }

        // http://docutils.sourceforge.net/docs/ref/rst/restructuredtext.html#interpreted-text
        //
        // interpreted textは、backquatesでquoteされたtext(`title-reference`、`initial state`)
        // URIなどのhyperlinis引用符(`target`_等)
        // Footnote、citation、参照(名前なし([anonymous-hyperlink]__,
        // [hyperlink-target-names]_, [internal-target-names]_
        InlineElement element = tokenizeInlineMarkup(
                ELEMENT_INTERPRETEDTEXT_START, ELEMENT_INTERPRETEDTEXT_ENDS,
                GENERATOR_INTERPRETEDTEXT);
        if (element == null) {
            idx_ = savepoint;
            return null;
        }
        if (element instanceof HyperlinkReference) {
            if (role != null) {
                // :role:`HyperlinkReference`のような記述は不正
                throw prepareException(new IllegalFormatRuntimeException("E00002"));
            }

            return element;
        } else {
            // 以下の要素に変換する。
            // 1. EMPHASIS(*XXX*)、2. STRONG(**XXX**)、3. cite
            // RoleはCUSTOMIZABLEだが、以下を実装する
            // :emphasis:、:strong:、:title-reference:

            String text = ((PlainText)element).getBody();

            // :role:がprefixされていない場合、suffixに:role:が存在するかどうか
            savepoint = idx_;
            String suffixRole = null;
            // After the closing backquote, a ":role:" suffix is tried. If it is incomplete, idx_
            // goes back to just after the backquote, so the following text is tokenized normally.
            if (tokenizeLiteral(ELEMENT_ROLE_START) != null) {
                String tkn;
                if ((tkn = readRoleName()) != null
                        && tokenizeLiteral(ELEMENT_ROLE_END) != null) {
                    suffixRole = tkn;
                }
            }
            if (suffixRole != null) {
                if (role != null) {
                    // 前、後の両方に:role:が定義されている場合は不正
                    throw prepareException(new IllegalFormatRuntimeException("E00003"));
                }
                role = suffixRole;
            } else {
                idx_ = savepoint;
            }

            // The checked exception for an unknown role becomes a runtime one positioned at
            // startpoint, the first character of the prefix role or of the backquote.
            try {
                return interpretText(text, role);
            } catch (IllegalFormatException ex) {
                throw prepareException(ex, startpoint);
            }
        }
    }

    /**
     * literalがtokenと一致する場合、idx_を進める。
     * 
     * @return 一致する場合はliteralを返し、不一致の場合はnull
     */
    String tokenizeLiteral(String literal) {
        // Matches only at idx_ and advances only on success, so callers can combine it with their
        // own savepoints.
        if (idx_ + literal.length() > text_.length()) {
            return null;
        }
        if (text_.startsWith(literal, idx_)) {
            idx_ += literal.length();
            return literal;
        } else {
            return null;
        }
    }

    InlineElement tokenizeInlineMarkup(String startString, String endString,
            InlineMarkupGenerator generator) {
        return tokenizeInlineMarkup(startString, new String[] { endString
        }, generator);
    }

    /**
     * Shared delimiter logic for most inline markup. The start must be followed by a non-space
     * character, and the body is scanned with backslash escapes honored. The first end string
     * followed by an edge closes the span. The generator then receives the unescaped body and the
     * matched end string, and can still reject the span by returning null.
     */
    InlineElement tokenizeInlineMarkup(String startString, String[] endStrings,
            InlineMarkupGenerator generator) {
        int savepoint = idx_;

        if (tokenizeLiteral(startString) == null) {
            idx_ = savepoint;
            return null;
        }

        // preceding characters decision
        char precedingChar = 0;
        // At the start of the block precedingChar stays 0, which matches none of PRECEDING_CHARS,
        // so no closer is required.
        if (savepoint > 0) {
            precedingChar = text_.charAt(savepoint - 1);
        }
        char correspondingChar = 0;
        int precedingCharIndex = PRECEDING_CHARS.indexOf(precedingChar);
        if (precedingCharIndex >= 0) {
            correspondingChar = FOLLOWING_CHARS.charAt(precedingCharIndex);
        }

        // following character decision
        char followingChar = 0;
        if (idx_ < text_.length()) {
            followingChar = text_.charAt(idx_);
        }
        // A start at the end of the block, before whitespace, or directly before the closing
        // partner of an opening bracket or quote (as in "(*)") is not markup.
        if (followingChar == 0
                || RstUtils.isWhitespace(followingChar)
                || (correspondingChar != 0 && followingChar == correspondingChar)) {
            idx_ = savepoint;
            return null;
        }

        // The last character of each end string serves as the previous character when isEdge
        // checks what follows that end.
        char[] delimLastChars = new char[endStrings.length];
        for (int i = 0; i < endStrings.length; i++) {
            delimLastChars[i] = endStrings[i].charAt(endStrings[i].length() - 1);
        }

        // body exist定義
        // ・最低1文字以上コンテンツが存在する事。
        // ・最初、`な、\な文字が2文字目以後に出現する事(*aaa\*bbb*のような物ならaaa\*bbbの文字を返すのが正しい結果)。
        // 更に\\*だった場合は正しいエスケープ文字であり
        // aaa\\*bbb*のような物ならaaa\\*bbbが正しい。
        // よって\*のエスケープ文字を見つけたら次の文字はエスケープ文字でないとしてbodyの一部として判定する。

        // pre-ends decision
        String body = null;
        String endString = null;
        int bodyStartIdx = idx_;
        boolean escaped = false;
        // In "*a\*b* c", the escaped "*" is skipped and the final "*" is followed by a space,
        // which is an edge, so the body is "a\*b" (later unescaped to "a*b"). In "*a*b", the
        // second "*" is followed by "b", which is not an edge, so scanning goes on and no end is
        // found.
        scan : while (idx_ < text_.length()) {
            char ch = text_.charAt(idx_);
            if (escaped) {
                // エスケープされている場合は何もしない
                escaped = false;
            } else if (ch == '\\') {
                // エスケープ文字
                escaped = true;
            } else if (!RstUtils.isWhitespace(ch)) {
                // End strings are tried in array order, which is why the arrays list longer
                // endings first.
                for (int i = 0; i < endStrings.length; i++) {
                    int nextIdx;
                    if ((nextIdx = idx_ + endStrings[i].length()) <= text_.length()
                            && endStrings[i].equals(text_.substring(idx_,
                                nextIdx))) {
                        followingChar = 0;
                        if (nextIdx < text_.length()) {
                            followingChar = text_.charAt(nextIdx);
                        }
                        // When the start followed an opening character from PRECEDING_CHARS, an
                        // end counts only if the matching closer comes right after it, so "(*x*)"
                        // closes at the second "*".
                        if (isEdge(delimLastChars[i], followingChar)
                                && (correspondingChar == 0 || correspondingChar == followingChar)) {
                            int delimStartIdx = idx_;
                            // 対応した終了文字列
                            idx_ = nextIdx;
                            body = text_.substring(bodyStartIdx, delimStartIdx);
                            endString = endStrings[i];
                            break scan;
                        }
                    }
                }
            }
            idx_++;
        }
        if (body == null) {
            // Finding no valid end in the rest of the block raises E00004, positioned where
            // scanning stopped, at the end of the text.
            throw prepareException(new IllegalFormatRuntimeException("E00004"));
        }
        // An empty body means this start is not markup. For "****", the "**" attempt closes
        // immediately with an empty body and returns null, and tokenize0 moves on to the next
        // recognizer.
        if (body.length() == 0) {
            // 実際のbodyは存在しないため、リテラル文字列だけを返す
            idx_ = savepoint;
            return null;
        }

        InlineElement markup;
        try {
            // A checked exception from the generator is rethrown as a runtime one located at the
            // body start.
            markup = generator.generate(new Unescaped(body)
                .getUnescapedString(), endString);
        } catch (IllegalFormatException ex) {
            throw prepareException(ex, bodyStartIdx);
        }

        // A null from the generator, such as for a citation ending in a bare "]", undoes the whole
        // match.
        if (markup == null) {
            idx_ = savepoint;
            return null;
        } else {
            return markup;
        }
    }

    /**
     * 現在解析中のblockのテキストがstringから始まるか否かを判定します。
     */
    boolean tokenizingLineStartsWith(String string) {
        // Compares the text from idx_ onward without moving idx_.
        if ((text_.length() - idx_) < string.length()) {
            return false;
        } else {
            return string.equals(text_
                .substring(idx_, idx_ + string.length()));
        }
    }

    /**
     * 現在までに解析したblockのテキストがstringで終了するか否かを判定します。
     */
    boolean tokenizedLineEndsWith(String string) {
        // Compares the text just before idx_ without moving idx_.
        if (idx_ < string.length()) {
            return false;
        } else {
            return string.equals(text_
                .substring(idx_ - string.length(), idx_));
        }
    }

    /**
     * strがtknで終わる場合にtrueを返す。 tknの終了文字がエスケープされている場合にはfalseを返す.<br>
     * TODO 行判定用のため、未使用か?
     * 
     * @param str 対象文字列
     * @param tkn token
     * @return strがtknで終わる場合にtrue
     */
    boolean endsWith(String str, String tkn) {
        if (str.length() < tkn.length()) {
            return false;
        }
        if (!str.endsWith(tkn)) {
            return false;
        }

        // Counts the backslashes directly before tkn. "a\*" has one, so the "*" is escaped and the
        // result is false. "a\\*" has two, which escape each other, so the result is true.
        int cnt = 0;
        for (int i = str.length() - tkn.length() - 1; i >= 0; i--) {
            if (str.charAt(i) != '\\') {
                break;
            }
            cnt++;
        }

        return cnt % 2 == 0;
    }

    /**
     * Without a role, backquoted text becomes a Cite. Only "emphasis", "strong" and
     * "title-reference" are known; any other role throws E00005.
     */
    InlineElement interpretText(String body, String role)
                                                         throws IllegalFormatException {
        if (role == null) {
            // :role:の記述がない場合は、エラーか。
            role = "title-reference";
        }

        if ("emphasis".equals(role)) {
            return new Emphasis(body);
        } else if ("strong".equals(role)) {
            return new StrongEmphasis(body);
        } else if ("title-reference".equals(role)) {
            return new Cite(body);
        } else {
            throw new IllegalFormatException("E00005");
        }
    }

    void addToBuffer(String tkn) {
        buffer_.append(tkn);
    }

    void flushBuffer() {
        if (buffer_.length() > 0) {
            elementList_.add(new PlainText(buffer_.toString()));
            buffer_.delete(0, buffer_.length());
        }
    }

    /**
     * PlainText elements go into buffer_ rather than the list. Any other element first flushes the
     * buffer, so output order follows the text, then takes its line and column from startIdx, the
     * position of its opening delimiter.
     */
    void addElement(InlineElement element, int startIdx) {
        if (element instanceof PlainText) {
            // bufferに追加する。
            addToBuffer(((PlainText)element).getBody());
        } else {
            // bufferメッセージをFlushする。
            flushBuffer();

            element.setLineNumber(text_.getLineNumber(startIdx));
            element.setColumnNumber(text_.getColumnNumber(startIdx));

            elementList_.add(element);
        }
    }

    /**
     * 読み飛ばし可能な空白領域をスキップします。
     * <p>
     * 行頭、行末の空白文字は削除されるが、 行途中に連続した複数の空白文字があった場合に1つに丸めるかは不明。
     * </p>
     */
    void skipBlankChars() {
        if (idx_ >= text_.length()) {
            return;
        }

        // Only the space character is skipped, not tabs or other whitespace.
        while (idx_ < text_.length()) {
            if (text_.charAt(idx_) != ' ') {
                break;
            }
            idx_++;
        }
    }

    boolean isEmpty() {
        return idx_ >= text_.length();
    }

    /**
     * Reads from idx_ up to the first edge between the previous and current character, leaving
     * idx_ on the edge. "foo bar" gives "foo", and the next call gives " ", because the change
     * from space to letter is also an edge. isEdge is false while pre is still 0, so at least one
     * character is always consumed. A "*" inside a word is neither whitespace nor a delimiter, so
     * it does not end the token.
     */
    String readToken() {
        if (isEmpty()) {
            return null;
        }

        int start = idx_;
        char pre = 0;
        boolean escaped = false;
        while (idx_ < text_.length()) {
            char ch = text_.charAt(idx_);
            // A backslash escapes the following character, so "\*" never counts as an edge. At an
            // edge, an escape backslash is left for the next token, with the character it escapes.
            if (!escaped && ch == '\\') {
                // エスケープ文字
                escaped = true;
            } else if (isEdge(pre, ch)) {
                // 境界文字
                idx_ -= (escaped ? 1 : 0);
                return text_.substring(start, idx_);
            } else {
                pre = ch;
                escaped = false;
            }
            idx_++;
        }
        return text_.substring(start);
    }

    /**
     * Reads a role name: letters, digits and the characters "-_.". Returns null if there is none.
     */
    String readRoleName() {
        int start = idx_;
        while (!isEmpty() && RstUtils.isValidReferenceNameCharacter(text_.charAt(idx_))) {
            idx_++;
        }
        return (idx_ > start ? text_.substring(start, idx_) : null);
    }

    /**
     * Reads up to the next space character or the end of the block; only the space counts as a
     * separator.
     */
    String readURILikeToken() {
        if (isEmpty()) {
            return null;
        }

        int savepoint = idx_;
        int endIdx = text_.indexOf(' ', idx_);
        if (endIdx >= 0) {
            idx_ = endIdx;
        } else {
            idx_ = text_.length();
        }

        return text_.substring(savepoint, idx_);
    }

    /**
     * The order of the checks matters. With no previous character nothing is an edge, and the end
     * of text (ch == 0) always is. A change between ASCII and non-ASCII, as judged by
     * RstUtils.isAscii, also counts, so markup can close directly before non-ASCII text.
     */
    boolean isEdge(char pre, char ch) {
        if (pre == 0) {
            // 開始位置の場合
            return false;
        } else if (ch == 0) {
            // 終了位置の場合
            return true;
        } else if (isWhitespace(pre) && !isWhitespace(ch)) {
            // 空白から非空白に変わる場合はtrue
            return true;
        } else if (!isWhitespace(pre) && isWhitespace(ch)) {
            // 非空白から空白に変わる場合はtrue
            return true;
        } else if (isStartDelimiter(pre)) {
            // preが開始デリミタ文字の場合true
            return true;
        } else if (isEndDelimiter(ch)) {
            // chが終端デリミタ文字の場合true
            return true;
        } else if (!RstUtils.isAscii(pre) && RstUtils.isAscii(ch)) {
            return true;
        } else if (RstUtils.isAscii(pre) && !RstUtils.isAscii(ch)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 空白文字か否かを判定します。
     */
    boolean isWhitespace(char ch) {
        return RstUtils.isWhitespace(ch);
    }

    /**
     * ch が開始デリミタか否かを判定します。
     */
    boolean isStartDelimiter(char ch) {
        return START_DELIMITER_CHARS.indexOf(ch) >= 0;
    }

    /**
     * ch が終了デリミタか否かを判定します。
     */
    boolean isEndDelimiter(char ch) {
        return END_DELIMITER_CHARS.indexOf(ch) >= 0;
    }

    /**
     * エラーメッセージの編集を行う
     */
    IllegalFormatRuntimeException prepareException(Exception exception) {
        // Uses the current cursor as the error position.
        return prepareException(exception, idx_);
    }

    /**
     * エラーメッセージの編集を行う
     */
    IllegalFormatRuntimeException prepareException(Exception exception,
                                                          int idx) {
        // A runtime exception keeps its own object; any other exception is wrapped with its
        // message. In both cases, line and column are set from text_ at idx.
        IllegalFormatRuntimeException ifrex;
        if (exception instanceof IllegalFormatRuntimeException) {
            ifrex = (IllegalFormatRuntimeException)exception;
        } else {
            ifrex = new IllegalFormatRuntimeException(exception.getMessage());
        }

        return ifrex.setLineNumber(text_.getLineNumber(idx))
                .setColumnNumber(text_.getColumnNumber(idx));
    }
}
