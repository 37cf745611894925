package net.eldarex.rst.element;

/**
 * 明示的なマークアップを要素とした明示要素です。
 */
public interface ExplicitMarkupBlock extends BodyElement, Referent {

}
