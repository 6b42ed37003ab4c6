/*
 * Robolectric tests for ContactListActivity covering the three ways its + button chooser adds an
 * RContact: typing a number, picking an SMS sender once READ_SMS is granted, and picking a phone
 * contact through an ACTION_PICK result. Each test checks the Realm rows, read back as address to
 * name pairs, and usually also the list or dialog that shows them. RowsProvider is registered
 * under the authority the activity queries before the activity is built. The test fills its
 * columns and rows first, so every query the activity makes gets that table.
 */
package com.lorradex.blockcall.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.lorradex.blockcall.R
import com.lorradex.blockcall.confirm
import com.lorradex.blockcall.model.RContact
import com.lorradex.blockcall.realm
import com.lorradex.blockcall.rows
import com.lorradex.blockcall.TestProvider
import com.lorradex.blockcall.text
import com.lorradex.blockcall.ui.activity.ContactListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ContactListActivityTest {

    /** Stands in for the phone's contacts or SMS: every query answers with the same rows. */
    class RowsProvider : TestProvider() {
        /**
         * Set by each test right after setupContentProvider; every row must have as many values as
         * there are columns, since MatrixCursor.addRow rejects any other length.
         */
        var columns = arrayOf<String>()
        var rows = listOf<Array<Any>>()
        /**
         * Projection, selection, arguments and order are all ignored, so every URI under the
         * authority gets the whole table in a fresh cursor; any filtering has to happen in the
         * activity.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(columns).apply { rows.forEach { addRow(it) } }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume, so the list and the + button
     * exist when it returns.
     */
    private fun blocklist(): ContactListActivity = Robolectric.buildActivity(ContactListActivity::class.java).setup().get()

    /** Opens the + button's chooser and taps one of its buttons. */
    private fun choose(activity: Activity, button: Int) {
        // The chooser is taken to be the dialog this click opened last, so nothing else may open a
        // dialog in between.
        activity.findViewById<View>(R.id.fabAddContact).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
    }

    /**
     * Reads every stored RContact as an address to name pair; the tests compare it only when it
     * holds at most one row.
     */
    private fun stored() = realm().where(RContact::class.java).findAll().map { it.address to it.contactName }

    @Test
    fun addsTypedNumberAndLongPressRemovesIt() {
        val activity = blocklist()
        // In the chooser, btnAddNew opens the entry dialog; the same id also names that dialog's
        // save button, clicked below.
        choose(activity, R.id.btnAddNew)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edtPhoneNumber).setText("0901")
        dialog.findViewById<EditText>(R.id.edtContactName).setText("Ann")
        dialog.findViewById<View>(R.id.btnAddNew).performClick()

        // The number and name are stored exactly as typed, and the list shows them in a single
        // row.
        assertEquals(listOf("0901" to "Ann"), stored())
        val list = activity.findViewById<RecyclerView>(R.id.rvContactList)
        val row = rows(list).single()
        assertEquals("Ann", row.text(R.id.tvContactName))
        assertEquals("0901", row.text(R.id.tvAddress))

        // A long press only asks first; after confirm() both Realm and the list are empty.
        row.performLongClick()
        confirm()
        assertEquals(emptyList<Any>(), stored())
        assertEquals(0, rows(list).size)
    }

    @Test
    fun grantedSmsPermissionListsOnlySendersStartingWithALetter() {
        // One address column with three senders: of +4412, INFO and 0123, only INFO starts with a
        // letter, so only it may be offered.
        Robolectric.setupContentProvider(RowsProvider::class.java, "sms").apply {
            columns = arrayOf("address")
            rows = listOf(arrayOf("+4412"), arrayOf("INFO"), arrayOf("0123"))
        }
        val activity = blocklist()
        choose(activity, R.id.btnChooseSMSContact)
        // Choosing the SMS source first requests READ_SMS and nothing else.
        assertEquals(listOf(Manifest.permission.READ_SMS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        // Robolectric records the request but never answers it, so the test grants the permission
        // and then delivers the result itself, using the activity's own request code.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS)
        activity.onRequestPermissionsResult(ContactListActivity.PER_REQUEST_READ_SMS,
            arrayOf(Manifest.permission.READ_SMS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val senders = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvListContact)
        assertEquals(listOf("INFO"), (0 until senders.adapter.count).map { senders.adapter.getItem(it) })

        // Tapping the only sender stores its text as both the address and the name.
        senders.performItemClick(null, 0, 0)
        assertEquals(listOf("INFO" to "INFO"), stored())
    }

    @Test
    fun pickedContactAddsOnlyItsMobileNumbers() {
        // Two rows for contact id 5: a mobile number 0901 and a home number 0283. Only the mobile
        // one may end up stored.
        Robolectric.setupContentProvider(RowsProvider::class.java, ContactsContract.AUTHORITY).apply {
            columns = arrayOf(ContactsContract.Data.DISPLAY_NAME, ContactsContract.Contacts._ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE)
            rows = listOf(arrayOf("Ann", "5", "0901", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE),
                arrayOf("Ann", "5", "0283", ContactsContract.CommonDataKinds.Phone.TYPE_HOME))
        }
        // Granted before the activity is built, so no permission result has to be delivered before
        // the pick.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val activity = blocklist()
        choose(activity, R.id.btnChooseContact)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        // The pick comes back as Contacts.CONTENT_URI plus id 5. RowsProvider returns both rows
        // whatever is asked, so dropping the home number is left to the activity.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5")))
        assertEquals(listOf("0901" to "Ann"), stored())
    }
}
