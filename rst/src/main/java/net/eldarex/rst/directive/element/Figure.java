/*
 * Represents a figure: an image element reusing its URI argument and link target, plus
 * figure-level width and class strings that FigureGenerator takes out of the options, and a body
 * block as its content. Equality and string output extend Image's by these two fields.
 */
package net.eldarex.rst.directive.element;

import net.eldarex.rst.RstUtils;

/**
 * 挿絵要素.
 */
public class Figure extends Image {
    public static final String TYPE = "figure";

    private String figwidth_;

    private String figclass_;

    public Figure() {
    }

    public Figure(String refuri) {
        super(refuri);
    }

    /**
     * Image.equals, through DirectiveBase, already requires the same class, so the cast holds; the
     * two figure fields are then compared with RstUtils.equals.
     */
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        final Figure f = (Figure)o;
        if (!RstUtils.equals(f.figwidth_, figwidth_)) {
            return false;
        }
        if (!RstUtils.equals(f.figclass_, figclass_)) {
            return false;
        }
        return true;
    }

    protected StringBuffer toString(StringBuffer sb) {
        return super.toString(sb)
                .append(", figwidth=").append(figwidth_)
                .append(", figclass=").append(figclass_);
    }

    public String getDirectiveType() {
        return TYPE;
    }

    /**
     * figure要素のfigclassを取得します.
     * @return figure要素のfigclass
     */
    public String getFigclass() {
        return figclass_;
    }

    /**
     * figure要素のfigclassを設定します.
     * @param figclass figure要素のfigclass
     * @return このインスタンス
     */
    public Figure setFigclass(String figclass) {
        figclass_ = figclass;
        return this;
    }

    /**
     * figure要素のfigwidthを取得します.
     * @return figure要素のfigwidth
     */
    public String getFigwidth() {
        return figwidth_;
    }

    /**
     * figure要素のfigwidthを設定します.
     * @param figwidth figure要素のfigwidth
     * @return このインスタンス
     */
    public Figure setFigwidth(String figwidth) {
        figwidth_ = figwidth;
        return this;
    }
}
