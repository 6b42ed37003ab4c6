// Stand-in for Anko's text colour property (org.jetbrains.anko), which no registry serves.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
