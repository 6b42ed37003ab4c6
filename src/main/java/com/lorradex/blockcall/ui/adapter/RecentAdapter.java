/*
 * Shows a list of recent calls in a RecyclerView. Each row shows the call's address and contact
 * number, a date that includes the time only for calls from the last 12 hours, and an icon chosen
 * by call-log type. Tapping a row asks for confirmation, then opens the dialer with the address.
 * Long-pressing asks for confirmation, then deletes the Realm records with the call's id and drops
 * the entry from the list. The adapter keeps the caller's list reference itself, so removals also
 * change the caller's list.
 */
package com.lorradex.blockcall.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorradex.blockcall.R;
import com.lorradex.blockcall.common.CommonUtils;
import com.lorradex.blockcall.model.RRecentCall;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.ViewHolder> {
    /**
     * Same list object the caller passed in. Binding and getItemCount read it, and removeAt
     * shrinks it.
     */
    private List<RRecentCall> recentCallList;
    /**
     * Used to load icons, show the confirmation dialogs and start the dial activity.
     */
    private Context context;
    /**
     * dateTimeFormat shows date and time and dateFormat the date only. Both use the default locale.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false so the row gets the parent's layout params while RecyclerView
        // attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_list, parent, false);
        return new ViewHolder(v);
    }
    public RecentAdapter(Context context, List<RRecentCall> recentCallList) {
        this.recentCallList = recentCallList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // position must be below getItemCount(), or get throws.
        final RRecentCall recentCall = recentCallList.get(position);
        holder.tvAddress.setText(recentCall.getAddress());
        holder.tvContactName.setText(recentCall.getContactNumber());

        // Calls older than 12 hours show only the date
        if (System.currentTimeMillis() - recentCall.getDate().getTime() > 1000 * 60 * 60 * 12) {
            // The limit is 43,200,000 ms. A call 13 hours old (46,800,000 ms) shows only the date,
            // and one 2 hours old shows date and time.
            holder.tvDate.setText(dateFormat.format(recentCall.getDate()));
        } else {
            holder.tvDate.setText(dateTimeFormat.format(recentCall.getDate()));
        }

        // The call-log type: received, outgoing or missed
        switch (recentCall.getType()) {
            case CallLog.Calls.INCOMING_TYPE:
                holder.imvPhoneCall.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.ic_call_received_black_24dp));
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                holder.imvPhoneCall.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.ic_call_made_black_24dp));
                break;
            case CallLog.Calls.MISSED_TYPE:
                holder.imvPhoneCall.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.ic_phone_missed_black_24dp));
                break;
            // Any other type gets the generic phone icon.
            default:
                holder.imvPhoneCall.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.ic_phone_black_24dp));
                break;
        }

        // Set again on every bind, replacing the listener of a recycled row, so the click always
        // acts on this row's recentCall.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.dialogConfirm(context,
                        R.string.dialog_confirm,
                        R.string.dialog_confirm_call_contact,
                        android.R.drawable.sym_action_call,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // ACTION_DIAL only opens the dialer with the number filled in. The
                                // user still places the call there.
                                Uri number = Uri.parse("tel:" + recentCall.getAddress());
                                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                                context.startActivity(callIntent);
                                dialogInterface.dismiss();
                            }
                        });
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CommonUtils.dialogConfirm(context,
                        R.string.dialog_confirm,
                        R.string.dialog_confirm_deleted_recent,
                        android.R.drawable.ic_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // A default configuration is built on each delete. If the stored
                                // schema differs, deleteRealmIfMigrationNeeded wipes the database
                                // instead of migrating.
                                Realm realm = Realm.getInstance(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // Removes every stored call with this id. If none match,
                                        // nothing is deleted but the row is still removed below.
                                        realm.where(RRecentCall.class).equalTo("id",
                                                recentCall.getId()).findAll().deleteAllFromRealm();
                                    }
                                });
                                // Closed right after the single transaction, since this instance
                                // is not used again.
                                realm.close();
                                // position is the one captured when this row was bound.
                                // notifyDataSetChanged then rebinds every row so the other rows'
                                // listeners capture their current positions.
                                removeAt(position);
                                notifyDataSetChanged();
                                dialogInterface.dismiss();
                            }
                        });
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * Removes the entry at position, then notifies the removal and a change for the rows after it.
     * For example, with 5 items, removing index 1 leaves 4 and calls notifyItemRangeChanged(1, 4).
     */
    private void removeAt(int position) {
        recentCallList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, recentCallList.size());
    }

    @Override
    public int getItemCount() {
        // Read directly from the shared list, so it follows removals at once.
        return recentCallList.size();
    }

    /**
     * ButterKnife fills these fields in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvAddress)
        TextView tvAddress;
        @BindView(R.id.tvContactName)
        TextView tvContactName;
        @BindView(R.id.tvDate)
        TextView tvDate;
        @BindView(R.id.imvPhoneCall)
        ImageView imvPhoneCall;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // bind fills the four annotated fields through RecentAdapter$ViewHolder_ViewBinding.
            // The returned Unbinder is not kept, so the fields stay set for the holder's lifetime.
            ButterKnife.bind(this, itemView);
        }
    }
}
