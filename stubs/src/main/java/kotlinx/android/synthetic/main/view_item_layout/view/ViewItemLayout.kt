// Stands in for the view accessors that the kotlin-android-extensions compiler plugin generates for
// layout view_item_layout (kotlinx.android.synthetic.main.view_item_layout.view.*), used by ItemLayout.
package kotlinx.android.synthetic.main.view_item_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norterix.app.R

val View.mRootView: LinearLayout get() = findViewById(R.id.mRootView)!!
val View.mTextLeft: TextView get() = findViewById(R.id.mTextLeft)!!
val View.mTextRight: TextView get() = findViewById(R.id.mTextRight)!!
val View.mImgArrow: ImageView get() = findViewById(R.id.mImgArrow)!!
val View.mLineTop: View get() = findViewById(R.id.mLineTop)!!
val View.mLineBottom: View get() = findViewById(R.id.mLineBottom)!!
