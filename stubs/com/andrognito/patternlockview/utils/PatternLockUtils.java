// Stand-in for PatternLockView's utilities (com.andrognito.patternlockview), which no registry serves.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {
    /** The dots' indices in the order drawn, so equal patterns give equal strings. */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        // The view argument is ignored here: ids come from Dot.getId on a fixed 3 x 3 grid, where
        // the library reads the view's dot count.
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.getId());
        }
        return builder.toString();
    }
}
