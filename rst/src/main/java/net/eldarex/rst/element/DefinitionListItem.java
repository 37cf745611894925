/*
 * A definition list item that adds a term and optional classifiers to the body elements stored by
 * ItemElement. Equality checks the superclass first and then these two fields.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.converter.Converter;

/**
 * 定義リストの項目を表す文書構造モデル要素です。
 */
public class DefinitionListItem extends ItemElement {
    private TextModel term_;

    private TextModel[] classifiers_;

    public DefinitionListItem() {}

    public DefinitionListItem(BodyElement[] bodyElements) {
        super(bodyElements);
    }

    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        DefinitionListItem other = (DefinitionListItem) o;
        // A null term equals only a null term.
        if (other.term_ == null) {
            if (term_ != null) {
                return false;
            }
        } else if (!other.term_.equals(term_)) {
            return false;
        }

        // Classifiers match when both arrays are null, or when they have the same length and
        // pairwise equal entries, with null matching only null. For example, an empty array does
        // not equal a null array, and arrays of length one and two never match.
        if (other.classifiers_ == null) {
            if (classifiers_ != null) {
                return false;
            }
        } else {
            if (classifiers_ == null) {
                return false;
            }
            if (other.classifiers_.length != classifiers_.length) {
                return false;
            }
            for (int i = 0; i < other.classifiers_.length; i++) {
                if (other.classifiers_[i] == null) {
                    if (classifiers_[i] != null) {
                        return false;
                    }
                } else if (!other.classifiers_[i].equals(classifiers_[i])) {
                    return false;
                }
            }
        }

        return true;
    }

    public void convert(Converter converter, Object out) {
        converter.convert(this, out);
    }

    // ビルダ用のメソッド

    public TextModel getTerm() {
        return term_;
    }

    public DefinitionListItem setTerm(TextModel term) {
        term_ = term;
        return this;
    }

    public TextModel[] getClassifiers() {
        return classifiers_;
    }

    /**
     * Stores the given array itself, without copying it.
     */
    public DefinitionListItem setClassifiers(TextModel[] classifiers) {
        classifiers_ = classifiers;
        return this;
    }
}
