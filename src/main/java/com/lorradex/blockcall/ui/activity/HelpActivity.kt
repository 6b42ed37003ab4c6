/*
 * Builds its view in code from two string ids: the text goes in a padded TextView and the title in
 * the action bar. Subclasses override only the ids.
 */
package com.lorradex.blockcall.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.TextView

import com.lorradex.blockcall.R

/** A screen of text under a title, closed by the up arrow. */
open class HelpActivity : AppCompatActivity() {

    /**
     * Read only in onCreate, after construction, so a subclass's override is the value used.
     */
    protected open val titleId = R.string.help
    protected open val textId = R.string.help_content

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 16 dp in pixels; at density 2 this is 32.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setContentView(TextView(this).apply {
            setText(textId)
            setPadding(padding, padding, padding, padding)
        })
        // The !! throws when the theme supplies no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_white)
        supportActionBar!!.title = getString(titleId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
