/*
 * Shows the same newest-first list of recent calls as the home screen, but without the lock or
 * ads. The Realm is opened when the activity object is created. The list is loaded in onCreate and
 * reloaded on each "PROCESS_CALLING" broadcast, and the up button finishes the screen.
 */
package com.lorradex.blockcall.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.lorradex.blockcall.R
import com.lorradex.blockcall.model.RRecentCall
import com.lorradex.blockcall.ui.adapter.RecentAdapter

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.Sort

import java.util.ArrayList

class RecentActivity : AppCompatActivity() {

    @BindView(R.id.rvRecentList)
    lateinit var rvRecentList: RecyclerView

    @BindView(R.id.tvEmptyData)
    lateinit var tvEmptyData: TextView

    /**
     * Obtained at construction, before onCreate runs, and closed in onDestroy.
     */
    private var realm: Realm = Realm.getInstance(RealmConfiguration.Builder()
        .deleteRealmIfMigrationNeeded().build())

    private lateinit var recentCallList: MutableList<RRecentCall>
    private lateinit var recentAdapter: RecentAdapter

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            initData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recent)
        ButterKnife.bind(this)
        // This list is shared with the adapter built below, so refilling it in place shows up
        // after notifyDataSetChanged.
        recentCallList = ArrayList()
        registerReceiver(receiver, IntentFilter("PROCESS_CALLING"))
        // These !! calls throw if the activity's theme gives it no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_white)
        supportActionBar!!.title = getString(R.string.recent_call)

        recentAdapter = RecentAdapter(this, recentCallList)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvRecentList.layoutManager = layoutManager
        rvRecentList.adapter = recentAdapter
        // The first load runs after the adapter is attached, because initData notifies that
        // adapter.
        initData()
    }

    private fun initData() {
        // Replaces the contents with the query results sorted by date, newest first, and shows
        // tvEmptyData only when there are none.
        recentCallList.let {
            it.clear()
            it.addAll(realm.where(RRecentCall::class.java)
                .sort("date", Sort.DESCENDING)
                .findAll())
            if (it.isEmpty()) {
                tvEmptyData.visibility = View.VISIBLE
            } else {
                tvEmptyData.visibility = View.GONE
            }
        }
        recentAdapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item gives a null itemId, which falls through to the superclass.
        return when (item?.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registerReceiver call in onCreate, and closes this screen's Realm.
        unregisterReceiver(receiver)
        realm.close()
    }
}
