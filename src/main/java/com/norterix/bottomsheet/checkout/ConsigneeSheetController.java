/*
 * Shows a bottom sheet with the consignee address fragment, which is pushed only once the dialog
 * is showing. The controller registers itself on the fragment as its listener and notifies an
 * optional close listener. A cancel pops the fragment and a dismissal closes the sheet. Either one
 * notifies only when the fragment reports a changed address. onDismiss closes the sheet and always
 * notifies.
 */
package com.norterix.bottomsheet.checkout;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.norterix.bottomsheet.BottomSheet;
import com.norterix.bottomsheet.BottomSheetBuilder;
import com.norterix.bottomsheet.BottomSheetCallback;
import com.norterix.bottomsheet.SheetConfig;
import com.norterix.bottomsheet.fragment.BottomConsigneeFragment;

public class ConsigneeSheetController implements DismissListener, BottomSheetCallback
{
	BottomSheet sheet;
	BottomConsigneeFragment consigneeFragment;
	private OnCloseListener closeListener;

	public ConsigneeSheetController(Activity a, int tag, String id)
	{
		// The fragment is created before the sheet so the show listener can push it.
		consigneeFragment = BottomConsigneeFragment.newInstance(id);
		consigneeFragment.setOnAddressChangedListener(ConsigneeSheetController.this);
		sheet = new BottomSheetBuilder(a, 0).setTag(tag).setCallback(ConsigneeSheetController.this)
						.setOnShowListener(new DialogInterface.OnShowListener()
						{
							@Override
							public void onShow(DialogInterface dialog)
							{
								// sheet is assigned by build() before show() runs, so the push
								// happens on the built sheet.
								if (sheet != null)
									sheet.pushFragment(consigneeFragment, new SheetConfig().setButtons(true, false).setTitle("收货地址"));
							}
						}).build();
		// Building the controller displays the sheet at once. A close listener set afterwards
		// still works because it is read when each callback fires.
		sheet.show();
	}

	@Override
	public void onViewCreated(View view)
	{

	}

	@Override
	public void onFragmentAttached(Fragment fragment)
	{

	}

	@Override
	public void onFragmentDetached(Fragment fragment)
	{

	}

	@Override
	public void onSheetShown(BottomSheet bottomSheet, int tag)
	{

	}

	@Override
	public void onSheetCanceled(BottomSheet bottomSheet, int tag)
	{
		// Cancel pops the fragment instead of dismissing the sheet.
		bottomSheet.popFragment();

		if (consigneeFragment.isAddressChanged() && closeListener != null)
		{
			closeListener.onClosed(true);
		}
	}

	@Override
	public void onSheetDismissed(BottomSheet bottomSheet, int tag)
	{
		bottomSheet.dismiss();
		if (consigneeFragment.isAddressChanged() && closeListener != null)
		{
			closeListener.onClosed(true);
		}
	}

	@Override
	public void onDismiss()
	{
		// Reports true without checking isAddressChanged, unlike the cancel and dismiss paths.
		sheet.dismiss();
		if (closeListener != null)
		{
			closeListener.onClosed(true);
		}
	}

	public void setCloseListener(OnCloseListener l)
	{
		closeListener = l;
	}
}
