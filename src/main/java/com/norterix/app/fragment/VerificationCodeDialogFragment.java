/*
 * Shows a picture verification code in a dialog that cannot be cancelled, submits the typed code
 * to the server and reports success through OnVerifiedListener. newInstance stores the encrypted
 * mobile, the SMS type, the code id and the decoded picture in static fields, and every instance
 * reads them from there. As a result only one set of verification values exists at a time. Tapping
 * the picture fetches a new one, and the OK button posts the code; replies to either request can
 * replace the picture and the code id. The dialog closes only through its close button or a
 * successful check.
 */
package com.norterix.app.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norterix.app.R;
import com.norterix.utils.SafeToast;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.ApiRequest.ApiHead;
import com.norterix.net.ApiClient;
import com.norterix.net.ApiCallback;
import com.norterix.app.util.ColorUtils;
import com.renteno.crypto.CryptoUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView okButton;
    private View progressView;
    private EditText codeInput;
    private ImageView codeImage;
    /**
     * These fields are static, so values written by newInstance are seen by any instance shown
     * afterwards. A code id replaced by a server reply carries over in the same way.
     */
    private static String smsType = "1";
    private static String mobile = "";
    private static String vCodeId = "";
    private static String pendingText = "";
    private static Bitmap verifyBitmap;
    private OnVerifiedListener listener;

    public VerificationCodeDialogFragment() {

    }

    /**
     * Call this before showing, because the new instance takes all its verification values from
     * the static fields set here. The phone number is stored only in encrypted form. If the
     * picture cannot be decoded, verifyBitmap is left null.
     */
    public static VerificationCodeDialogFragment newInstance(String pendingText, String smsType, String vCodeId, String base64ImageCode) {
        VerificationCodeDialogFragment.smsType = smsType;
        try {
            mobile = CryptoUtil.encrypt(pendingText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VerificationCodeDialogFragment.vCodeId = vCodeId;
        verifyBitmap = decodeBitmap(base64ImageCode);
        return new VerificationCodeDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // This listener consumes the back key. Together with the two calls above, it means the
        // dialog can only be closed by its own buttons.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        View holderView = inflater.inflate(R.layout.fragment_verification_code, container);
        okButton = holderView.findViewById(R.id.fragment_ver_code_ok_btn);
        okButton.setOnClickListener(this);
        codeInput = holderView.findViewById(R.id.fragment_ver_code_et);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The OK button is enabled only at four or more characters. For example, "123"
                // keeps it disabled with grey text, and "1234" enables it with white text.
                if (editable != null && editable.length() >= 4) {
                    okButton.setEnabled(true);
                    okButton.setTextColor(ColorUtils.getColor(getActivity(), R.color.White));
                } else {
                    okButton.setEnabled(false);
                    okButton.setTextColor(ColorUtils.getColor(getActivity(), R.color.v4_cart_gray_cccccc));
                }
            }
        });
        codeImage = holderView.findViewById(R.id.fragment_ver_code_img);
        codeImage.setOnClickListener(this);
        // The picture is null when the Base64 string did not decode; in that case the image view
        // keeps whatever the layout gives it.
        if (verifyBitmap != null) {
            codeImage.setImageBitmap(verifyBitmap);
        }
        holderView.findViewById(R.id.fragment_ver_code_close).setOnClickListener(this);
        progressView = holderView.findViewById(R.id.fragment_ver_code_pro);
        return holderView;
    }

    /**
     * Posts the SMS type, the encrypted mobile, the current code id and the trimmed typed code. A
     * loading dialog covers the request and is dismissed in both callbacks. Response code "1"
     * means the code was accepted, "110" means a new picture was returned, and any other code only
     * shows its message.
     */
    private void submitCode() {
        DialogUtils.showLoading(getActivity());
        try {
            androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<String, String>();
            params.put("SmsType", smsType);
            params.put("Mobile", mobile);
            params.put("VCodeId", vCodeId);
            params.put("VCode", codeInput.getText().toString().trim());
            ApiClient.postApiWithParams("norterix.mapi.user.smscode", params, new ApiCallback() {
                @Override
                public void onError(Exception error, int errorCode) {
                    DialogUtils.dismissLoading();
                    if (!TextUtils.isEmpty(error.getMessage()))
                        SafeToast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show2();
                }

                @Override
                public void onSuccess(Object rspValue, ApiHead rspHead) {
                    DialogUtils.dismissLoading();
                    if (TextUtils.equals("1", rspHead.getRspCode())) {
                        SafeToast.makeText(getActivity(), rspHead.getRspMsg(), Toast.LENGTH_SHORT).show2();
                        // Cleared so the static field no longer holds the picture once
                        // verification has ended.
                        verifyBitmap = null;
                        if (listener != null) {
                            listener.onVerified();
                        }
                        dismiss();
                    } else {
                        if (!TextUtils.isEmpty(rspHead.getRspMsg()))
                            SafeToast.makeText(getActivity(), rspHead.getRspMsg(), Toast.LENGTH_SHORT).show2();
                        try {
                            if (TextUtils.equals("110", rspHead.getRspCode())) {
                                // For code 110 the response value is a JSON string with a new
                                // VCodePic and VCodeId. The id must be replaced, because later
                                // submissions and refreshes send vCodeId. The input is cleared so
                                // the old code is not sent again.
                                JSONObject resp = new JSONObject((String) rspValue);
                                codeImage.setImageBitmap(decodeBitmap(resp.optString("VCodePic")));
                                vCodeId = resp.optString("VCodeId");
                                codeInput.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a placeholder and the progress view while a new picture is requested for the same
     * mobile and current code id. On response code "1" the picture and id are replaced, as in
     * submitCode; any other code only shows the server's message.
     */
    private void refreshCode() {
        codeImage.setImageResource(R.mipmap.place_holder_sm);
        progressView.setVisibility(View.VISIBLE);
        androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<String, String>();
        params.put("Mobile", mobile);
        params.put("VCodeId", vCodeId);
        ApiClient.postApiWithParams("norterix.mapi.user.verifycode", params, new ApiCallback() {
            @Override
            public void onError(Exception error, int errorCode) {
                progressView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(error.getMessage()))
                    SafeToast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show2();
            }

            @Override
            public void onSuccess(Object rspValue, ApiHead rspHead) {
                progressView.setVisibility(View.GONE);
                if (TextUtils.equals("1", rspHead.getRspCode())) {
                    try {
                        JSONObject resp = new JSONObject((String) rspValue);
                        codeImage.setImageBitmap(decodeBitmap(resp.optString("VCodePic")));
                        vCodeId = resp.optString("VCodeId");
                        codeInput.setText("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!TextUtils.isEmpty(rspHead.getRspMsg()))
                        SafeToast.makeText(getActivity(), rspHead.getRspMsg(), Toast.LENGTH_SHORT).show2();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_ver_code_close:
                // The picture is cleared on close, just as on the success path.
                verifyBitmap = null;
                dismiss();
                break;
            case R.id.fragment_ver_code_img:
                refreshCode();
                break;
            case R.id.fragment_ver_code_ok_btn:
                submitCode();
                break;
        }
    }

    /**
     * Returns null instead of throwing. Any exception, such as malformed Base64, is caught, and
     * BitmapFactory itself returns null for bytes that are not an image. The finally block closes
     * the stream in every case.
     */
    public static Bitmap decodeBitmap(String b64Str) {
        Bitmap bm = null;
        ByteArrayInputStream inputStream = null;
        try {
            byte[] decode = Base64.decode(b64Str, Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            inputStream = new ByteArrayInputStream(decode);
            SoftReference<Bitmap> weakReference = new SoftReference<Bitmap>(BitmapFactory.decodeStream(inputStream, null, options));
            bm = weakReference.get();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    /**
     * Sets the listener first, then shows the dialog under a fixed tag. A dialog shown with the
     * plain show method has no listener, so a successful check only dismisses it.
     */
    public void show(androidx.fragment.app.FragmentManager manager, OnVerifiedListener listener) {
        this.listener = listener;
        show(manager, "VerificationCodeDialogFragment");
    }

    public interface OnVerifiedListener {
        void onVerified();
    }
}
