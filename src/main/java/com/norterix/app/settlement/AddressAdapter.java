/*
 * Shows a list of delivery addresses in a RecyclerView. Each row shows the name, mobile number, a
 * type label, a default marker, the full address, and a checkbox driven by the entry's selected
 * flag. Clicks on a row's delete, content and edit areas go to one OnAddressActionListener set by
 * the host, and do nothing while none is set. The delete callback also reports whether the row is
 * the one last passed to setSelectedPosition, so the host should update that index whenever it
 * replaces the data list.
 */
package com.norterix.app.settlement;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norterix.app.R;
import com.norterix.app.base.ListBaseAdapter;
import com.norterix.entity.EAddressMod;

public class AddressAdapter extends ListBaseAdapter<EAddressMod> {

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Index of the host's current address in the list, or -1 for none; it is only compared with a
     * row's position when that row's delete is clicked.
     */
    private int selectedPosition = -1;
    private OnAddressActionListener listener;

    public AddressAdapter(Activity activity) {
        this.activity = activity;
        // Built once from the activity and reused to inflate every row.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(inflater.inflate(R.layout.bottomsheet_settlement_address_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        // The click listeners below capture this bind-time position and entry.
        final EAddressMod mod = getDataList().get(position);
        viewHolder.nameText.setText(mod.getConsignee());
        viewHolder.telText.setText(mod.getConsigneeMobile());
        // The checkbox follows the entry's own selected flag, not selectedPosition.
        viewHolder.checkBox.setChecked(mod.isSelected());

        // Type "1" shows the company label and "2" the home label; any other value, including
        // null, hides the label, since the literal is the receiver of equals.
        if ("1".equals(mod.getConsigneeType())) {
            viewHolder.typeText.setText(R.string.company);
            viewHolder.typeText.setVisibility(View.VISIBLE);
        } else if ("2".equals(mod.getConsigneeType())) {
            viewHolder.typeText.setText(R.string.home);
            viewHolder.typeText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.typeText.setVisibility(View.GONE);
        }

        if (mod.IsDefault()){
            viewHolder.defaultText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.defaultText.setVisibility(View.GONE);
        }

        viewHolder.addressText.setText(mod.getFullAddress());

        // New listeners are set on each bind, replacing those left by whatever row this holder
        // showed before.
        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    // For example, with selectedPosition 2, deleting row 2 reports true and
                    // deleting row 0 reports false; while it is -1 every delete reports false.
                    if (selectedPosition != position) {
                        listener.onDeleteAddress(position, false);
                    } else {
                        listener.onDeleteAddress(position, true);
                    }
                }
            }
        });

        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Selection passes the consignee id rather than the position.
                    listener.onSelectAddress(mod.getConsigneeId());
                }
            }
        });

        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditAddress(position);
                }
            }
        });
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setOnAddressListener(OnAddressActionListener listener) {
        this.listener = listener;
    }

    public static interface OnAddressActionListener {
        public void onDeleteAddress(int position, boolean selected);

        public void onEditAddress(final int position);

        public void onSelectAddress(String consigneeId);
    }


    /**
     * Looks up every row view once, when the holder is created, so binding only sets values.
     */
    private static class AddressViewHolder extends RecyclerView.ViewHolder {
        View contentLayout;
        TextView nameText;
        TextView telText;
        TextView typeText;
        TextView addressText;
        TextView defaultText;
        CheckBox checkBox;
        LinearLayout editLayout;
        TextView deleteText;

        AddressViewHolder(View convertView) {
            super(convertView);
            contentLayout = convertView.findViewById(R.id.content_layout);
            nameText = (TextView) convertView.findViewById(R.id.consignee_name_text);
            telText = (TextView) convertView.findViewById(R.id.consignee_telphone_text);
            typeText = (TextView) convertView.findViewById(R.id.consignee_type_text);
            addressText = (TextView) convertView.findViewById(R.id.consinee_address_text);
            defaultText = (TextView) convertView.findViewById(R.id.consignee_default_text);
            checkBox = (CheckBox) convertView.findViewById(R.id.consignee_selector_checkbox);
            editLayout = (LinearLayout)convertView.findViewById(R.id.consignee_imgedit);
            deleteText = (TextView) convertView.findViewById(R.id.item_address_delete);
        }
    }
}
