package com.dalraren.shared.component;

import com.jgoodies.plaf.LookUtils;
import com.jgoodies.plaf.plastic.theme.ExperienceBlue;

import java.awt.Font;

/**
 * JGoodies Looks Experience Blue theme that uses the logical "Dialog" font,
 * except on Mac OS where the theme's own font is kept.
 */
public final class ChineseBlueTheme extends ExperienceBlue {

    /**
     * Returns the default font.
     *
     * @return the default font
     */
    @Override
    protected Font getFont0(int size) {
        // On Mac OS the requested size is not passed to the superclass.
        if (LookUtils.IS_OS_MAC) {
            return super.getFont0();
        }
        // The JRE maps the logical "Dialog" font onto installed platform fonts.
        Font font = new Font("Dialog", Font.PLAIN, size);
        return font == null ? super.getFont0(size) : font;
    }

    public String getName() {
        return "Experience Blue - Chinese";
    }
}
