/*
 * Each bind sets a row's texts and a long-press listener tied to that row's contact. Confirming
 * deletes every stored RContact with its address in one Realm transaction. It then removes the
 * object from the shared list and redraws, so the row and its stored entries go together.
 */
package com.lorradex.blockcall.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorradex.blockcall.R;
import com.lorradex.blockcall.common.CommonUtils;
import com.lorradex.blockcall.model.RContact;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;

/**
 * Shows the blocked numbers from the list given to the constructor, which is shared, not copied.
 * Long-pressing a row removes the number from the blocklist after a confirm dialog.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {
    private List<RContact> contactList;
    private Context context;

    public ContactAdapter(Context context, List<RContact> contactList) {
        this.contactList = contactList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RContact contact = contactList.get(position);
        holder.tvContactName.setText(contact.contactName);
        holder.tvAddress.setText(contact.address);

        // A new listener replaces the old one on every bind, so a recycled row deletes the contact
        // it now shows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CommonUtils.dialogConfirm(context,
                        R.string.dialog_confirm,
                        R.string.dialog_confirm_deleted_contact,
                        android.R.drawable.ic_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // A fresh instance is opened for this one write and closed right
                                // after it. With deleteRealmIfMigrationNeeded, a file whose schema
                                // differs is deleted rather than migrated.
                                Realm realm = Realm.getInstance(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // Matching by address removes every stored row for that
                                        // number; if none match, nothing is deleted.
                                        realm.where(RContact.class).equalTo("address",
                                                contact.address).findAll().deleteAllFromRealm();
                                    }
                                });
                                realm.close();
                                // The list must allow removal, or remove throws
                                // UnsupportedOperationException.
                                contactList.remove(contact);
                                // Redraws every row, which also rebinds the listeners after
                                // positions shift.
                                notifyDataSetChanged();
                                dialogInterface.dismiss();
                            }
                        });
                // Returning true consumes the long press, so no click follows.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvContactName)
        TextView tvContactName;
        @BindView(R.id.tvAddress)
        TextView tvAddress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
