/*
 * Holds the parts every directive element shares: an argument whose type depends on the directive
 * (a String for an image URI, a TextModel for a contents title), a sorted option map and an
 * optional body block. Subclasses extend equals and toString(StringBuffer) by calling the parent
 * first, so checks and output build up from this class outward. Gathering walks the argument only
 * when it is a TextModel, then the content.
 */
package net.eldarex.rst.directive.element;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.eldarex.rst.converter.Converter;
import net.eldarex.rst.element.BodyBlock;
import net.eldarex.rst.element.Directive;
import net.eldarex.rst.element.ExplicitMarkupBlockBase;
import net.eldarex.rst.element.TextModel;

public abstract class DirectiveBase extends ExplicitMarkupBlockBase implements Directive {
    private Object argument_;

    /**
     * A TreeMap keeps option names in natural String order, so getOptionNames and toString list
     * them sorted, and a null name passed to setOption throws NullPointerException.
     */
    private Map optionMap_ = new TreeMap();

    private BodyBlock content_;

    protected DirectiveBase() {
    }

    /**
     * Two directives can match only when their runtime classes are identical, so an Image never
     * equals a Figure; argument and content then match when both are null or equals agrees.
     */
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        final DirectiveBase d = (DirectiveBase)o;

        if (d.argument_ == null) {
            if (argument_ != null) {
                return false;
            }
        } else {
            if (!d.argument_.equals(argument_)) {
                return false;
            }
        }

        if (d.optionMap_ == null) {
            if (optionMap_ != null) {
                return false;
            }
        } else {
            if (optionMap_ == null) {
                return false;
            }
            // Options match when the sizes agree and every entry of the other map has an equal
            // value under the same key here.
            if (d.optionMap_.size() != optionMap_.size()) {
                return false;
            }

            for (final Iterator itr = d.optionMap_.entrySet().iterator(); itr
                    .hasNext();) {
                final Map.Entry entry = (Map.Entry)itr.next();
                final Object value = optionMap_.get(entry.getKey());
                if (entry.getValue() == null) {
                    if (value != null) {
                        return false;
                    }
                } else {
                    if (!entry.getValue().equals(value)) {
                        return false;
                    }
                }
            }
        }

        if (d.content_ == null) {
            if (content_ != null) {
                return false;
            }
        } else {
            if (!d.content_.equals(content_)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prints the simple class name followed by the chained fields; a Figure, for example, prints
     * as [Figure]{argument=..., option={...}, content=..., target=..., figwidth=..., figclass=...}
     * because each subclass appends after its parent.
     */
    public String toString() {
        String className = getClass().getName();
        int dot = className.lastIndexOf('.');
        if (dot >= 0) {
            className = className.substring(dot + 1);
        }
        StringBuffer sb = new StringBuffer();
        sb.append('[').append(className).append("]{");
        toString(sb).append('}');
        return sb.toString();
    }

    protected StringBuffer toString(StringBuffer sb) {
        return sb.append("argument=").append(argument_)
                .append(", option=").append(optionMap_)
                .append(", content=").append(content_);
    }

    public void gatherReferents(List list) {
        super.gatherReferents(list);
        if (argument_ instanceof TextModel) {
            ((TextModel)argument_).gatherReferents(list);
        }
        if (content_ != null) {
            content_.gatherReferents(list);
        }
    }

    public void gatherReferences(List list) {
        super.gatherReferences(list);
        if (argument_ instanceof TextModel) {
            ((TextModel)argument_).gatherReferences(list);
        }
        if (content_ != null) {
            content_.gatherReferences(list);
        }
    }

    /**
     * Adds this directive before any nested in its content, so a parent directive precedes those
     * inside its body.
     */
    public void gatherDirectives(List list) {
        super.gatherDirectives(list);
        list.add(this);
        if (content_ != null) {
            content_.gatherDirectives(list);
        }
    }

    /**
     * The overload is resolved against the static type DirectiveBase, so Image, Figure and
     * Contents all reach the same converter method unless a subclass overrides convert.
     */
    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    public void convertAsInline(Converter converter, Object out) {
        converter.convertDirectiveAsInline(this, out);
    }

    /**
     * ディレクティブの引数を取得します.
     * @return ディレクティブの引数
     */
    public Object getArgument() {
        return argument_;
    }

    /**
     * ディレクティブの引数を設定します.
     * @param argument ディレクティブの引数
     * @return このインスタンス
     */
    public DirectiveBase setArgument(Object argument) {
        argument_ = argument;
        return this;
    }

    /**
     * ディレクティブのオプションを取得します.
     * @param name オプションの名前
     * @return ディレクティブのオプション
     */
    public String getOption(String name) {
        // Returns null for an unknown name; values are always Strings because setOption accepts
        // only Strings.
        return (String)optionMap_.get(name);
    }

    /**
     * ディレクティブのオプションの数を取得します.
     * @return ディレクティブのオプションの数
     */
    public int getOptionSize() {
        return optionMap_.size();
    }

    /**
     * オプションの名前の配列を取得します.
     * @return オプションの名前の配列
     */
    public String[] getOptionNames() {
        // Copies the keys into a new array in sorted order; changing that array does not affect
        // the map.
        return (String[])optionMap_.keySet().toArray(new String[0]);
    }

    /**
     * ディレクティブのオプションを設定します.
     * @param name オプションの名前
     * @param content オプションの内容
     * @return このインスタンス
     */
    public DirectiveBase setOption(String name, String content) {
        optionMap_.put(name, content);
        return this;
    }

    /**
     * ディレクティブのオプションを削除します.
     * @param name オプションの名前
     * @return このインスタンス
     */
    public DirectiveBase removeOption(String name) {
        optionMap_.remove(name);
        return this;
    }

    /**
     * ディレクティブに含まれる要素を取得します.
     * @return ディレクティブに含まれる要素
     */
    public BodyBlock getContent() {
        return content_;
    }

    /**
     * ディレクティブに含まれる要素を設定します.
     * @param content ディレクティブに含まれる要素
     * @return このインスタンス
     */
    public DirectiveBase setContent(BodyBlock content) {
        content_ = content;
        return this;
    }
}
