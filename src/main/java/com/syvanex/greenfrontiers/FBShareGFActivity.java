/*
 * Shares a link on Facebook whose title and description come from the "location" and "status"
 * intent extras. When a current access token already exists, the share dialog opens at once.
 * Otherwise the login button's callback opens it after a successful login. The login result only
 * reaches that callback because onActivityResult forwards it to callbackManager.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FBShareGFActivity extends AppCompatActivity{
    ShareDialog shareDialog;

    private LoginButton loginButton;
    private CallbackManager callbackManager;
    private TextView info;
    private String title;
    private String location;
    private String status;
    private String des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before the CallbackManager, the ShareDialog and the LoginButton
        // from the layout are created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        //share dialog
        shareDialog = new ShareDialog(this);

        setContentView(R.layout.activity_fbshare_gf);
        info = (TextView)findViewById(R.id.info);
        loginButton = (LoginButton) findViewById(R.id.login_button);
        location = getIntent().getStringExtra("location");
        status = getIntent().getStringExtra("status");

        // A missing extra is concatenated as the text "null", so the title and description never
        // fail, even without extras.
        title = "I am with Example Motors now at "+location;
        des = status+"....";

        if(facebookIsLogin()){
            // finish() does not stop this method, so the share dialog below is still requested. If
            // canShow is false, nothing is shared and the screen simply closes.
            finish();
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(title)
                        .setContentDescription(des)
                        .setContentUrl(Uri.parse("https://www.facebook.com/ExampleCompany/"))
                        .build();

                shareDialog.show(linkContent);
            }
        }else{
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>(){
                @Override
                public void onSuccess(LoginResult loginResult){
                    finish();
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(title)
                                .setContentDescription(des)
                                .setContentUrl(Uri.parse("http://www.company.example"))
                                .build();

                        shareDialog.show(linkContent);
                    }

                }

                @Override
                public void onCancel(){
                    // On cancel or error the screen stays open with a message, so the user can
                    // press the login button again.
                    info.setText("Login attempt canceled.");
                }

                @Override
                public void onError(FacebookException e){
                    info.setText("Login attempt failed.");
                }
            });
        }
    }

    /**
     * Any non-null current access token counts as logged in. Its expiry and permissions are not
     * examined here.
     */
    private boolean facebookIsLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            Log.d("qq", ">>>Not Log");
            return false;
        }
        else
        {
            Log.d("qq", ">>>Log In");
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Hands the login activity's result to callbackManager, which then calls onSuccess,
        // onCancel or onError registered above.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
