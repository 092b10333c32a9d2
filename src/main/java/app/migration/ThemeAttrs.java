/*
 * Collects three theme attribute resource ids into one shared array.
 */
package app.migration;

import com.nortavan.totaldominationdota.R;

public final class ThemeAttrs {
    public static final int[] attrIds = {R.attr.imageButtonDisabled, R.attr.textColorNormal, R.attr.tracksColorAttr};
}
