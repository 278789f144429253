/*
 * Shows one help entry passed in as a single string whose first line is the title and second line
 * the body; startActivity packs that string into the helpString extra, onCreate splits it back
 * out, and the toolbar's back button finishes the screen.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;

public class HelpDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        initToolbar();

        String helpString = getIntent().getExtras().getString("helpString", "");

        if(!TextUtils.isEmpty(helpString)){//如果有数据
            String[] data = helpString.split("\n");//按换行拆分数据

            // Exactly two lines are needed: "A\nB" fills both views, while "A\nB\nC" or "A" shows
            // the toast and leaves the views as laid out; an empty string skips both without a
            // message.
            if(data.length == 2){//如果有两个数据

                TextView title = (TextView)findViewById(R.id.title);

                title.setText(data[0]);//设置标题

                TextView tv_content = (TextView)findViewById(R.id.tv_content);

                tv_content.setText(data[1]);//设置内容

            }else{

                Toast.makeText(this,"数据异常",Toast.LENGTH_SHORT).show();
            }
        }


    }

    private void initToolbar(){

        findViewById(R.id.bt_back).setOnClickListener(this);

        ((TextView)findViewById(R.id.tv_title)).setText("帮助");
        findViewById(R.id.tv_right).setVisibility(View.GONE);

    }

    public static void startActivity(Context context,String helpString){

        Intent intent = new Intent(context,HelpDetailActivity.class);

        intent.putExtra("helpString",helpString);

        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        finish();
    }
}
