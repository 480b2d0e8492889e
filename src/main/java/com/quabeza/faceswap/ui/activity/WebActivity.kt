/*
 * Shows one web page inside the app through an AgentWeb view. Callers start it with startWeb,
 * which puts the address in the "url" extra; onCreate reads that extra, builds the AgentWeb inside
 * the binding's mWebView container and loads the page. mAgentWeb is assigned at the end of
 * onCreate, and onPause, onResume and onDestroy then pass each lifecycle step to the web view. A
 * back image and the toolbar home item both close the screen.
 */
package com.quabeza.faceswap.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import android.widget.LinearLayout
import com.quabeza.faceswap.databinding.ActivityWebBinding
import com.quabeza.faceswap.ui.base.BaseActivity
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient

class WebActivity : BaseActivity() {

    private lateinit var url: String
    private lateinit var binding: ActivityWebBinding
    private lateinit var mAgentWeb: AgentWeb
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both the platform call and the support call are made, so the title bar is turned off
        // whichever window path is in use.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        url = intent.getStringExtra("url").toString()

        binding.imgBack.setOnClickListener { finish() }
        // The web view fills its parent container in both directions, and links that leave the
        // page prompt the user before another page is opened.
        val agentWeb = AgentWeb.with(this)
            .setAgentWebParent(binding.mWebView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(-1, 1)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
        mAgentWeb =
            agentWeb.go(url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item closes the screen, and the event is still passed to super.
        if (android.R.id.home == item.itemId) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    companion object {
        fun startWeb(context: Context, url: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

    }
}
