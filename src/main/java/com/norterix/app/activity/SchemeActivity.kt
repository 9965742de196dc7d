/*
 * Handles an incoming link whose query carries a URL-encoded JSON payload, parses it, and either
 * opens the payment-success screen or simply closes; once parsing starts, it finishes itself on
 * every path.
 */
package com.norterix.app.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.norterix.app.R
import com.norterix.app.base.BaseUI
import com.norterix.entity.Session
import com.norterix.utils.LogUtils
import org.json.JSONObject
import java.net.URLDecoder

class SchemeActivity : BaseUI() {

    override fun getLayoutResId(): Int {
        setContentView(R.layout.activity_about)
        return R.layout.activity_about
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title: TextView = findViewById(R.id.txt_titmain)!!
        title.setText("关于示例商城")

        val intent: Intent = getIntent()  //获取intent
        // Throws if the activity is started without a data Uri, and this happens before the try
        // block can catch it.
        val data: Uri = intent.data!!   //获得data值
        val jsonData = data.getQueryParameter("jsonData")
        LogUtils.log("data=" + data)
        try {
            val dataStr = URLDecoder.decode(jsonData, "utf-8")
            LogUtils.log("dataStr=" + dataStr)
            val json = JSONObject(dataStr)
            // optBoolean gives false when errorQuit is missing or not a boolean, so a payload of
            // {} still opens the success screen; only errorQuit true skips it.
            val bundle = json.optBoolean("errorQuit")
            if (!bundle) {
                startActivity(Intent(this, PaySuccessActivity::class.java)
                        .putExtra("orderId", Session.getInstance().payOrderId)
                        .putExtra("from", 1))
            }
            finish()
        } catch (e: Exception) {
            // A missing jsonData parameter, a decode error or bad JSON is only logged, and the
            // screen closes without opening anything.
            LogUtils.log("jsonData parse failed: " + e)
            finish()
        }

    }

}
