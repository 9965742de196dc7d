/*
 * Plain holder that InformingBuilder fills and InformingDialog reads. cancelable defaults to true
 * and type defaults to 0.
 */
package com.norterix.app.informing;

import android.text.Spanned;

import com.norterix.app.informing.InformingBuilder.Callback;

class InformingParams {
    public String title;
    public Object tag;
    public boolean cancelable = true;
    public int type ;
    public String confirmText, cancelText, content,url,bottomText;
    public Spanned spannedContent;
    public Callback callback;
}
