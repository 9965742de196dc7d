/*
 * Opens a bottom sheet for choosing the invoice type and pushes the type fragment once the dialog
 * shows. A selection is written into the session checkout's invoice. The sheet is then dismissed
 * and the optional edit listener is called. A cancel pops the fragment and a dismissal closes the
 * sheet, without any notification.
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
import com.norterix.bottomsheet.fragment.BottomInvoiceTypeFragment;
import com.norterix.entity.Session;

public class InvoiceTypeSheetController implements BottomSheetCallback, BottomInvoiceTypeFragment.InvoiceTypeListener
{
	BottomSheet sheet;
	private EditFinishedListener editListener;

	public InvoiceTypeSheetController(Activity a, int tag, String one, String two, String thr)
	{
		// Declared final so the show listener can capture it; the three strings go unchanged to
		// newInstance.
		final BottomInvoiceTypeFragment fragment = BottomInvoiceTypeFragment.newInstance(one, two, thr);
		fragment.setListener(InvoiceTypeSheetController.this);

		sheet = new BottomSheetBuilder(a, 0).setTag(tag).setCallback(InvoiceTypeSheetController.this).setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				if (sheet != null)
					sheet.pushFragment(fragment, new SheetConfig().setButtons(true, false).setTitle("发票类型"));
			}
		}).build();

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
		// Cancel pops the fragment and leaves the sheet open.
		bottomSheet.popFragment();

	}

	@Override
	public void onSheetDismissed(BottomSheet bottomSheet, int tag)
	{
		bottomSheet.dismiss();
	}

	@Override
	public void onTypeSelected(String type)
	{
		// The type is saved before the dismissal, so the edit listener reads the updated invoice.
		Session.getInstance().getCheckout().getInvoice().setInvoiceType(type);
		sheet.dismiss();

		if (editListener != null)
		{
			editListener.onEditFinished();
		}
	}

	public void setEditListener(EditFinishedListener l)
	{
		editListener = l;
	}
}
