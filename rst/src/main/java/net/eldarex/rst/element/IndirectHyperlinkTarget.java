/*
 * Hyperlink target that points at another named location. It keeps the normalized name of that
 * location and, once that location is found, the referent itself.
 */
package net.eldarex.rst.element;

import net.eldarex.rst.RstUtils;
import net.eldarex.rst.converter.Converter;

/**
 * 間接ハイパーリンク参照先。
 * 
 */
public class IndirectHyperlinkTarget extends HyperlinkableMarkupBlock {
    private String locationNormalizedRefname_;

    private Referent location_;

    public IndirectHyperlinkTarget() {
    }

    public IndirectHyperlinkTarget(String refname) {
        super(refname);
    }

    /**
     * (非 Javadoc)
     * 
     * @see net.eldarex.rst.element.ExplicitMarkupBlockBase#toString(java.lang.StringBuffer)
     */
    protected StringBuffer toString(StringBuffer sb) {
        return super.toString(sb).append(", locationNormalizedRefname=").append(
                locationNormalizedRefname_).append(", location=").append(location_);
    }

    public void convert(Converter converter, Object out) {
        // TODO: 未実装
    }

    /**
     * Only the normalized form is stored, so the raw location name cannot be read back from this
     * object.
     */
    public IndirectHyperlinkTarget setLocationRefname(String refname) {
        this.locationNormalizedRefname_ = RstUtils.normalizeRefname(refname);
        return this;
    }

    public String getLocationNormalizedRefname() {
        return locationNormalizedRefname_;
    }

    public Referent getLocation() {
        return location_;
    }

    /**
     * Set separately from the location name; getLocation returns null until this method is called.
     */
    public IndirectHyperlinkTarget setLocation(Referent location) {
        this.location_ = location;
        return this;
    }
}
