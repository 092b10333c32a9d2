package app.migration;

import com.nortavan.totaldominationdota.R;

public final class ThemeAttrs {
    public static final int[] attrIds;

    static {
        // The order is the lookup index: 0 imageButtonDisabled, 1 textColorNormal, 2
        // tracksColorAttr.
        int[] iArr = new int[3];
        iArr[0] = R.attr.imageButtonDisabled;
        iArr[1] = R.attr.textColorNormal;
        iArr[2] = R.attr.tracksColorAttr;
        attrIds = iArr;
    }
}
