/*
 * Shows a web page inside a WebView, with a translated title and a back control. Callers build the
 * launch Intent with newInstance, and onCreate and setLabels read its two extras back. URLs ending
 * in pdf, doc or docx are wrapped in an online viewer before loading, and document links tapped
 * inside the page open in a Custom Tab instead. Back steps through the WebView history before
 * closing the activity.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.setLanguage
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

class WebViewActivity : AppCompatActivity() {

    private lateinit var helper: TranslationsHelper

    companion object {
        /**
         * Both extra keys must match the keys read in onCreate and setLabels, and the title is
         * passed as a translation key, not as display text.
         */
        fun newInstance(context: Context, title: String, url: String): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("dataPassKey", url)
            intent.putExtra("titlePassKey", title)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage()
        setContentView(R.layout.activity_web_view)
        setLabels()
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.javaScriptCanOpenWindowsAutomatically = true
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        // This throws if the Intent lacks the url extra, so the activity must be started through
        // newInstance or an Intent that uses the same key.
        val url = intent.getStringExtra("dataPassKey")!!
        // Documents are shown through an embedded online viewer
        val loadingUrl = when (url.endsWith("pdf") || url.endsWith("doc") || url.endsWith("docx")) {
            // Uri.encode escapes characters such as ':', '/' and '&', so the whole document URL
            // travels as one url parameter of the viewer address.
            true -> "https://drive.google.com/viewerng/viewer?embedded=true&url=${Uri.encode(url)}"
            else -> url
        }
        findViewById<WebView>(R.id.webView).loadUrl(loadingUrl)
        findViewById<WebView>(R.id.webView).webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This hides the loading overlay when any page finishes, including pages reached
                // by later navigation.
                findViewById<View>(R.id.loadingView).visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val urlToLoad = request?.url?.toString()
                // Returning true cancels the WebView load and hands the link to a Custom Tab,
                // while false lets the WebView load it itself.
                return if (urlToLoad != null && (urlToLoad.endsWith("pdf") || urlToLoad.endsWith("doc") || urlToLoad.endsWith("docx"))) {
                    val builder = CustomTabsIntent.Builder()
                        .setToolbarColor(ContextCompat.getColor(this@WebViewActivity, R.color.colorPrimary))
                    builder.setShowTitle(true)
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(this@WebViewActivity, Uri.parse(urlToLoad))
                    true
                } else {
                    false
                }
            }
        }
        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE
        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        if(findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else {
            // When no page history is left, the activity finishes and the exit animation replaces
            // the default transition.
            super.onBackPressed()
            overridePendingTransition(R.anim.hold, R.anim.exit_activity)
        }
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        // A missing title extra throws here.
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation(intent.getStringExtra("titlePassKey")!!)
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
    }
}
