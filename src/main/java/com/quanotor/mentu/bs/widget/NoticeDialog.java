/*
 * Shows one agreement as a dialog: the type index picks both the title and the body from two
 * parallel string arrays, and the close button dismisses it.
 */
package com.quanotor.mentu.bs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanotor.mentu.R;

/**
 * 协议弹窗：type 0 用户协议，1 隐私政策
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(Context context, int themeResId, int type) {
        super(context, themeResId);
        setContentView(R.layout.dialog_notice);
        // type must be a valid index in both notice_titles and notice_texts; any other value
        // throws ArrayIndexOutOfBoundsException from the constructor.
        setTitle(context.getResources().getStringArray(R.array.notice_titles)[type]);
        TextView text = findViewById(R.id.tv_notice_text);
        text.setText(context.getResources().getStringArray(R.array.notice_texts)[type]);
        findViewById(R.id.btn_notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
