/*
 * Keeps a list of RContact records in a Realm database and shows them in a RecyclerView, with
 * three ways to add one: pick a phone contact, pick an SMS sender whose address starts with a
 * letter, or type a name and number. onCreate opens Realm, binds the views, loads the ad, then
 * initViews wires the adapter and button and initData fills the list. Each add path reopens the
 * realm field, writes inside a transaction and calls initData so the list and empty-state text
 * refresh. Granted permissions are replayed through onActivityResult using the companion request
 * codes. onResume calls LockApp.startLockApp until a REQUEST_UNLOCK result sets
 * AppManager.isUnlocked.
 */
package com.lorradex.blockcall.ui.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.lorradex.blockcall.R
import com.lorradex.blockcall.common.AppManager
import com.lorradex.blockcall.common.CommonUtils
import com.lorradex.blockcall.common.LockApp
import com.lorradex.blockcall.common.PermissionUtils
import com.lorradex.blockcall.model.RContact
import com.lorradex.blockcall.ui.adapter.ContactAdapter

import io.realm.Realm
import io.realm.RealmConfiguration

import org.apache.commons.lang3.StringUtils
import org.jetbrains.anko.sdk25.coroutines.onClick

class ContactListActivity : AppCompatActivity() {

    @BindView(R.id.tvEmptyData)
    lateinit var tvEmptyData: TextView
    @BindView(R.id.fabAddContact)
    lateinit var fabAddContact: FloatingActionButton
    @BindView(R.id.rvContactList)
    lateinit var rvContactList: RecyclerView

    @BindView(R.id.adView)
    lateinit var adView: AdView

    /**
     * Backing list shared with ContactAdapter; initData clears and refills this same instance, so
     * it must not be reassigned after initViews or the adapter would keep showing the old list.
     */
    private lateinit var contactList: MutableList<RContact>
    private lateinit var contactAdapter: ContactAdapter
    /**
     * Replaced by a fresh instance of the same configuration in every add path and closed in
     * onDestroy, so whatever instance is current when the activity ends gets closed.
     */
    private lateinit var realm: Realm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        ButterKnife.bind(this)
        // With deleteRealmIfMigrationNeeded, a schema change wipes the stored contacts instead of
        // migrating them; every later getInstance in this class builds the same configuration.
        realm = Realm.getInstance(RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build())
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back_white)
            title = getString(R.string.contact_title)
        }

        val adRequest: AdRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        // Must be created before initViews, because the adapter keeps a reference to this list.
        contactList = ArrayList()
        initViews()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the lock check repeats until
        // AppManager.isUnlocked becomes true.
        if (!AppManager.isUnlocked) {
            LockApp.startLockApp(this)
        }
    }

    /**
     * Chooser dialog; every button dismisses it, whether or not its action goes ahead.
     */
    private fun showDialogChoose() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_selected_contact)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dimens = CommonUtils.ScreenSize(this@ContactListActivity)
            // Width is seven eighths of dimens[0] with integer division, e.g. 1080 * 7 / 8 = 945.
            setLayout(dimens[0] * 7 / 8, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        dialog.apply {
            findViewById<View>(R.id.btnChooseContact).onClick {
                // Without the permission, only the request is made and the picker does not open;
                // onRequestPermissionsResult later re-enters through onActivityResult with
                // PER_REQUEST_READ_CONTACT.
                if (!PermissionUtils.hasPermissions(this@ContactListActivity, Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(this@ContactListActivity, arrayOf(Manifest.permission.READ_CONTACTS), PER_REQUEST_READ_CONTACT)
                } else {
                    val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                    startActivityForResult(intent, PICK_CONTACT_REQUEST)
                }
                dialog.dismiss()
            }
            findViewById<View>(R.id.btnChooseSMSContact).onClick {
                // Same pattern as the contacts button, using READ_SMS and PER_REQUEST_READ_SMS.
                if (!PermissionUtils.hasPermissions(this@ContactListActivity, Manifest.permission.READ_SMS)) {
                    ActivityCompat.requestPermissions(this@ContactListActivity, arrayOf(Manifest.permission.READ_SMS), PER_REQUEST_READ_SMS)
                } else {
                    showDialogContactSMS()
                }
                dialog.dismiss()
            }
            findViewById<View>(R.id.btnAddNew).onClick {
                showDialogAddNew()
                dialog.dismiss()
            }
            findViewById<View>(R.id.btnClose).onClick {
                dialog.dismiss()
            }
            show()
        }
    }

    private fun initViews() {
        contactAdapter = ContactAdapter(this, contactList)
        rvContactList.apply {
            layoutManager = LinearLayoutManager(this@ContactListActivity).apply {
                orientation = RecyclerView.VERTICAL
            }
            adapter = contactAdapter
        }

        fabAddContact.onClick {
            showDialogChoose()
        }
    }

    /**
     * Clearing before addAll keeps the list from holding duplicates when this runs again after
     * each insert.
     */
    private fun initData() {
        contactList.clear()
        val contacts = realm.where(RContact::class.java).findAll()
        contactList.addAll(contacts)
        // The empty-data text is shown only when Realm holds no RContact at all.
        if (contactList.isEmpty()) {
            tvEmptyData.visibility = View.VISIBLE
        } else {
            tvEmptyData.visibility = View.GONE
        }
        contactAdapter.notifyDataSetChanged()
    }

    private fun showDialogAddNew() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_add_new_contact)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dimens = CommonUtils.ScreenSize(this@ContactListActivity)
            setLayout(dimens[0] * 7 / 8, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // Looked up once here and read when the button is clicked, so the text typed at that
        // moment is what gets stored.
        val edtPhoneNumber = dialog.findViewById<EditText>(R.id.edtPhoneNumber)
        val edtContactName = dialog.findViewById<EditText>(R.id.edtContactName)
        dialog.run {
            // Empty fields are saved as empty strings.
            findViewById<View>(R.id.btnAddNew).onClick {
                realm.close()
                realm = Realm.getInstance(RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build())
                realm.executeTransaction {
                    val contact = RContact()
                    contact.address = edtPhoneNumber.text.toString()
                    contact.contactName = edtContactName.text.toString()
                    it.insertOrUpdate(contact)
                    // Called inside the transaction, so the reload already sees the inserted
                    // contact.
                    initData()
                }
                dialog.dismiss()
            }
            findViewById<View>(R.id.btnClose).onClick {
                dialog.dismiss()
            }
            show()
        }
    }


    internal fun showDialogContactSMS() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_selected_sms)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dimens = CommonUtils.ScreenSize(this@ContactListActivity)
            setLayout(dimens[0] * 7 / 8, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        val listContact = dialog.findViewById<ListView>(R.id.lvListContact)
        // Projection mixes aggregates with plain columns, so each thread yields a single row,
        // ordered newest first by the sort clause.
        val strings = arrayOf("thread_id",
                "MAX(date) as date",
                "COUNT(*) AS msg_count",
                "body", "address",
                "date_sent",
                "_id", "read",
                "date", "COUNT(DISTINCT CASE WHEN read = 0 THEN 1 END) as unread_count")
        // The selection closes the WHERE clause early so that messages are grouped by thread
        val c = contentResolver
                .query(Uri.parse("content://sms"), strings, "address IS NOT NULL) GROUP BY (thread_id",
                        null, "date desc")
        val list = ArrayList<String>()
        // A missing address column (-1) or an empty cursor closes the cursor and returns before
        // the dialog is ever shown.
        val columnAddress = c!!.getColumnIndex("address")

        if (columnAddress >= 0 && c.moveToFirst()) {
            do {
                val address = c.getString(columnAddress)
                // Only senders whose first character is a letter are listed, e.g. "BANKINFO" is
                // kept while "+15551234" and "12345" are skipped; blank addresses are dropped
                // first so address[0] cannot fail.
                if (StringUtils.isNotBlank(address) && Character.isAlphabetic(address[0].toInt())) {
                    list.add(address)
                }
            } while (c.moveToNext())
        } else {
            c.close()
            return
        }
        c.close()

        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                android.R.id.text1, list)
        listContact.adapter = adapter
        listContact.setOnItemClickListener { _, _, position, _ ->
            val phone = list[position]
            realm.close()
            realm = Realm.getInstance(RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build())
            // An address already stored is not inserted again; tapping it only dismisses the
            // dialog.
            val contacts = realm.where(RContact::class.java).equalTo("address", phone).findAll()
            if (contacts.isEmpty()) {
                realm.executeTransaction {
                    val contact = RContact()
                    contact.address = phone
                    // SMS rows carry no display name, so the address doubles as the contact name.
                    contact.contactName = phone
                    it.insertOrUpdate(contact)
                    initData()
                }
            }
            dialog.dismiss()
        }
        dialog.show()
    }


    /**
     * Handles the contact picker, the permission retries replayed from onRequestPermissionsResult,
     * and the unlock result, told apart by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PICK_CONTACT_REQUEST && resultCode == Activity.RESULT_OK) {
            val result = data!!.data
            val cursor = contentResolver.query(result!!, null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                // The picked contact is matched only by display name; when several contacts share
                // that name, only the first row of the second query is used.
                val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME))
                // A null name is queried as an empty string.
                val people = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
                        "DISPLAY_NAME = ?", arrayOf(name ?: ""), null)
                if (people.moveToFirst()) {
                    val contactId = people.getString(people.getColumnIndex(ContactsContract.Contacts._ID))
                    val numbers = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null)
                    // Each phone row of the contact is visited, but only TYPE_MOBILE numbers are
                    // saved, each as its own RContact under the same name; other types fall into
                    // the empty else branch.
                    while (numbers.moveToNext()) {
                        val number = numbers.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        val numberType = numbers.getInt(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))
                        when (numberType) {
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE -> {
                                realm.close()
                                realm = Realm.getInstance(RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build())
                                realm.executeTransaction {
                                    val contact = RContact()
                                    contact.address = number
                                    contact.contactName = name
                                    it.insertOrUpdate(contact)
                                    initData()
                                }
                            }
                            else -> {
                            }
                        }
                    }
                    numbers.close()
                }
                people.close()
            }
            cursor?.close()
        } else if (requestCode == PER_REQUEST_READ_CONTACT && resultCode == Activity.RESULT_OK) {
            // Reached with null data after READ_CONTACTS is granted; it reopens the chooser rather
            // than launching the picker directly.
            showDialogChoose()
        } else if (requestCode == PER_REQUEST_READ_SMS && resultCode == Activity.RESULT_OK) {
            // After READ_SMS is granted the SMS sender list opens straight away.
            showDialogContactSMS()
        } else if (requestCode == LockApp.REQUEST_UNLOCK && resultCode == Activity.RESULT_OK) {
            // Stops the onResume check from starting LockApp again.
            AppManager.isUnlocked = true
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A granted READ_CONTACTS or READ_SMS goes on where onActivityResult expects it.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first grant result is checked, which matches the single permission
            // requested each time; RESULT_OK and null data let the request code select a branch
            // there.
            onActivityResult(requestCode, Activity.RESULT_OK, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes whichever instance the add paths left in the field.
        realm.close()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // The up arrow set in onCreate finishes this activity.
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    companion object {
        /**
         * These codes and LockApp.REQUEST_UNLOCK must stay distinct, or onActivityResult would route
         * results to the wrong branch.
         */
        const val PER_REQUEST_READ_CONTACT = 1233
        /**
         * Used with startActivityForResult, whereas the other two codes arrive through permission
         * requests replayed into onActivityResult.
         */
        const val PICK_CONTACT_REQUEST = 1232
        const val PER_REQUEST_READ_SMS = 1235
    }
}
