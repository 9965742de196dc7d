/*
 * A telephone-style keypad of twelve keys in a three-column RecyclerView grid. When the adapter is
 * constructed it fills the static keyboardItems list with Keyboard models, binds each one to
 * key_layout, and routes taps to the KeyboardCallback set on the view. Digit keys report their
 * number as a string, the delete key reports null, and the symbol key reports nothing.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norterix.app.R;
import com.norterix.entity.model.Keyboard;

import java.util.ArrayList;

public class EKeyboard extends RecyclerView {

    /**
     * The first fifteen letters are sliced three at a time for keys 2 to 6; the groups for keys 7
     * to 9 are set by hand.
     */
    public static String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Static, so every EKeyboard shares one list, and each new adapter replaces its contents for
     * all of them.
     */
    public static ArrayList<Keyboard> keyboardItems;

    public EKeyboard(@NonNull Context context) {
        super(context);
        init(context);
    }

    public EKeyboard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EKeyboard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.setBackgroundColor(Color.parseColor("#8C8C8C"));
        // Three columns over twelve items give four rows.
        this.setLayoutManager(new GridLayoutManager(context, 3));
        this.addItemDecoration(new KeyboardItemDecoration());
        this.setAdapter(new KeyboardAdapter(context));
    }


    class KeyboardAdapter extends Adapter<KeyboardAdapter.KeyHolder> {

        private Context context;

        public KeyboardAdapter(Context context) {
            this.context = context;
            // Each construction builds a fresh list and assigns it to the shared static field.
            keyboardItems = new ArrayList<>();
            for (int i = 0; i < 12; i++) {
                Keyboard keyboard = new Keyboard();
                keyboard.setNumber(i + 1);
                keyboard.setDelete(false);
                keyboard.setSingleLine(false);
                // Index i becomes key number i + 1 unless changed below; index 0 (key 1) gets no
                // letters here.
                if (i < 1) {
                } else if (i >= 1 && i < 6) {
                    // For example, i = 2 takes substring(3, 6), "DEF", for key 3, and i = 5 gives
                    // "MNO" for key 6.
                    keyboard.setDepict(letters.substring((i - 1) * 3, (i - 1) * 3 + 3));
                } else if (i >= 6 && i < 9) {
                    switch (i) {
                        case 6:
                            keyboard.setDepict("PQRS");
                            break;
                        case 7:
                            keyboard.setDepict("TUV");
                            break;
                        case 8:
                            keyboard.setDepict("WXYZ");
                            break;
                    }
                } else if (i >= 9) {
                    // The bottom-row keys hide the letter line through singleLine.
                    keyboard.setSingleLine(true);
                    switch (i) {
                        // Index 9 keeps number 10, which the binder replaces with these symbols
                        // and the click handler ignores.
                        case 9:
                            keyboard.setDepict("＋＊＃");
                            break;
                        case 10:
                            // Index 10 is shown as 0 instead of its default 11.
                            keyboard.setNumber(0);
                            keyboard.setDepict("");
                            break;
                        // Index 11 keeps number 12, which marks the delete key for the binder and
                        // the click handler.
                        case 11:
                            keyboard.setDepict("");
                            keyboard.setDelete(true);
                            break;
                    }
                }
                keyboardItems.add(keyboard);
            }
        }

        @NonNull
        @Override
        public KeyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new KeyHolder(LayoutInflater.from(context).inflate(R.layout.key_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull KeyHolder holder, int position) {
            holder.numberText.setText(keyboardItems.get(position).getNumber() + "");
            holder.depictText.setText(keyboardItems.get(position).getDepict());
            if (keyboardItems.get(position).isSingleLine()) {
                holder.depictText.setVisibility(GONE);
            } else {
                holder.depictText.setVisibility(VISIBLE);
            }
            // Numbers 10 and 12 act as markers. The symbol key shows its depict text as the main
            // label, and the delete key shows only the backspace icon; both get a different
            // background.
            if (keyboardItems.get(position).getNumber() == 10) {
                holder.numberText.setText(keyboardItems.get(position).getDepict());
                holder.numberText.setTextSize(20);
                holder.keyContainer.setBackgroundColor(Color.parseColor("#D1D5DB"));
            } else if (keyboardItems.get(position).getNumber() == 12) {
                holder.numberText.setText("");
                holder.keyContainer.setBackgroundColor(Color.parseColor("#D1D5DB"));
                holder.icon.setImageResource(R.mipmap.backspace);
            }

            // The position is stored as a tag so the listener reads whichever item is bound at
            // click time.
            holder.keyContainer.setTag(position);
            holder.keyContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, taps are ignored. For example, tapping key 0 sends
                    // "0", and tapping key 12 sends null to signal a deletion.
                    if (callback != null && keyboardItems.get((int) v.getTag()).getNumber() != 10 && keyboardItems.get((int) v.getTag()).getNumber() != 12) {
                        callback.onKeyClick(keyboardItems.get((int) v.getTag()), "" + keyboardItems.get((int) v.getTag()).getNumber());
                    } else if (callback != null && keyboardItems.get((int) v.getTag()).getNumber() == 12) {
                        callback.onKeyClick(keyboardItems.get((int) v.getTag()), null);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return keyboardItems.size();
        }

        class KeyHolder extends ViewHolder {
            public TextView numberText;
            public TextView depictText;

            public LinearLayout keyContainer;
            public ImageView icon;

            public KeyHolder(@NonNull View itemView) {
                super(itemView);
                numberText = itemView.findViewById(R.id.key_layout_btn_tv1);
                depictText = itemView.findViewById(R.id.key_layout_btn_tv2);
                keyContainer = itemView.findViewById(R.id.key_layout_btn);
                icon = itemView.findViewById(R.id.key_layout_btn_img);
            }
        }
    }

    private KeyboardCallback callback;

    public void setOnKeyboardCallBackListener(KeyboardCallback callback) {
        this.callback = callback;
    }

    public interface KeyboardCallback {
        void onKeyClick(Keyboard keyboard, String number);
    }
}
