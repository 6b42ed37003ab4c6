/*
 * The help screen, reused with the about-us title and text.
 */
package com.lorradex.blockcall.ui.activity

import com.lorradex.blockcall.R

class ContactUsActivity : HelpActivity() {
    override val titleId = R.string.about_us
    override val textId = R.string.about_us_content
}
