/*
 * Shows the user comment screen for one product. start puts the product id into the intent, and
 * onCreate passes it to an AppraiseModuleFragment placed in the frame, under a visible header with
 * a back button and a title.
 */
package com.norterix.app.gooddetailsfour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.norterix.app.R;
import com.norterix.app.base.BaseFragmentActivity;

/**
 * 用户评价Activity
 */

public class UserCommentActivity extends BaseFragmentActivity {
    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutResId() {
        // Sets the layout here and returns 0 in place of a resource id.
        setContentView(R.layout.activity_four_cart);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // Runs only on a fresh start; after recreation, the fragment manager restores the fragment
        // it already holds, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.activity_four_cart_frame, new AppraiseModuleFragment(getIntent().getStringExtra("UserCommentActivity_productId"))).commit();
        }
        findViewById(R.id.activity_four_cart_header).setVisibility(View.VISIBLE);

        findViewById(R.id.imgview_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        TextView tx = ((TextView) findViewById(R.id.txt_titmain));
        tx.setText("用户评价");
    }

    public static void start(Context context, String productId) {
        Intent starter = new Intent(context, UserCommentActivity.class);
        starter.putExtra("UserCommentActivity_productId", productId);
        context.startActivity(starter);
    }
}
