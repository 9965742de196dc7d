/*
 * Shows the cart as its own screen. The static start method launches it from any context. onCreate
 * adds a CartFragment, created with the flag true, into the frame of the activity_four_cart
 * layout, which getLayoutResId has already set as the content view.
 */
package com.norterix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.norterix.app.R;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.cart.CartFragment;

public class BackCartActivity extends BaseFragmentActivity {

    private FragmentManager fragmentManager;

    public static void start(Context context) {
        Intent intent = new Intent(context, BackCartActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        // The layout is set directly here, so the value handed back to the base class is 0 rather
        // than a layout id.
        setContentView(R.layout.activity_four_cart);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        CartFragment cartFragment = CartFragment.newInstance(true);
        fragmentManager.beginTransaction()
                .add(R.id.activity_four_cart_frame, cartFragment)
                .commit();
    }
}
