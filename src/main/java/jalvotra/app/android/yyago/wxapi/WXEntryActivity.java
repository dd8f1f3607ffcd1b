/*
 * Receives WeChat SDK results: it registers the app and routes each incoming intent to itself as
 * the event handler. On a successful auth response it stores the code, reads the login callback
 * URL from the raw property resource, and has MainActivity load that URL with the code and openId.
 * On any other result it moves MainActivity's web view back, provided a login context exists. In
 * every case the activity then finishes.
 */
package jalvotra.app.android.yyago.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import jalvotra.app.android.yyago.R;

import com.jalvotra.plugins.JavaScriptInterface;
import com.jalvotra.ui.MainActivity;
import com.jalvotra.util.SharedStringHolder;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.Properties;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		setContentView(view);
		context = this;
		//注册API到微信
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Both onCreate and onNewIntent pass their intent to handleIntent, so a result delivered
        // to an already running instance is also processed.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		MainActivity mainActivity = null;
		Log.i("ErrCode", resp.errCode+"");
		if (0 == resp.errCode) {
			// A successful response must be a SendAuth.Resp for this cast to succeed.
			SendAuth.Resp sendAuthResp = (SendAuth.Resp)resp;
			SharedStringHolder.setSharedValue(sendAuthResp.code);
			
			if(JavaScriptInterface.loginContext != null){
				String callBackUrl = null;
				Properties properties = new Properties();
                try {
                	InputStream in = context.getResources().openRawResource(R.raw.property);
                	properties.load(in);
                	in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBackUrl = properties.getProperty("login_callback_url");
				mainActivity = (MainActivity)JavaScriptInterface.loginContext;
				// A callback value cb, code abc and openId xyz give cb?code=abc&openId=xyz. The
				// values are appended without URL encoding.
				String url = callBackUrl + "?code=" + sendAuthResp.code + "&openId=" + sendAuthResp.openId;
				mainActivity.jsInterface.loadUrl(url);
			}
	    }else if (JavaScriptInterface.loginContext != null) {
	    	Log.i("ErrCode", "isBack");
	    	mainActivity = (MainActivity)JavaScriptInterface.loginContext;
	    	mainActivity.webView.goBack();
	    }
		finish();
	}
}
