/*
 * Manages the user's delivery addresses: it loads the list, shows either the list or an empty
 * hint, and supports delete, set-default, edit and add. All server work runs through
 * executeAsyncTask with the names "get", "deleteAddr" and "setDefault", which
 * onAsyncTaskInBackground maps to ApiClient2 calls and onAsyncTaskEnd maps back to UI updates.
 * Deleting opens an InformingBuilder dialog tagged with the address, and its onConfirm callback
 * starts the delete task. Edit and add open UISettlementAddressNewEdit with request code 311, and
 * a RESULT_OK return reloads the list.
 */
package com.norterix.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.base.BaseUI;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.settlement.UISettlementAddressNewEdit;
import com.norterix.entity.EAddressMod;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogFactory;

import java.util.ArrayList;

/**
 * Serves as the delete-confirmation dialog's callback, and only onConfirm acts.
 */
public class UISettlementAddress extends BaseUI implements View.OnClickListener, InformingBuilder.Callback
{

    private TextView titleText;
    private ImageView backImage;
    private ImageView setImage;
    private ListView addressList;
    private AddressAdapter addressAdapter;
    private View noAddressPart;
    private View addressListPart;
    private Button addAddressButton;
    /**
     * Both add buttons go through the same onClick case.
     */
    private Button addAddressButton1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
        loadAddresses();
    }

    private void initViews()
    {
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backImage = (ImageView) findViewById(R.id.imgview_back);
        setImage = (ImageView) findViewById(R.id.imgview_set);
        setImage.setVisibility(View.GONE);
        titleText.setText(R.string.addresslist);
        backImage.setOnClickListener(this);
        addressList = (ListView) findViewById(R.id.list_ordersettle_address);
        noAddressPart = findViewById(R.id.noaddrhint_part);
        addressListPart = findViewById(R.id.list_ordersettle_address_part);
        addAddressButton = (Button) findViewById(R.id.addaddr_button);
        addAddressButton1 = (Button) findViewById(R.id.addaddr1_button);
        addAddressButton.setOnClickListener(this);
        addAddressButton1.setOnClickListener(this);
    }

    /**
     * Holds a reference to the loaded address list, which setAddresses swaps after a reload.
     * setDefaultAddress changes the flags locally only after the server has accepted the change.
     */
    class AddressAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private ArrayList<EAddressMod> addresses;
        private StringBuilder builder;

        public AddressAdapter(Context context, ArrayList<EAddressMod> addresses)
        {
            this.addresses = addresses;
            this.inflater = LayoutInflater.from(context);
            this.builder = new StringBuilder();
        }

        public void setAddresses(ArrayList<EAddressMod> addresses)
        {
            this.addresses = addresses;
        }

        @Override
        public int getCount()
        {
            return addresses.size();
        }

        @Override
        public Object getItem(int position)
        {
            return addresses.get(position);
        }

        /**
         * Does nothing when the row is already default; otherwise it sets exactly one flag true.
         * With three addresses and itemPos 2, index 2 becomes default and indices 0 and 1 are
         * cleared, then the list redraws.
         */
        public void setDefaultAddress(int itemPos)
        {
            if (addresses.get(itemPos).IsDefault()) return;
            for (int i = 0; i < addresses.size(); i++)
            {
                EAddressMod address = addresses.get(i);
                if (i == itemPos)
                    address.setDefault(true);
                else
                    address.setDefault(false);
                addresses.set(i, address);
            }
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Width of one space in the address text's paint, measured again whenever a row is
         * inflated.
         */
        private float spaceWidth;

        class AddressViewHolder
        {
            TextView nameText;
            TextView mobileText;
            TextView addressText;
            TextView typeText;
            RelativeLayout defaultLayout;
            TextView defaultText;
            ImageView defaultCheckBox;
            TextView editText;
            TextView deleteText;
            /**
             * Refreshed to the row's current address on every bind.
             */
            public EAddressMod address;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            AddressViewHolder holder;
            // The row's listeners are attached once per inflated view. They read the position from
            // each button's tag, which is rewritten on every bind, so recycled rows act on their
            // current address.
            if (convertView == null)
            {
                holder = new AddressViewHolder();
                convertView = inflater.inflate(R.layout.settlement_address_item, parent, false);
                holder.nameText = (TextView) convertView.findViewById(R.id.txtConsignee_orderaddress_item);
                holder.mobileText = (TextView) convertView.findViewById(R.id.txtMobile_orderaddress_item);
                holder.addressText = (TextView) convertView.findViewById(R.id.txtAddress_orderaddress_item);
                holder.typeText = (TextView) convertView.findViewById(R.id.textview_type_text);
                holder.defaultLayout = (RelativeLayout) convertView.findViewById(R.id.defualt_address_ticker);
                holder.defaultText = (TextView) convertView.findViewById(R.id.defualt_address_checkbox_txt);
                holder.defaultCheckBox = (ImageView) convertView.findViewById(R.id.defualt_address_checkbox);
                holder.editText = (TextView) convertView.findViewById(R.id.btnedit_orderaddress);
                holder.deleteText = (TextView) convertView.findViewById(R.id.address_delete);
                spaceWidth = holder.addressText.getPaint().measureText(" ");
                holder.deleteText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Tracks the delete tap and then asks for confirmation; the address itself
                        // is the dialog tag and comes back to onConfirm.
                        EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.consigneeaddress.delete").setYgm_action_type("1"));
                        int position = (Integer) v.getTag();
                        new InformingBuilder(UISettlementAddress.this)
                                .setTag(addresses.get(position))
                                .setConfirmText(getString(R.string.all_button_ok))
                                .setCancelText(getString(R.string.all_button_cancel))
                                .setTitle(getString(R.string.all_hint))
                                .setType(5)
                                .setContent(getString(R.string.address_list_deletewarning))
                                .setCallback(UISettlementAddress.this)
                                .create()
                                .show();
                    }
                });
                holder.defaultLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.consigneeaddress.edit").setYgm_action_type("1"));
                        int position = (Integer) v.getTag();
                        // Tapping the current default sends nothing. Otherwise the consignee id
                        // and the tapped position are sent, so onAsyncTaskEnd can update that row.
                        if (addresses.get(position).IsDefault()) return;
                        executeAsyncTask("setDefault", new Object[]{addresses.get(position).getConsigneeId(),position});
                    }
                });
                holder.editText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int position = (Integer) v.getTag();
                        EAddressMod address = addresses.get(position);
                        openEditAddress(address);
                    }
                });
                convertView.setTag(holder);
            } else
            {
                holder = (AddressViewHolder) convertView.getTag();
            }
            builder.setLength(0);
            holder.nameText.setText(addresses.get(position).getConsignee());
            holder.mobileText.setText(addresses.get(position).getConsigneeMobile());
            holder.address = addresses.get(position);
            holder.defaultLayout.setTag(position);
            holder.deleteText.setTag(position);
            holder.editText.setTag(position);
            if (addresses.get(position).IsDefault())
            {
                holder.defaultText.setText(R.string.address_list_default);
                holder.defaultCheckBox.setImageResource(R.mipmap.cart_checkbox_checked);
            } else
            {
                holder.defaultText.setText(R.string.address_list_setdefault);
                holder.defaultCheckBox.setImageResource(R.mipmap.cart_checkbox_normal);
            }
            // Type "0" hides the label, type "2" shows one label, and any other value shows the
            // other label.
            if ("0".equals(addresses.get(position).getConsigneeType()))
            {
                holder.typeText.setVisibility(View.GONE);
                holder.typeText.setText(null);
            } else
            {
                holder.typeText.setVisibility(View.VISIBLE);
                holder.typeText.setText("2".equals(addresses.get(position).getConsigneeType()) ? "家庭" : "公司");
            }

            holder.addressText.setText(addresses.get(position).getFullAddress());
            return convertView;
        }
    }

    /**
     * Uses request code 311, the same code as adding, so onActivityResult treats both returns the
     * same way.
     */
    private void openEditAddress(EAddressMod address) {
        if(address==null) return;
        Intent intent = new Intent();
        intent.setClass(this, UISettlementAddressNewEdit.class);
        intent.putExtra("address", address);
        intent.putExtra("IsAddressManager",true);
        startActivityForResult(intent, 311);
    }

    private void openNewAddress() {
        Intent intent = new Intent();
        intent.setClass(this, UISettlementAddressNewEdit.class);
        intent.putExtra("IsNewAddress", true);
        intent.putExtra("IsAddressManager",true);
        startActivityForResult(intent, 311);
    }

    private void loadAddresses()
    {
        executeAsyncTask("get");
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params)
    {
        DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_loading));
    }

    @Override
    public Object onAsyncTaskInBackground(String name, Object[] params)
    {
        // Picks the server call by task name; an unknown name returns null.
        if (name.equals("get"))
        {
            return ApiClient2.getAddressList();
        } else if (name.equals("deleteAddr"))
        {
            // Deletion goes through the add-address call, with a model whose action is "3" and
            // which carries only the consignee id.
            return ApiClient2.addAddress(buildDeleteAddress(params[0].toString()));
        }else if ("setDefault".equals(name)){
            return ApiClient2.setDefaultAddress((String) params[0]);
        }
        return null;
    }

    /**
     * Also closes the loading dialog opened in onAsyncTaskStart.
     */
    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception ex)
    {
        super.onAsyncTaskError(taskKey, apiFuncName, ex);
        DialogFactory.getInstance().dismissLoading();
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result)
    {
        DialogFactory.getInstance().dismissLoading();
        // A null result keeps whatever the adapter already holds, but the empty state is still
        // recomputed.
        if (apiFuncName.equals("get"))
        {
            if (result != null)
            {
                @SuppressWarnings("unchecked")
                ArrayList<EAddressMod> array = (ArrayList<EAddressMod>) result;
                if (addressAdapter == null)
                {
                    addressAdapter = new AddressAdapter(this, array);
                    addressList.setAdapter(addressAdapter);
                } else
                {
                    addressAdapter.setAddresses(array);
                    addressAdapter.notifyDataSetChanged();
                }
            }
            updateEmptyState();
        } else if (apiFuncName.equals("deleteAddr"))
        {
            ApiRequest response = (ApiRequest) result;
            // A missing response, head or code counts as a server error, and no reload happens.
            if (response == null || response.getHead() == null || response.getHead().getRspCode() == null)
            {
                showShortText(getString(R.string.server_error_1));
                return;
            }
            if (response.getHead().getRspCode().equals("1"))
            {
                showShortText("删除成功");
                // After a successful delete the whole list is fetched again rather than the row
                // being removed locally.
                loadAddresses();

            } else
            {
                showShortText(getString(R.string.dialog_del_failed));
            }
        }else if ("setDefault".equals(apiFuncName)) {
            ApiRequest response = (ApiRequest) result;
            try {
                // Only code "1" is accepted. Any other code shows the server message and leaves
                // the flags unchanged, and any exception in this branch is swallowed.
                if(response==null || response.getHead()==null || response.getHead().getRspCode()==null || !response.getHead().getRspCode().equals("1")){
                    showShortText(response.getHead().getRspMsg());
                    return;
                }
                // params[1] is the position captured when the row was tapped, so the list is
                // updated locally without a reload.
                addressAdapter.setDefaultAddress((Integer) params[1]);
            } catch (Exception e) {
                
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both edit and add return here with code 311; any other result leaves the list as it is.
        if(requestCode == 311 && resultCode == RESULT_OK){
           loadAddresses();
        }
    }

    /**
     * With no adapter or zero rows the list area and the title-bar image are hidden and the empty
     * hint is shown; otherwise the reverse applies.
     */
    private void updateEmptyState()
    {
        if (addressList == null || addressList.getAdapter() == null || addressList.getAdapter().getCount() == 0)
        {
            addressListPart.setVisibility(View.GONE);
            setImage.setVisibility(View.GONE);
            noAddressPart.setVisibility(View.VISIBLE);
        } else
        {
            addressListPart.setVisibility(View.VISIBLE);
            setImage.setVisibility(View.VISIBLE);
            noAddressPart.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }

    /**
     * Builds the minimal model the delete request needs: action "3" plus the consignee id.
     */
    public EAddressMod buildDeleteAddress(String addressID)
    {
        EAddressMod eaMod = new EAddressMod();
        eaMod.setAction("3");
        eaMod.setConsigneeId(addressID);
        return eaMod;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.addaddr_button:
            case R.id.addaddr1_button:
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.consigneeaddress.add").setYgm_action_type("1"));
                openNewAddress();
                break;
        }
    }

    @Override
    public void onShow(Object tag)
    {

    }

    @Override
    public void onDismiss(Object tag)
    {

    }

    @Override
    public void onButtonClick(View view, Object tag)
    {

    }

    /**
     * The tag is the EAddressMod set when the delete dialog was built, and its id is passed as the
     * task parameter.
     */
    @Override
    public void onConfirm(Object tag)
    {
        executeAsyncTask("deleteAddr", new Object[]{((EAddressMod) tag).getConsigneeId()});
    }

    @Override
    public void onCancelClick(Object tag)
    {

    }

    /**
     * Sets the address layout directly as the content view and returns 0.
     */
    @Override
    protected int getLayoutResId()
    {
        setContentView(R.layout.settlement_address);
        return 0;
    }
}
