/*
 * Shows a non-cancelable dialog with the message passed in the intent; confirming it clears the
 * stored current user info and opens SplashActivity. toShowForceLoginOutView builds that intent
 * with FLAG_ACTIVITY_NO_HISTORY, so this screen is not kept in history once the user leaves it.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.torlanex.mxy.huiwen.UserInfoManager;

/**
 *  Description: forced logout screen
 */

public class ForceLoginOutActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing "content" extra gives an empty message.
        String content = getIntent().getExtras().getString("content", "");
        showForceLoginOutDialog(content);
    }

    private void showForceLoginOutDialog(String content)
    {
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // button is the only way out.
        new AlertDialog.Builder(this)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        UserInfoManager.getsInstance().clearCurrentUserInfo();
                        SplashActivity.startActivity(ForceLoginOutActivity.this);
                    }
                })
                .show();
    }

    /**
     * The message travels under the same "content" key that onCreate reads.
     */
    public static void toShowForceLoginOutView(Context context, String content)
    {
        Intent intent = new Intent(context, ForceLoginOutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

}
